/*
 * Base view for progress bars that keeps an anti-aliased Paint, the view size and a progress
 * value. Subclasses implement the two draw methods: each onDraw calls drawProgress first and
 * drawText second, so text is painted over the fill. setProgress stores the value and invalidates,
 * which schedules the next onDraw.
 */
package com.renvotix.progressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 进度条基类：先画进度（drawProgress），再画文字（drawText）
 */
public abstract class FloatTextProgressBar extends View {
    protected Context context;
    protected Paint paint;
    /**
     * Set only in onSizeChanged, so both are zero until the view is first laid out.
     */
    protected int width;
    protected int height;
    // 进度 0-100
    protected int progress;
    protected int backgroundColor = Color.parseColor("#E0E0E0");
    protected int fillColor = Color.parseColor("#40A3FE");
    protected int textColor = Color.parseColor("#292929");

    public FloatTextProgressBar(Context context) {
        this(context, null);
    }

    public FloatTextProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The two shorter constructors chain into this one, so every construction path creates the
     * Paint before any draw.
     */
    public FloatTextProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initPaint();
    }

    protected void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    /**
     * Multiplies by the display density without rounding, for example 10dp at density 3.0 gives
     * 30.0 pixels.
     */
    protected float dip2px(float dpValue) {
        return dpValue * getResources().getDisplayMetrics().density;
    }

    /**
     * The value is not clamped: anything outside 0-100 is stored as given, and the subclasses
     * decide how to draw it.
     */
    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawProgress(canvas);
        drawText(canvas);
    }

    public abstract void drawProgress(Canvas canvas);

    public abstract void drawText(Canvas canvas);
}
