/*
 * Drives the home banner's ViewFlow and CircleFlowIndicator inside a Robolectric activity with
 * three empty banner items. Setup inflates the real home layout so the flow keeps its layout
 * attributes, attaches the adapter and indicator, and lays the flow out at 300 by 100 so touch
 * coordinates land inside it. One test advances the main looper clock to let the flow move on by
 * itself; the other sends synthetic swipes and a tap.
 */
package com.brinevik.android.widget.viewflow;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.android.adapter.AdBannerAdapter;
import com.brinevik.mbank.app.android.model.BannerItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Home's banner: a ViewFlow with its indicator, as fragment_home places them, over the banner
 * adapter, which reports Integer.MAX_VALUE items so that it can flow on without end.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewFlowTest {
    private ViewFlow flow;
    private CircleFlowIndicator indicator;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Inflating the real layout, rather than building views in code, brings in the flow's
        // attributes such as its auto-flow interval.
        View home = LayoutInflater.from(activity).inflate(R.layout.fragment_home, null);
        activity.setContentView(home);
        flow = (ViewFlow) home.findViewById(R.id.viewFlow);
        indicator = (CircleFlowIndicator) home.findViewById(R.id.viewFlowIndic);
        List<BannerItem> banners = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            banners.add(new BannerItem());
        }
        AdBannerAdapter adapter = new AdBannerAdapter(activity);
        adapter.setItems(banners);
        // The adapter is set before the indicator so the indicator can read the real item count
        // when it is attached.
        flow.setAdapter(adapter);
        flow.setFlowIndicator(indicator);
        flow.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        // A fixed width gives swipes a known page size: 300 pixels per banner.
        flow.layout(0, 0, 300, 100);
    }

    @Test
    public void autoFlowMovesOnAndTheIndicatorCountsTheRealBanners() {
        flow.setAutoFlow(true);

        // The indicator shows three dots, the real banners, not the adapter's very large count.
        assertEquals(3, indicator.getCount());
        for (int flips = 1; flips <= 4; flips++) {
            // autoTimeSpan is 3000 ms in fragment_home, then the page slides for 300 ms.
            ShadowLooper.idleMainLooper(3400, TimeUnit.MILLISECONDS);
            // Positions keep rising past the third banner because the adapter's count lets the
            // flow go on.
            assertEquals(flips, flow.getSelectedItemPosition());
        }
        // After four flips the position is 4, and with three banners the indicator shows 4 mod 3,
        // which is 1.
        assertEquals(1, indicator.getActiveIndex());
    }

    @Test
    public void swipeTurnsThePageAndATapClicksTheShownBanner() {
        // An array so the anonymous listener can write the clicked position back to the test.
        final int[] clicked = {-1};
        flow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                clicked[0] = position;
            }
        });

        // A leftward drag of 200 pixels moves to the next page; 400 ms lets the slide finish.
        drag(250, 50);
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        assertEquals(1, flow.getSelectedItemPosition());
        // A rightward drag returns to the first page.
        drag(50, 250);
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        assertEquals(0, flow.getSelectedItemPosition());

        // Down and up at the same point with no movement counts as a tap on the shown banner,
        // position 0.
        drag(200, 200);
        assertEquals(0, clicked[0]);
    }

    /**
     * Sends down, two moves and up 50 ms apart at mid-height, so the gesture has both distance and
     * speed.
     */
    private void drag(float fromX, float toX) {
        long time = System.currentTimeMillis();
        flow.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, fromX, 50, 0));
        flow.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 50, 0));
        flow.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_MOVE, toX, 50, 0));
        flow.dispatchTouchEvent(MotionEvent.obtain(time, time + 150, MotionEvent.ACTION_UP, toX, 50, 0));
    }
}
