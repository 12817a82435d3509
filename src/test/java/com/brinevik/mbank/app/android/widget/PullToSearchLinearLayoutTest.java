/*
 * Checks that PullToSearchLinearLayout wraps an added child in its refreshable inner layout, and
 * pulls down only while that child, a grid of 100 items, shows its first row. A drag is a down at
 * y 100 and one intercepted move. Once the drag is taken, touch moves scroll the layout by half
 * the drag and an up snaps it back.
 */
package com.brinevik.mbank.app.android.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import com.brinevik.mbank.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PullToSearchLinearLayoutTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final PullToSearchLinearLayout layout = new PullToSearchLinearLayout(app, Robolectric.buildAttributeSet().build());

    @Test
    public void pullsDownOnlyWhileTheGridShowsItsFirstRow() {
        GridView grid = new GridView(app);
        grid.setId(R.id.gridview);
        List<String> items = new ArrayList<>();
        for (int i = 0; i < 100; i++) {
            items.add("menu " + i);
        }
        grid.setAdapter(new ArrayAdapter<>(app, android.R.layout.simple_list_item_1, items));
        // addView does not keep the grid as a direct child; it ends up inside the refreshable
        // view, whose id is linearlayout.
        layout.addView(grid); // as the inflater adds the layout's child
        assertEquals(R.id.linearlayout, layout.getRefreshableView().getId());
        assertSame(layout.getRefreshableView(), grid.getParent());
        layOut();

        assertTrue(drag(300));
        layout.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100, 300, 0));
        // The move to y 300 is 200 pixels down and scrolls the layout to -100, half the drag.
        assertEquals(-100, layout.getScrollY());
        layout.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 100, 300, 0));
        // The up returns the scroll to 0 at once; the test checks it with no wait in between.
        assertEquals(0, layout.getScrollY());
        // Moving from 100 up to 0 is an upward drag, which is never intercepted.
        assertFalse(drag(0)); // never from the bottom

        // Selecting item 50 moves the grid off its first row, and the new layout applies it; from
        // then on a downward drag is left to the grid.
        grid.setSelection(50);
        layOut();
        assertFalse(drag(300));
    }

    private void layOut() {
        layout.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 400, 800);
    }

    private boolean drag(float toY) {
        layout.onInterceptTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        return layout.onInterceptTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100, toY, 0));
    }
}
