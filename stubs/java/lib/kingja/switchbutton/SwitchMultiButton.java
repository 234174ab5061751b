// Stand-in for kingja's SwitchMultiButton: side-by-side tabs, the selected one filled; a tap selects a tab.
package lib.kingja.switchbutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Offers no getter or setter for the selected tab, unlike the library's SwitchMultiButton, which
 * has getSelectedTab and setSelectedTab; a tab here changes only on a tap or when setText resets
 * it.
 */
public class SwitchMultiButton extends View {
    private static final int COLOR = Color.parseColor("#40A3FE");

    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final float density;
    private String[] tabTexts = new String[0];
    private int selectedTab;
    private OnSwitchListener onSwitchListener;

    public interface OnSwitchListener {
        void onSwitch(int position, String tabText);
    }

    public SwitchMultiButton(Context context) {
        this(context, null);
    }

    public SwitchMultiButton(Context context, AttributeSet attrs) {
        // The attrs go only to View: no custom XML attributes are read, so the tabs, color, stroke
        // width and text size stay fixed. The library sets these from its declared attributes.
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(density);
        strokePaint.setColor(COLOR);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(COLOR);
        textPaint.setTextSize(14 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public SwitchMultiButton setText(String... texts) {
        tabTexts = texts == null ? new String[0] : texts;
        if (selectedTab >= tabTexts.length) {
            selectedTab = 0;
        }
        requestLayout();
        invalidate();
        return this;
    }

    public SwitchMultiButton setOnSwitchListener(OnSwitchListener listener) {
        this.onSwitchListener = listener;
        return this;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float maxText = 0;
        for (String text : tabTexts) {
            maxText = Math.max(maxText, textPaint.measureText(text));
        }
        int wantedWidth = (int) ((maxText + 24 * density) * Math.max(tabTexts.length, 1));
        int wantedHeight = (int) (32 * density);
        setMeasuredDimension(resolveSize(wantedWidth, widthMeasureSpec), resolveSize(wantedHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = tabTexts.length;
        if (count == 0) {
            return;
        }
        float half = density / 2;
        float radius = 4 * density;
        float tabWidth = (float) getWidth() / count;
        rect.set(half, half, getWidth() - half, getHeight() - half);
        canvas.drawRoundRect(rect, radius, radius, strokePaint);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float baseline = getHeight() / 2f - (fm.ascent + fm.descent) / 2;
        for (int i = 0; i < count; i++) {
            float left = i * tabWidth;
            if (i == selectedTab) {
                rect.set(left + half, half, left + tabWidth - half, getHeight() - half);
                canvas.drawRoundRect(rect, radius, radius, fillPaint);
            } else if (i > 0) {
                canvas.drawLine(left, 0, left, getHeight(), strokePaint);
            }
            textPaint.setColor(i == selectedTab ? Color.WHITE : COLOR);
            canvas.drawText(tabTexts[i], left + tabWidth / 2, baseline, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            return true;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP && tabTexts.length > 0 && getWidth() > 0) {
            int index = (int) (event.getX() / ((float) getWidth() / tabTexts.length));
            index = Math.max(0, Math.min(tabTexts.length - 1, index));
            selectedTab = index;
            invalidate();
            performClick();
            if (onSwitchListener != null) {
                onSwitchListener.onSwitch(index, tabTexts[index]);
            }
            return true;
        }
        return super.onTouchEvent(event);
    }
}
