/*
 * Robolectric tests that lay a CircleProgressBar out at 200 by 200 pixels, draw it at 25% and
 * check the canvas calls it made. Both tests go through drawAt25Percent, which measures, lays out
 * and draws in the order a View needs, then read back the circles, arc and text by their index
 * among calls of the same kind. One test sets ring width, text size and inner colour through
 * attributes; the other builds the view in code, so it uses the view's defaults under the xhdpi
 * qualifier.
 */
package com.renvotix.progressbar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowLegacyCanvas;

/** The ring up to the progress, the inner circle and the percentage are drawn. */
@RunWith(RobolectricTestRunner.class)
public class CircleProgressBarTest {

    /** Lays the bar out at 200 by 200 pixels and draws it at 25%. */
    private static ShadowLegacyCanvas drawAt25Percent(CircleProgressBar bar) {
        bar.setProgress(25);
        // Measure and layout must come before draw, or the view has no size to draw at; both specs
        // are EXACTLY 200, which puts the centre at (100, 100).
        bar.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 200, 200);
        Canvas canvas = new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888));
        bar.draw(canvas);
        // The cast relies on Robolectric's legacy canvas shadow, which records draw calls instead
        // of pixels so the tests can read them back.
        return (ShadowLegacyCanvas) shadowOf(canvas);
    }

    @Test
    public void drawsTheRingUpToTheProgressAndThePercentage() {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.progressWidth, "20px")
                .addAttribute(R.attr.progressTextSize, "30px")
                .addAttribute(R.attr.smallCircleColor, "#FFFFFF")
                .build();
        CircleProgressBar bar = new CircleProgressBar(RuntimeEnvironment.getApplication(), attrs);
        ShadowLegacyCanvas drawn = drawAt25Percent(bar);
        // The outer and inner circles; the progress ring is drawn as an arc and is counted
        // separately.
        assertEquals(2, drawn.getCirclePaintHistoryCount());
        // The outer radius is half the 200-pixel side: 100.
        assertEquals(100, drawn.getDrawnCircle(0).radius, 0.01);
        ShadowCanvas.ArcPaintHistoryEvent arc = drawn.getDrawnArc(0);
        // A start of -90 degrees begins the arc at the top, and 25% of 360 gives a 90-degree
        // sweep.
        assertEquals(-90, arc.startAngle, 0.01);
        assertEquals(90, arc.sweepAngle, 0.01);
        ShadowCanvas.CirclePaintHistoryEvent inner = drawn.getDrawnCircle(1);
        // The inner radius is the outer 100 minus the 20px ring width: 80.
        assertEquals(80, inner.radius, 0.01);
        assertEquals(Color.WHITE, inner.paint.getColor());
        ShadowCanvas.TextHistoryEvent text = drawn.getDrawnTextEvent(0);
        assertEquals("25%", text.text);
        assertEquals(30, text.paint.getTextSize(), 0.01);
    }

    /**
     * xhdpi gives a density of 2, so every dp default becomes twice as many pixels.
     */
    @Test
    @Config(qualifiers = "xhdpi")
    public void createdInCodeItDrawsWithTheDefaultsAndCentresThePercentage() {
        CircleProgressBar bar = new CircleProgressBar(RuntimeEnvironment.getApplication());
        // With no attributes, the inner radius checked below is 100 minus a 3dp ring at density 2,
        // which is 6px: 94.
        ShadowLegacyCanvas drawn = drawAt25Percent(bar);
        // 3dp ring, 15dp text, at 2 pixels a dp
        assertEquals(94, drawn.getDrawnCircle(1).radius, 0.01);
        ShadowCanvas.TextHistoryEvent text = drawn.getDrawnTextEvent(0);
        assertEquals(30, text.paint.getTextSize(), 0.01);
        // The text's x is its left edge, so centring it at 100 puts it half its measured width to
        // the left of the centre.
        assertEquals(100 - text.paint.measureText("25%") / 2, text.x, 0.01);
    }
}
