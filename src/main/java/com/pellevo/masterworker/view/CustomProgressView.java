/*
 * A horizontal progress bar view drawn entirely in onDraw: a track with rounded ends, a foreground
 * fill up to the current percentage, and a rounded message box with a pointer triangle under the
 * fill's right edge showing the percentage. The constructor reads styled attributes once to set
 * colours, sizes and the starting progress. setProgress validates a new value and asks for a
 * redraw. init lazily creates the reused paints, path and rects and refreshes the cached size, so
 * onDraw calls it at the start of every pass.
 */
package com.pellevo.masterworker.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.pellevo.masterworker.R;

public class CustomProgressView extends View{

    private static final String TAG = "CustomProgressView";

    private int bgColor;//背景颜色

    private Paint bgPaint;

    private RectF rectF;

    /**
     * Copied from getWidth and getHeight in init; they are zero during construction, before
     * layout, and are refreshed on every draw.
     */
    private int mWidth, mHeight;

    private int paddingLeft, paddingRight;

    /**
     * Thickness of the track; the message box and triangle are also offset below the track by
     * fractions of it.
     */
    private int progressHeight;

    /**
     * Width of the oval whose half forms each rounded end of the track.
     */
    private int arcWidth;

    private Paint mPaint;

    /**
     * Percentage kept within 0 to 100: the constructor clamps XML values and setProgress throws on
     * values outside that range.
     */
    private int progress;

    private int msgBoxWidth;

    private int msgBoxHeight;

    private int msgBoxRadius;

    private Paint mMsgBoxPaint;

    private Paint mMsgBoxTextPaint;

    private Path mPath;

    /**
     * Reused to receive the measured text bounds so drawing allocates nothing.
     */
    private Rect rect;

    public CustomProgressView(Context context) {
        this(context, null);
    }

    public CustomProgressView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, R.attr.CustomProgressViewStyle);
    }

    public CustomProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Must run before the attributes are read, because the paints it creates get their colours
        // and text size below.
        init();
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CustomProgressView, defStyleAttr, 0);
        bgColor = ta.getColor(R.styleable.CustomProgressView_bgColor, Color.parseColor("#2c2c36"));
        paddingLeft = ta.getDimensionPixelSize(R.styleable.CustomProgressView_paddingLeft, dip2px(20));
        paddingRight = ta.getDimensionPixelSize(R.styleable.CustomProgressView_paddingRight, dip2px(20));
        progressHeight = ta.getDimensionPixelSize(R.styleable.CustomProgressView_progressHeight, dip2px(20));
        arcWidth = ta.getDimensionPixelSize(R.styleable.CustomProgressView_arcWidth, dip2px(20));
        bgPaint.setColor( ta.getColor(R.styleable.CustomProgressView_bgCirclrColor, Color.parseColor("#60606a")));
        mPaint.setColor( ta.getColor(R.styleable.CustomProgressView_progressColor, Color.parseColor("#ff6565")));
        progress = ta.getInteger(R.styleable.CustomProgressView_progress, 0);
        if (progress < 0) progress = 0;
        if (progress > 100) progress = 100;
        mMsgBoxPaint.setColor(ta.getColor(R.styleable.CustomProgressView_msgBgColor, Color.parseColor("#fefefe")));
        msgBoxWidth = ta.getDimensionPixelSize(R.styleable.CustomProgressView_msgBgWidth, dip2px(60));
        msgBoxHeight = ta.getDimensionPixelSize(R.styleable.CustomProgressView_msgBgHeight, dip2px(40));
        msgBoxRadius = ta.getDimensionPixelSize(R.styleable.CustomProgressView_msgBgRadius, dip2px(4));
        mMsgBoxTextPaint.setTextSize(ta.getDimensionPixelSize(R.styleable.CustomProgressView_msgTextSize, dip2px(10)));
        mMsgBoxTextPaint.setColor(ta.getColor(R.styleable.CustomProgressView_msgTextColor, Color.parseColor("#000000")));
        ta.recycle();
    }

    /**
     * Each object is created only while its field is null, so repeated calls from onDraw reuse
     * them.
     */
    private void init(){
        if (bgPaint == null){
            bgPaint = new Paint();
            bgPaint.setAntiAlias(true);
            bgPaint.setStyle(Paint.Style.FILL);
        }
        if (mPaint == null){
            mPaint = new Paint();
            mPaint.setAntiAlias(true);
            mPaint.setStyle(Paint.Style.FILL);
        }
        if (mMsgBoxPaint == null){
            mMsgBoxPaint = new Paint();
            mMsgBoxPaint.setAntiAlias(true);
            mMsgBoxPaint.setStyle(Paint.Style.FILL);
        }
        if (mPath == null){
            mPath = new Path();
        }
        if (mMsgBoxTextPaint == null){
            mMsgBoxTextPaint = new Paint();
            mMsgBoxTextPaint.setAntiAlias(true);
            mMsgBoxTextPaint.setStyle(Paint.Style.FILL);
        }
        if (rectF == null){
            rectF = new RectF();
        }
        if (rect == null){
            rect = new Rect();
        }
        mWidth = getWidth();
        mHeight = getHeight();
    }

    @Override
    @SuppressLint("NewApi")
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Refreshes mWidth and mHeight to the laid-out size before any coordinates are computed.
        init();
        canvas.drawColor(bgColor);
        //画背景（包括左右两个圆）
        canvas.drawRect(paddingLeft, (mHeight - progressHeight) / 2, mWidth - paddingRight, (mHeight + progressHeight) / 2, bgPaint);
        // The left background cap is only needed at zero; otherwise the foreground cap drawn later
        // covers the same spot.
        if (progress == 0){
            //画左边半圆
            rectF.left = paddingLeft - arcWidth;
            rectF.top = (mHeight - progressHeight) / 2;
            rectF.right = paddingLeft;
            rectF.bottom = (mHeight + progressHeight) / 2;
            // Shifts the oval right by half its width plus one pixel so its left half overlaps the
            // track end. With arcWidth 40 the oval moves from paddingLeft-40..paddingLeft to
            // paddingLeft-19..paddingLeft+21.
            rectF.offset(arcWidth / 2 + 1, 0);
            canvas.drawArc(rectF, 90, 180, false,  bgPaint);
        }

        if (progress < 100){
            //画右边半圆
            rectF.left = mWidth - paddingRight;
            rectF.top = (mHeight - progressHeight) / 2;
            rectF.right = mWidth - paddingRight + arcWidth;
            rectF.bottom = (mHeight + progressHeight) / 2;
            rectF.offset(0 - arcWidth / 2 - 1, 0);
            canvas.drawArc(rectF, 270, 180, false,  bgPaint);
        }

        /**
         * 画前景
         */
        int progressPaddingRight = paddingLeft + (mWidth - paddingRight - paddingLeft) * progress / 100;
        //画矩形
        if (progress > 0) {
            // progressPaddingRight multiplies before dividing to keep integer precision. With
            // width 400, paddings 20 and progress 50, it is 20 + 360*50/100 = 200.
            canvas.drawRect(paddingLeft, (mHeight - progressHeight) / 2, progressPaddingRight, (mHeight + progressHeight) / 2, mPaint);
            //画左边半圆
            rectF.left = paddingLeft - arcWidth;
            rectF.top = (mHeight - progressHeight) / 2;
            rectF.right = paddingLeft;
            rectF.bottom = (mHeight + progressHeight) / 2;
            rectF.offset(arcWidth / 2 + 1, 0);
            canvas.drawArc(rectF, 90, 180, false,  mPaint);
            // At 100 the fill reaches mWidth - paddingRight, so the foreground cap replaces the
            // background cap skipped above.
            if (progress >= 100){
                //画右边半圆
                rectF.left = mWidth - paddingRight;
                rectF.top = (mHeight - progressHeight) / 2;
                rectF.right = progressPaddingRight + arcWidth;
                rectF.bottom = (mHeight + progressHeight) / 2;
                rectF.offset(0 - arcWidth / 2 - 1, 0);
                canvas.drawArc(rectF, 270, 180, false,  mPaint);
            }
        }

        //绘制消息框，相对progressPaddingRight居中

        rectF.left = progressPaddingRight - msgBoxWidth / 2;
        // The box starts half a track height below the track, leaving a gap that the pointer
        // triangle fills.
        rectF.top = (mHeight + progressHeight) / 2 + progressHeight / 2;
        rectF.right = progressPaddingRight + msgBoxWidth / 2;
        rectF.bottom = (mHeight + progressHeight) / 2 + progressHeight / 2 + msgBoxHeight;
        canvas.drawRoundRect(rectF, msgBoxRadius, msgBoxRadius, mMsgBoxPaint);

        //绘制三角形
        mPath.reset();
        // The apex sits a quarter track height below the track, and the base, msgBoxWidth/5 wide,
        // lies on the box's top edge.
        mPath.moveTo(progressPaddingRight, (mHeight + progressHeight) / 2 + progressHeight / 4);
        mPath.lineTo(progressPaddingRight - msgBoxWidth / 10, (mHeight + progressHeight) / 2 + progressHeight / 2);
        mPath.lineTo(progressPaddingRight + msgBoxWidth / 10, (mHeight + progressHeight) / 2 + progressHeight / 2);
        mPath.close();
        canvas.drawPath(mPath, mMsgBoxPaint);

        //绘制进度
        String progressStr = progress + "%";
        // The measured text size is needed to centre the label inside the box.
        mMsgBoxTextPaint.getTextBounds(progressStr, 0, progressStr.length(), rect);
        // Horizontally, half the spare width pads each side. The baseline is raised from the box
        // bottom by half the spare height: with box height 40 and text height 10, it sits 15 above
        // the bottom.
        canvas.drawText(progressStr, progressPaddingRight - msgBoxWidth / 2 + (msgBoxWidth - rect.width()) / 2,
                (mHeight + progressHeight) / 2 + progressHeight / 2 + msgBoxHeight - (msgBoxHeight - rect.height()) / 2, mMsgBoxTextPaint);
    }

    /**
     * Unlike the constructor, which clamps, this rejects out-of-range input with an exception;
     * invalidate schedules the onDraw pass that shows the new value.
     */
    public void setProgress(int progress) {
        if (progress < 0){
            throw new IllegalArgumentException("the progress can not less than 0");
        }
        if (progress > 100){
            throw new IllegalArgumentException("the progress can not greater than 100");
        }
        this.progress = progress;
        invalidate();
    }

    private int dip2px( float dpValue) {
        final float scale = getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 20dp at density 1.5 gives
        // 30.5, which becomes 30.
        return (int) (dpValue * scale + 0.5f);
    }
}
