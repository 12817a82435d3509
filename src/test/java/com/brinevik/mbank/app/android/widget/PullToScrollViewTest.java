/*
 * Places a PullToScrollView over a vertical column, in an 800-pixel window, and checks its scroll
 * feedback and touch interception. The column holds a title 100 pixels high, a head of 500 pixels
 * and 2000 pixels of content. As the view scrolls, the title is moved down by the scroll amount so
 * it stays on top. Meanwhile the listener reports a progress fraction and flips a head-expanded
 * flag, with different thresholds for collapsing and expanding. Interception is tested with one
 * down event followed by one move.
 */
package com.brinevik.mbank.app.android.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PullToScrollViewTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final PullToScrollView scrollView = new PullToScrollView(app, Robolectric.buildAttributeSet().build());
    private final View title = new View(app);
    private final View head = new View(app);

    @Before
    public void placeInPage() {
        LinearLayout content = new LinearLayout(app);
        content.setOrientation(LinearLayout.VERTICAL);
        // In content coordinates the title spans 0 to 100 and the head 100 to 600, which the
        // scroll thresholds are measured from.
        content.addView(title, new LinearLayout.LayoutParams(400, 100));
        content.addView(head, new LinearLayout.LayoutParams(400, 500));
        content.addView(new View(app), new LinearLayout.LayoutParams(400, 2000));
        scrollView.addView(content);
        scrollView.setHeadView(head);
        scrollView.setTitleView(title);
        scrollView.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        scrollView.layout(0, 0, 400, 800);
    }

    @Test
    public void titleStaysOnTopWhileTheHeadCollapsesAndExpands() {
        final List<String> events = new ArrayList<>();
        scrollView.setScrollStateListener(new PullToScrollView.ScrollStateListener() {
            @Override
            public void onHeadExpandedChanged(boolean headExpanded) {
                events.add("expanded " + headExpanded);
            }

            @Override
            public void onScrollProgress(float percent) {
                events.add("progress " + percent);
            }
        });

        scrollView.scrollTo(0, 200);
        // A translation equal to the scroll keeps the title pinned at the visible top.
        assertEquals(200, title.getTranslationY(), 0);
        // collapses within 1.2 title heights of the head's end, and expands only past 1.8 of them
        scrollView.scrollTo(0, 390);
        scrollView.scrollTo(0, 350);
        scrollView.scrollTo(0, 300);
        // The listener's calls are logged in order, so the expected string also pins which scrolls
        // report progress and on which one the expanded flag flips each way.
        assertEquals("[progress 0.5, expanded false, progress 0.125, expanded true, progress 0.25]",
                events.toString());
    }

    @Test
    public void takesAnUpwardDragAndLeavesASidewaysOneToTheChild() {
        // Moving from (100,100) to (100,40) is 60 pixels straight up, so the view takes the
        // gesture.
        assertTrue(drag(100, 40));
        // Moving to (180,90) is 80 pixels sideways and only 10 up, so the gesture is left to the
        // child.
        assertFalse(drag(180, 90));
    }

    /**
     * The down at (100,100) is the point each move is measured from; only the move's intercept
     * answer is returned.
     */
    private boolean drag(float x, float y) {
        scrollView.onInterceptTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        return scrollView.onInterceptTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x, y, 0));
    }
}
