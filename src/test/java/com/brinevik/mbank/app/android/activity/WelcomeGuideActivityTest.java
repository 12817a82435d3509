/*
 * Checks WelcomeGuideActivity's three-page ViewPager, the row of dots that tracks the current
 * page, and the start button on the last page. That button opens MainActivity and finishes the
 * guide. The dots helper writes "o" for each enabled dot and "*" for each disabled one, so the
 * current page shows as the only star.
 */
package com.brinevik.mbank.app.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.Button;

import com.brinevik.mbank.app.R;
import com.brinevik.runtime.RuntimeFlag;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class WelcomeGuideActivityTest {

    /** Which dots are enabled; the current page's is not. */
    private static String dots(ViewGroup dots) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < dots.getChildCount(); i++) {
            sb.append(dots.getChildAt(i).isEnabled() ? 'o' : '*');
        }
        return sb.toString();
    }

    @Test
    public void pagesWithDotsAndTheStartButtonToMain() {
        RuntimeFlag.setEnabled(true);
        WelcomeGuideActivity guide = Robolectric.buildActivity(WelcomeGuideActivity.class).setup().get();
        ViewPager pager = guide.findViewById(R.id.welcome_guide_viewpager);
        ViewGroup dots = guide.findViewById(R.id.welcome_guide_ll_dots);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("*oo", dots(dots));

        pager.setCurrentItem(1);
        assertEquals("o*o", dots(dots));
        // Clicking a dot moves the pager. Idling the main looper lets the page change and its
        // listener run before the checks.
        dots.getChildAt(2).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(2, pager.getCurrentItem());
        assertEquals("oo*", dots(dots));

        // The pager's last child view holds the start button as its own first child.
        ViewGroup last = (ViewGroup) pager.getChildAt(pager.getChildCount() - 1);
        Button start = (Button) last.getChildAt(0);
        assertEquals("立即体验", start.getText().toString());
        start.performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }
}
