/*
 * Drives the gesture plugins from a logged-in page. Each call starts either the gesture setting
 * screen or the gesture check screen. The test builds that screen from the recorded intent and
 * either backs out of it or draws cells on its pattern view. It then waits for the screen to
 * finish and reads the status that reached the page's callback. LockPrefs shows whether a gesture
 * is stored.
 */
package com.brinevik.mbank.app.android.plugin.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.android.activity.gesturelock.LockPatternView;
import com.brinevik.mbank.app.android.activity.gesturelock.LockPrefs;
import com.brinevik.mbank.app.android.activity.gesturelock.LockSettingActivity;
import com.brinevik.mbank.app.android.activity.gesturelock.LockShowActivity;
import com.brinevik.testing.BankServerRule;
import com.brinevik.testing.Dialogs;
import com.brinevik.testing.Gestures;
import com.brinevik.testing.H5Page;
import com.brinevik.testing.Sessions;
import com.brinevik.testing.Waits;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * checkGesture, setGesture and openOrColse played from a page in the H5 container: each opens a
 * gesture screen and answers the page {status: "1"} or {status: "0"} when that screen is done.
 * The user is 13800000002, whose gesture is 14789.
 */
@RunWith(RobolectricTestRunner.class)
public class GestureLockPluginsTest {
    @Rule
    public BankServerRule server = new BankServerRule();

    private H5Page page;

    @Before
    public void setUp() {
        // The user is logged in before the page opens, so the page starts with that session.
        Sessions.logIn("13800000002", "654321");
        page = H5Page.open();
    }

    /** The page calls a plugin, as its script hands the bridge's queue over. */
    private void call(String handlerName) {
        page.call(handlerName, "{\"callback\":\"page.done\"}");
    }

    /**
     * Asserts that the next started activity is of the given type, then builds and sets it up from
     * that same intent.
     */
    private <T extends Activity> T opened(Class<T> type) {
        Intent intent = shadowOf(page.activity).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void draw(Activity screen, String cells) {
        // The cells string names the pattern points in the order they are drawn.
        Gestures.draw((LockPatternView) screen.findViewById(R.id.lpvPassword), cells);
    }

    /**
     * A gesture is drawn once and then repeated to confirm it; the success dialog must be
     * confirmed before the screen answers the page.
     */
    private static void setTwice(LockSettingActivity screen, String cells) {
        draw(screen, cells);
        draw(screen, cells);
        // Polls because the success dialog appears only after the second drawing has been handled.
        Waits.until(() -> "手势密码设置成功".equals(Dialogs.latestText()));
        Dialogs.confirm();
    }

    @Test
    public void checkGestureAnswersZeroWhenLeftAndOneOnTheRightGesture() throws Exception {
        call("checkGesture");
        // Backing out of the check screen answers status "0".
        opened(LockShowActivity.class).onBackPressed();
        assertEquals("javascript:page.done({\"status\":\"0\"})", page.lastScript());

        call("checkGesture");
        LockShowActivity show = opened(LockShowActivity.class);
        draw(show, "14789");
        // The screen finishes on its own after a right gesture; the answer is read once it has.
        Waits.until(show::isFinishing);
        assertEquals("javascript:page.done({\"status\":\"1\"})", page.lastScript());
    }

    @Test
    public void setGestureAnswersZeroWhenLeftAndOneWhenSet() throws Exception {
        call("setGesture");
        opened(LockSettingActivity.class).onBackPressed();
        assertEquals("javascript:page.done({\"status\":\"0\"})", page.lastScript());

        call("setGesture");
        // Setting answers status "1" only after the whole draw, repeat and confirm sequence.
        setTwice(opened(LockSettingActivity.class), "7415");
        assertEquals("javascript:page.done({\"status\":\"1\"})", page.lastScript());
    }

    @Test
    public void openOrColseSetsAGestureWhenNoneIsSetAndChecksOneThatIsClearingItOnlyWhenRight() throws Exception {
        // No gesture is stored at first, so openOrColse opens the setting screen.
        assertFalse(LockPrefs.isGestureSet(page.activity));
        call("openOrColse");
        // With none stored, openOrColse sets one and answers "1".
        setTwice(opened(LockSettingActivity.class), "7415");
        assertEquals("javascript:page.done({\"status\":\"1\"})", page.lastScript());
        assertTrue(LockPrefs.isGestureSet(page.activity));

        call("openOrColse");
        opened(LockShowActivity.class).onBackPressed();
        assertEquals("javascript:page.done({\"status\":\"0\"})", page.lastScript());
        // Backing out of the check answers "0" and leaves the gesture stored.
        assertTrue(LockPrefs.isGestureSet(page.activity));

        call("openOrColse");
        LockShowActivity show = opened(LockShowActivity.class);
        draw(show, "7415");
        Waits.until(show::isFinishing);
        assertEquals("javascript:page.done({\"status\":\"1\"})", page.lastScript());
        // The right gesture answers "1" and clears the stored gesture.
        assertFalse(LockPrefs.isGestureSet(page.activity));
    }
}
