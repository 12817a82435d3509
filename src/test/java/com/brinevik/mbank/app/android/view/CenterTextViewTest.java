/*
 * Draws a CenterTextView built from an attribute set and a CenterTextViewB inflated from a dialog
 * layout onto a TextCanvas. It checks that each draws the whole text once, starting where it is
 * centred across a width of 600 pixels.
 */
package com.brinevik.mbank.app.android.view;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.brinevik.android.widget.CenterTextViewB;
import com.brinevik.basic.R;
import com.brinevik.testing.TextCanvas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CenterTextViewTest {

    @Test
    public void drawsTheTextCentredInTheViewWidth() {
        Application app = RuntimeEnvironment.getApplication();
        CenterTextView view = new CenterTextView(app, Robolectric.buildAttributeSet().build());
        View dialog = LayoutInflater.from(app).inflate(R.layout.dialog_comment_pointb, null);
        CenterTextViewB viewB = (CenterTextViewB) dialog.findViewById(R.id.tvCommentPointContentB);

        for (TextView textView : new TextView[] {view, viewB}) {
            textView.setText("是否拨号？");
            // The standalone view has no parent and is measured alone, while the B view is
            // measured through its inflated dialog so its layout params apply.
            View root = textView.getParent() == null ? textView : dialog;
            root.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            root.layout(0, 0, 600, root.getMeasuredHeight());
            TextCanvas canvas = new TextCanvas();
            textView.draw(canvas);

            // The canvas records every drawText string, so a single entry shows the text is drawn
            // once and not in pieces.
            assertEquals("[是否拨号？]", canvas.texts.toString());
            float width = textView.getPaint().measureText("是否拨号？");
            // For a text width w the start x is (600 − w) / 2; for example, w of 200 gives 200,
            // and one pixel of tolerance absorbs rounding.
            assertEquals((600 - width) / 2, canvas.xs.get(0), 1);
        }
    }
}
