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
        looper.idleFor(Duration.ofMillis(1500));
        assertEquals("· A", first.getText().toString());
        assertEquals(-100, first.getTranslationY(), 0);
        assertEquals(0, second.getTranslationY(), 0);

        looper.idleFor(Duration.ofMillis(3000));
        assertEquals("· B", second.getText().toString());
        assertEquals(0, first.getTranslationY(), 0);
        assertEquals(-100, second.getTranslationY(), 0);

        looper.idleFor(Duration.ofMillis(6000));
        assertEquals("· C", first.getText().toString());
        assertEquals("· A", second.getText().toString());
    }
}
