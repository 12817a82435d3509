/*
 * Builds SpringConfiguratorView in a set-up activity with one extra spring config registered. It
 * checks that the panel starts 280 dp down and slides up to 40 dp after a touch on its handle. It
 * also checks that the tension SeekBar shows and edits the registered config. The registry is a
 * process-wide singleton, so the config is removed in finally to keep it out of other tests.
 */
package com.brinevik.mbank.app.android.widget.togglebutton.rebound.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.facebook.rebound.OrigamiValueConverter;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringConfigRegistry;
import com.facebook.rebound.ui.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SpringConfiguratorViewTest {

    @Test
    public void handleSlidesThePanelOpenAndTheBarsTuneTheChosenSpring() {
        // Origami tension 40 and friction 7, so the tension bar's starting position can be checked
        // against 40.
        SpringConfig config = SpringConfig.fromOrigamiTensionAndFriction(40, 7);
        SpringConfigRegistry.getInstance().addSpringConfig(config, "test spring");
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            SpringConfiguratorView view = new SpringConfiguratorView(activity, Robolectric.buildAttributeSet().build());
            activity.setContentView(view);
            // Idling the main looper runs the layout and posted work that set the starting
            // translation.
            shadowOf(Looper.getMainLooper()).idle();
            Resources res = activity.getResources();
            assertEquals(Util.dpToPx(280, res), view.getTranslationY(), 0);

            ViewGroup container = (ViewGroup) view.getChildAt(0);
            // Child 1 of the container is the handle, and a down event on it starts the slide.
            container.getChildAt(1).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
            // Three seconds of looper time let the spring settle, and the one-pixel tolerance
            // below allows for a spring not quite at rest.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            assertEquals(Util.dpToPx(40, res), view.getTranslationY(), 1);

            // The first preset is chosen and its bars show it; the tension bar sets its tension.
            ViewGroup inputs = (ViewGroup) ((ViewGroup) container.getChildAt(0)).getChildAt(1);
            ViewGroup tensionRow = (ViewGroup) inputs.getChildAt(0);
            SeekBar tension = (SeekBar) tensionRow.getChildAt(0);
            // Both bar positions fit 500 progress steps per origami unit: 20000 / 500 = 40 at the
            // start, and 30000 / 500 = 60 after the move.
            assertEquals(20000, tension.getProgress());
            tension.setProgress(30000);
            // Moving the bar writes the tension for origami 60 straight into the registered config
            // object, and the label beside the bar reads T:60.
            assertEquals(OrigamiValueConverter.tensionFromOrigamiValue(60), config.tension, 1e-9);
            assertEquals("T:60", ((TextView) tensionRow.getChildAt(1)).getText().toString());
        } finally {
            SpringConfigRegistry.getInstance().removeSpringConfig(config);
        }
    }
}
