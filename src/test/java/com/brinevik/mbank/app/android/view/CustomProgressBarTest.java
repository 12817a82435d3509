/*
 * Checks that CustomProgressBar takes a float progress and keeps it out of a hundred on its
 * horizontal progress drawable. It also checks that the bar draws its label in the
 * progress_text_color colour on every one of several draws.
 */
package com.brinevik.mbank.app.android.view;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.graphics.drawable.LayerDrawable;
import android.view.View;

import com.brinevik.mbank.app.R;
import com.brinevik.testing.TextCanvas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CustomProgressBarTest {

    @Test
    public void fillsTheBarOutOfAHundredAndDrawsTheLabel() {
        // As a layout places it: a horizontal bar
        CustomProgressBar bar = new CustomProgressBar(RuntimeEnvironment.getApplication(),
                Robolectric.buildAttributeSet().setStyleAttribute("?android:attr/progressBarStyleHorizontal")
                        .addAttribute(R.attr.progress_text_color, "#FF0000").build());
        bar.setProgress(37.6f);
        bar.setText("37%");
        bar.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 400, 40);
        TextCanvas canvas = new TextCanvas();
        bar.draw(canvas);
        bar.draw(canvas); // from the second draw on, the part over the filled bar is overlaid
        bar.draw(canvas); // and the label keeps its colour after an overlay

        // The float 37.6 is cut to 37 and not rounded up to 38.
        assertEquals(37, bar.getProgress());
        LayerDrawable drawable = (LayerDrawable) bar.getProgressDrawable();
        // A drawable level runs from 0 to 10000, so 37 out of 100 becomes 3700 on the progress
        // layer.
        assertEquals(3700, drawable.findDrawableByLayerId(android.R.id.progress).getLevel());
        // Three draws give three labels, so each draw paints the label exactly once.
        assertEquals("[37%, 37%, 37%]", canvas.texts.toString());
        // All three labels stay red from the #FF0000 attribute, including the draws after the
        // overlay begins.
        assertEquals(Arrays.asList(Color.RED, Color.RED, Color.RED), canvas.colors);
        // The first label starts 20 pixels from the bar's left edge on the 400-pixel bar.
        assertEquals(20, canvas.xs.get(0), 0);
    }
}
