/*
 * Custom view that draws progress as a filled pie wedge over a background disc, then covers the
 * middle with a smaller circle so only a ring remains, and writes the percentage in the centre. It
 * fills in the drawProgress and drawText methods of FloatTextProgressBar, using that class's
 * paint, size, progress and colour fields. Every constructor calls init, which reads the text
 * size, ring width and centre colour from XML attributes, falling back to defaults when attrs is
 * null. The setters change only the fields, so a new value shows on the next draw.
 */
package com.renvotix.progressbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.util.AttributeSet;

/**
 * 圆形进度条
 */

public class CircleProgressBar extends FloatTextProgressBar {
    // 字体大小
    private float textSize;
    // 圆环进度条的宽度
    private float progressWidth;
    // 内部小圆的颜色
    private int smallCircleColor;


    public CircleProgressBar(Context context) {
        super(context);
        init(null);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public CircleProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    // 初始化各个属性
    private void init(AttributeSet attrs) {
        // 自定义属性
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.circleProgressBar);
        // The defaults are 15dp text, a 3dp ring and a white centre.
        textSize = typedArray.getDimension(R.styleable.circleProgressBar_progressTextSize, dip2px(15));
        progressWidth = typedArray.getDimension(R.styleable.circleProgressBar_progressWidth, dip2px(3));
        smallCircleColor = typedArray.getColor(R.styleable.circleProgressBar_smallCircleColor, Color.WHITE);
        // 回收
        typedArray.recycle();
    }

    @Override
    public void drawProgress(Canvas canvas) {
        // 画圆形背景
        paint.setColor(backgroundColor);
        // The radius is half the width, so the disc touches the left and right edges.
        canvas.drawCircle(width / 2f, height / 2f, width / 2f, paint);
        // 画进度-使用弧
        paint.setColor(fillColor);
        // 计算弧形角度
        float angle = (float) ((progress / 100.0) * 360);
        RectF rectF = new RectF(0, 0, width, height);
        // The sweep starts at -90 degrees (twelve o'clock) and runs clockwise; useCenter true
        // draws a closed wedge rather than a thin arc.
        canvas.drawArc(rectF, -90, angle, true, paint);
        // 画中心小圆
        paint.setColor(smallCircleColor);
        // The centre circle hides the inside of the wedge, leaving a ring progressWidth thick;
        // e.g. width 100 and progressWidth 6 give radius 44.
        canvas.drawCircle(width / 2f, height / 2f, width / 2f - progressWidth, paint);

    }

    @Override
    public void drawText(Canvas canvas) {
        initPaint();
        // 要画的文字
        String text = progress + "%";
        paint.setTextSize(textSize);
        paint.setColor(textColor);
        // 文字宽度
        float textWidth = paint.measureText(text);
        // 文字
        canvas.drawText(text, width / 2f - textWidth / 2, height / 2f + textSize / 3, paint);

    }

    //========================set===========================//

    /**
     * 设置进度宽度
     *
     * @param progressWidth
     */
    public void setProgressWidth(float progressWidth) {
        // No redraw is requested here; the new width is used the next time the view draws.
        this.progressWidth = progressWidth;
    }

    /**
     * 设置字体大小
     *
     * @param textSize
     */
    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    /**
     * 设置中心圆的颜色
     *
     * @param smallCircleColor
     */
    public void setSmallCircleColor(int smallCircleColor) {
        this.smallCircleColor = smallCircleColor;
    }
}
