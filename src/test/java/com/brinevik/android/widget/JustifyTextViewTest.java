package com.brinevik.android.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.brinevik.testing.TextCanvas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // real text measuring, so that lines wrap
public class JustifyTextViewTest {

    @Test
    public void stretchesWrappedLinesToTheWidthAndKeepsTheIndent() {
        JustifyTextView view = new JustifyTextView(RuntimeEnvironment.getApplication(),
                Robolectric.buildAttributeSet().build());
        String text = "  abcdefghij klmnopqrstuvwxyz abcdefghij klmnopqrstuvwxyz abcdefghij klmnop";
        view.setText(text);
        view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, 300, view.getMeasuredHeight());
        TextCanvas canvas = new TextCanvas();
        view.draw(canvas);

        // The indent is drawn as it is, then every character follows: none is lost.
        assertEquals("  ", canvas.texts.get(0));
        assertEquals(text, String.join("", canvas.texts));
        // The wrapped first line is drawn a character at a time out to the right edge; the last
        // line is drawn as it is.
        int last = canvas.texts.size() - 1;
        float end = canvas.xs.get(last - 1) + view.getPaint().measureText(canvas.texts.get(last - 1));
        assertEquals(300, end, 2);
        assertEquals(0, canvas.xs.get(last), 0);
        assertTrue(canvas.texts.get(last).length() > 1);
    }
}
