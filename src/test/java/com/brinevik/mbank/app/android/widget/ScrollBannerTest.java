/*
 * Checks that ScrollBanner cycles a list of notices through its two text lines on the main looper,
 * driven by Robolectric's looper clock. setList starts the cycle. After the first 1500 ms, and
 * every 3000 ms after that, the lines have swapped. The line in view sits at translation 0 and
 * shows the next notice after "· ", while the other line waits at -100.
 */
package com.brinevik.mbank.app.android.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.android.model.Notice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScrollBannerTest {

    @Test
    public void slidesTheNoticesInTurnEveryThreeSeconds() {
        ScrollBanner banner = new ScrollBanner(RuntimeEnvironment.getApplication(),
                Robolectric.buildAttributeSet().build());
        TextView first = (TextView) banner.findViewById(R.id.tv_banner1);
        TextView second = (TextView) banner.findViewById(R.id.tv_banner2);
        List<Notice> notices = new ArrayList<>();
        for (String title : new String[] {"A", "B", "C"}) {
            Notice notice = new Notice();
            notice.setNOTICE_TITLE(title);
            notices.add(notice);
        }
        ShadowLooper looper = shadowOf(Looper.getMainLooper());

        banner.setList(notices);
        // The first check comes 1500 ms in and each later one 3000 ms after it, so every check
        // falls at the same point of the three-second cycle.
        looper.idleFor(Duration.ofMillis(1500));
        // Each round slides the lines in turn: the one in view (at 0) shows that round's notice,
        // in list order and wrapping; the other is out (at -100).
        String[] expected = {"A", "B", "C", "A"};
        for (int round = 0; round < expected.length; round++) {
            // Round 0 shows A on the second line and the lines then alternate; for example, round
            // 3 uses the first line and shows A again after C, proving the list wraps.
            TextView inView = round % 2 == 0 ? second : first;
            TextView out = round % 2 == 0 ? first : second;
            assertEquals(0, inView.getTranslationY(), 0);
            assertEquals(-100, out.getTranslationY(), 0);
            assertEquals("· " + expected[round], inView.getText().toString());
            looper.idleFor(Duration.ofMillis(3000));
        }
    }
}
