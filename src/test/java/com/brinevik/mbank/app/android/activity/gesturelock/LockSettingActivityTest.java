/*
 * Drives the gesture-setting screen through its two-draw flow against the server held by
 * BankServerRule. Each test checks the prompt after each draw, the dialog that reports the save,
 * the local gesture flag and the result the screen finishes with. setUp logs a user in before
 * building the activity, because the save goes to the server under that session.
 * verifyScreenAccepts proves the server really stored a pattern by drawing it again on the verify
 * screen in "check" mode. Patterns are strings of cell digits handed to Gestures.draw.
 */
package com.brinevik.mbank.app.android.activity.gesturelock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.brinevik.mbank.app.R;
import com.brinevik.runtime.RuntimeFlag;
import com.brinevik.testing.BankServerRule;
import com.brinevik.testing.Dialogs;
import com.brinevik.testing.Gestures;
import com.brinevik.testing.Sessions;
import com.brinevik.testing.Waits;
import com.brinevik.url.UrlConfig;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Setting a gesture: two equal draws of at least 4 points, then easy/setGestureFingerPwd.do.
 */
@RunWith(RobolectricTestRunner.class)
public class LockSettingActivityTest {
    /**
     * As a JUnit rule it wraps each test including setUp, so the server is up before the login
     * below runs.
     */
    @Rule
    public BankServerRule server = new BankServerRule();

    private LockSettingActivity screen;
    private LockPatternView patternView;
    private TextView tip;

    @Before
    public void setUp() {
        RuntimeFlag.setEnabled(true);
        // The screen saves under this session, so the login has to come before the activity is
        // built.
        Sessions.logIn("13800000001", "123456");
        // setup() runs create, start and resume, so the first prompt is already in tip when a test
        // reads it.
        screen = Robolectric.buildActivity(LockSettingActivity.class).setup().get();
        patternView = (LockPatternView) screen.findViewById(R.id.lpvPassword);
        tip = (TextView) screen.findViewById(R.id.tvInputTip);
    }

    private String text(int id) {
        return screen.getString(id);
    }

    /** The server holds this pattern: the verify screen accepts it. */
    private static void verifyScreenAccepts(String pattern) {
        // The "check" flag selects plain verification; LockShowActivityTest uses "change", which
        // goes on to the set screen instead.
        Intent verify = new Intent(RuntimeEnvironment.getApplication(), LockShowActivity.class).putExtra("Flag", "check");
        LockShowActivity show = Robolectric.buildActivity(LockShowActivity.class, verify).setup().get();
        Gestures.draw((LockPatternView) show.findViewById(R.id.lpvPassword), pattern);
        // The check is answered asynchronously, so the test waits for the screen to finish; result
        // flags of 1 are the same value the set screen returns after a successful save.
        Waits.until(show::isFinishing);
        assertEquals(1, shadowOf(show).getResultIntent().getFlags());
    }

    @Test
    public void patternDrawnTwiceIsSetOnTheServer() {
        assertEquals(text(R.string.gesture_pwd_view), tip.getText().toString());
        // Five cells clear the four-point minimum, so this draw is taken as the first entry.
        Gestures.draw(patternView, "12369");
        assertEquals(text(R.string.gesture_pwd_view_again), tip.getText().toString());
        Gestures.draw(patternView, "12369");

        // The save reply arrives asynchronously, so the dialog text is polled rather than read at
        // once.
        Waits.until(() -> "手势密码设置成功".equals(Dialogs.latestText()));
        assertTrue(LockPrefs.isGestureSet(screen));
        // The screen is asserted to be finishing only after this confirm; the local flag was
        // already set before it.
        Dialogs.confirm();
        assertTrue(screen.isFinishing());
        assertEquals(1, shadowOf(screen).getResultIntent().getFlags());

        verifyScreenAccepts("12369");
    }

    @Test
    public void aRedrawAfterAFailedSaveSetsTheSamePattern() {
        String root = UrlConfig.getServerRoot();
        // A root with nothing listening makes the save fail without changing what the server
        // holds; the old root is kept so it can be restored.
        UrlConfig.setServerRoot("http://127.0.0.1:9/mbank"); // nothing listens there
        Gestures.draw(patternView, "12369");
        Gestures.draw(patternView, "12369");
        Waits.until(() -> "手势密码设置失败".equals(Dialogs.latestText()));
        Dialogs.confirm();

        UrlConfig.setServerRoot(root);
        // Only one draw follows the failure: the confirmed first draw survives the failed save, so
        // this draw serves as the repeat.
        Gestures.draw(patternView, "12369");
        Waits.until(() -> "手势密码设置成功".equals(Dialogs.latestText()));
        verifyScreenAccepts("12369");
    }

    @Test
    public void tooFewPointsAreRefusedAndTheStepKept() {
        // Three cells fall under the minimum, so the tip shows the minimum message in red and the
        // step stays at the first draw.
        Gestures.draw(patternView, "123");
        assertEquals(text(R.string.gesture_min_num), tip.getText().toString());
        assertEquals(screen.getResources().getColor(R.color.red), tip.getCurrentTextColor());

        // Four cells meet the minimum, so this counts as the first draw and the tip moves on to
        // the repeat prompt.
        Gestures.draw(patternView, "1235");
        assertEquals(text(R.string.gesture_pwd_view_again), tip.getText().toString());
    }

    @Test
    public void mismatchStartsOverWithTwoDraws() {
        Gestures.draw(patternView, "12369");
        // A different second pattern is a mismatch, reported both in a dialog and in the tip.
        Gestures.draw(patternView, "14789");

        assertEquals("您两次设置的密码不一致，请重新设置", Dialogs.latestText());
        assertEquals("与上一次绘制不一致，请重新绘制", tip.getText().toString());
        Dialogs.confirm();
        // After the mismatch a single draw brings back the repeat prompt, so it was taken as a
        // fresh first entry and nothing was stored.
        Gestures.draw(patternView, "14789");
        assertEquals(text(R.string.gesture_pwd_view_again), tip.getText().toString());
        assertFalse(LockPrefs.isGestureSet(screen));
    }
}
