/*
 * Checks that JustifyTextView, when drawing wrapped text, draws a leading indent whole, spreads
 * the first line one character at a time, and draws the last line whole, losing or repeating no
 * character. Robolectric does not wrap text, so a fixed two-line layout is put into TextView's
 * layout field by reflection before drawing onto a canvas that records each string drawn.
 */
package com.brinevik.android.widget;

import static org.junit.Assert.assertEquals;

import android.text.Layout;
import android.text.TextPaint;
import android.view.View;
import android.widget.TextView;

import com.brinevik.testing.TextCanvas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class JustifyTextViewTest {

    /** The text broken into two lines at a given index, as a wrapping layout would give it. */
    private static class TwoLines extends Layout {
        private final int[] starts;

        TwoLines(CharSequence text, TextPaint paint, int width, int breakAt) {
            super(text, paint, width, Alignment.ALIGN_NORMAL, 1, 0);
            starts = new int[]{0, breakAt, text.length()};
        }

        @Override public int getLineCount() { return 2; }
        @Override public int getLineTop(int line) { return line * 20; }
        @Override public int getLineDescent(int line) { return 4; }
        @Override public int getLineStart(int line) { return starts[line]; }
        @Override public int getParagraphDirection(int line) { return DIR_LEFT_TO_RIGHT; }
        @Override public boolean getLineContainsTab(int line) { return false; }
        @Override public Directions getLineDirections(int line) { return null; }
        @Override public int getTopPadding() { return 0; }
        @Override public int getBottomPadding() { return 0; }
        @Override public int getEllipsisStart(int line) { return 0; }
        @Override public int getEllipsisCount(int line) { return 0; }
    }

    @Test
    public void wrappedLineIsDrawnAfterItsIndentWithNoCharacterLost() throws Exception {
        String text = "  abcdefgh" + "ijklmnop";
        JustifyTextView view = new JustifyTextView(RuntimeEnvironment.getApplication(),
                Robolectric.buildAttributeSet().build());
        view.setText(text);
        // Exact measure specs fix the view at 300 by 100, matching the width the replacement
        // layout is built with.
        view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 300, 100);
        // Robolectric's default graphics do not wrap text, so the wrapped layout is put in place.
        Field layout = TextView.class.getDeclaredField("mLayout");
        layout.setAccessible(true);
        // The layout is replaced after measure and layout, so the view's own relayout cannot
        // overwrite it before draw.
        layout.set(view, new TwoLines(text, view.getPaint(), 300, 10));
        // The canvas keeps every string passed to its text drawing calls, in order.
        TextCanvas canvas = new TextCanvas();
        view.draw(canvas);

        // The indent is drawn as it is, then the first line a character at a time, then the last
        // line as it is: every character is drawn once.
        assertEquals("  ", canvas.texts.get(0));
        // The first character after the indent is drawn on its own, which shows the first line is
        // being spread out.
        assertEquals("a", canvas.texts.get(1));
        assertEquals("ijklmnop", canvas.texts.get(canvas.texts.size() - 1));
        // Joining all drawn pieces gives back the full text exactly, so no character was dropped
        // or drawn twice.
        assertEquals(text, String.join("", canvas.texts));
    }
}
