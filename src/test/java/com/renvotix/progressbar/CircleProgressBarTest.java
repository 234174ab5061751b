package com.renvotix.progressbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
import org.robolectric.annotation.GraphicsMode;

/** Job 25: the ring and the percentage are drawn. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CircleProgressBarTest {

    @Test
    public void drawsTheRingUpToTheProgressAndThePercentage() {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.progressWidth, "20px")
                .addAttribute(R.attr.progressTextSize, "30px")
                .addAttribute(R.attr.smallCircleColor, "#FFFFFF")
                .build();
        CircleProgressBar bar = new CircleProgressBar(RuntimeEnvironment.getApplication(), attrs);
        bar.setProgress(25);
        bar.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 200, 200);
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        bar.draw(new Canvas(bitmap));

        int fill = Color.parseColor("#40A3FE");
        int background = Color.parseColor("#E0E0E0");
        assertEquals(fill, bitmap.getPixel(140, 20));        // the first quarter, from twelve o'clock
        assertEquals(background, bitmap.getPixel(60, 20));   // the rest of the ring
        assertEquals(background, bitmap.getPixel(10, 100));
        assertEquals(Color.WHITE, bitmap.getPixel(100, 40)); // inside the ring
        int text = 0;
        for (int x = 40; x < 160; x++) {
            for (int y = 80; y < 120; y++) {
                text += bitmap.getPixel(x, y) == Color.parseColor("#292929") ? 1 : 0;
            }
        }
        assertTrue("the percentage is drawn", text > 20);
    }
}
