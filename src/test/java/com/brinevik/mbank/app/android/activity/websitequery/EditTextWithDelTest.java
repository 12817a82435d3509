/*
 * Checks EditTextWithDel's compound drawables and its tap-to-clear. Empty, it shows the search
 * icon on the left; with text, it shows the clear button on the right. An ACTION_UP near the right
 * edge empties the field, which brings the search icon back. The view is given a fixed 400 by 60
 * size so the touch x coordinates land at known places.
 */
package com.brinevik.mbank.app.android.activity.websitequery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.brinevik.mbank.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EditTextWithDelTest {

    @Test
    public void showsSearchWhileEmptyAndATapOnTheRightEdgeClears() {
        EditTextWithDel edit = new EditTextWithDel(RuntimeEnvironment.getApplication(),
                Robolectric.buildAttributeSet().build());
        assertIcons(edit, R.drawable.website_quer_32, 0);

        edit.setText("网点");
        assertIcons(edit, 0, R.drawable.clear_button);
        // Measure and layout give the view a real 400 px width; the x of each touch is judged
        // against that width.
        edit.setLayoutParams(new ViewGroup.LayoutParams(400, 60));
        edit.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY));
        edit.layout(0, 0, 400, 60);
        // x 300 lies well inside the text area, so the text survives; the next touch at x 380, 20
        // px from the right edge, hits the clear icon.
        edit.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 300, 30, 0));
        assertEquals("网点", edit.getText().toString());
        edit.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 380, 30, 0));
        assertEquals("", edit.getText().toString());
        assertIcons(edit, R.drawable.website_quer_32, 0);
    }

    /**
     * Compares the left and right drawables by the resource they were created from, with 0 meaning
     * none, and requires the top slot to be empty.
     */
    private static void assertIcons(EditTextWithDel edit, int left, int right) {
        Drawable[] drawables = edit.getCompoundDrawables();
        assertEquals(left, drawables[0] == null ? 0 : shadowOf(drawables[0]).getCreatedFromResId());
        assertEquals(right, drawables[2] == null ? 0 : shadowOf(drawables[2]).getCreatedFromResId());
        assertNull(drawables[1]);
    }
}
