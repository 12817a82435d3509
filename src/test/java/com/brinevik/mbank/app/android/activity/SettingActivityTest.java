/*
 * Drives SettingActivity and the gesture lock screens it launches under Robolectric with a
 * BankServerRule in place, then checks preferences, view visibility and what the server still
 * holds. Robolectric does not run screens started for a result on its own. startedForResult builds
 * the next screen from the recorded intent and remembers that intent, and returnResult later feeds
 * the finished screen's result code and intent back. The two must therefore be paired and called
 * in stack order. Per-user preference keys are the account name followed by a suffix, and
 * gestureLoginOpened rebuilds that key from the remembered account.
 */
package com.brinevik.mbank.app.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.android.activity.gesturelock.LockPatternView;
import com.brinevik.mbank.app.android.activity.gesturelock.LockPrefs;
import com.brinevik.mbank.app.android.activity.gesturelock.LockSettingActivity;
import com.brinevik.mbank.app.android.activity.gesturelock.LockShowActivity;
import com.brinevik.mbank.app.android.h5container.WebViewActivity;
import com.brinevik.runtime.RuntimeFlag;
import com.brinevik.testing.BankServerRule;
import com.brinevik.testing.Dialogs;
import com.brinevik.testing.Gestures;
import com.brinevik.testing.Sessions;
import com.brinevik.testing.Waits;
import com.brinevik.url.UrlConfig;
import com.brinevik.utils.prefs.PrefsUtil;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * The safety settings, reached from MainActivity's drawer: the gesture switch both ways, the
 * show-gesture toggle, changing the gesture and the password.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    @Rule
    public BankServerRule server = new BankServerRule();

    @Before
    public void setUp() {
        RuntimeFlag.setEnabled(true);
    }

    /** Starts what the drawer's settings row starts. */
    private SettingActivity openFromDrawer() {
        // MainActivity is built only so its drawer row can be clicked. Using the intent that the
        // click starts, rather than building SettingActivity directly, also covers how the drawer
        // launches it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rLayoutMineSetting).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
    }

    /** The intent that started each screen for a result. */
    private final Map<Activity, Intent> requests = new HashMap<>();

    /** Runs the screen that {@code from} started for a result. */
    private <T extends Activity> T startedForResult(Activity from, Class<T> type) {
        // Pops the recorded start, so each call consumes one startActivityForResult. The screens
        // here must use request code 1.
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        assertEquals(1, started.requestCode);
        T screen = Robolectric.buildActivity(type, started.intent).setup().get();
        // Keyed by the new screen so returnResult can hand back the very intent that started it,
        // which receiveResult takes as the request being answered.
        requests.put(screen, started.intent);
        return screen;
    }

    /** Hands the finished screen's result back to the one that started it. */
    private void returnResult(Activity from, Activity to) {
        // The screen must have called finish before its result is forwarded. getResultCode and
        // getResultIntent read whatever it set.
        assertTrue(from.isFinishing());
        shadowOf(to).receiveResult(requests.get(from), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    private static boolean gestureLoginOpened() {
        // getRawValue("name_memory_acc") supplies the remembered account name, so the key has the
        // same form as the "<account>GestureLoginIsOpened" keys the tests write directly.
        return PrefsUtil.getBoolean(PrefsUtil.getRawValue("name_memory_acc") + "GestureLoginIsOpened", false);
    }

    /**
     * The pattern is drawn twice because LockSettingActivity asks for it again to confirm.
     * Confirming the success dialog is what lets the screen finish, which returnResult then
     * asserts.
     */
    private static void drawTwice(LockSettingActivity screen, String cells) {
        LockPatternView patternView = (LockPatternView) screen.findViewById(R.id.lpvPassword);
        Gestures.draw(patternView, cells);
        Gestures.draw(patternView, cells);
        // The success text is polled rather than checked at once, since it need not be showing
        // when draw returns.
        Waits.until(() -> "手势密码设置成功".equals(Dialogs.latestText()));
        Dialogs.confirm();
    }

    @Test
    public void switchOnSetsAGestureAndOpensGestureLogin() {
        Sessions.logIn("13800000001", "123456");
        SettingActivity settings = openFromDrawer();
        View gestureRows = settings.findViewById(R.id.lLayoutSettingGestureOn);
        // With gesture login not yet open, the rows for the gesture options start hidden.
        assertEquals(View.GONE, gestureRows.getVisibility());

        // While gesture login is off, the switch starts LockSettingActivity for a result instead
        // of changing anything at once.
        settings.findViewById(R.id.btnSettingOpenGesture).performClick();
        LockSettingActivity set = startedForResult(settings, LockSettingActivity.class);
        // The digits are cells counted 1 to 9 row by row, the same numbering that patternToString
        // produces.
        drawTwice(set, "2589");
        returnResult(set, settings);

        // Only after the result is handed back does SettingActivity record gesture login as open
        // and show the rows.
        assertTrue(gestureLoginOpened());
        assertEquals(View.VISIBLE, gestureRows.getVisibility());
        assertTrue(LockPrefs.isGestureSet(settings));
    }

    @Test
    public void switchOffClosesTheGestureOnTheServerAndLocally() {
        Sessions.logIn("13800000002", "654321");
        // These three writes set up an opened gesture with the show flag off and a stored
        // lock_key, so the switch click takes the closing path.
        PrefsUtil.putBoolean("13800000002GestureLoginIsOpened", true);
        PrefsUtil.putBoolean("13800000002ShowGesture", false);
        RuntimeEnvironment.getApplication().getSharedPreferences("lock", Context.MODE_PRIVATE).edit().putString("lock_key", "k").commit();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.lLayoutSettingGestureOn).getVisibility());

        settings.findViewById(R.id.btnSettingOpenGesture).performClick();
        // Closing reports through a dialog instead of starting a screen. Waiting for its text
        // makes sure the checks below see the finished close.
        Waits.until(() -> "手势密码已关闭".equals(Dialogs.latestText()));

        assertFalse(gestureLoginOpened());
        // Closing sets the show-gesture flag back to true, which the false preset above makes
        // visible.
        assertTrue(PrefsUtil.getBoolean("13800000002ShowGesture", false));
        assertFalse(LockPrefs.isGestureSet(settings));
        assertEquals(View.GONE, settings.findViewById(R.id.lLayoutSettingGestureOn).getVisibility());
        // the server no longer holds a gesture for the user: a gesture check now fails
        LockShowActivity show = Robolectric.buildActivity(LockShowActivity.class,
                new Intent(settings, LockShowActivity.class).putExtra("Flag", "check")).setup().get();
        // "14789" is the gesture the next test verifies successfully for this user. A refusal here
        // therefore shows the server's copy was removed, not only the local one.
        Gestures.draw((LockPatternView) show.findViewById(R.id.lpvPassword), "14789");
        Waits.until(() -> "您绘制的密码不正确".equals(Dialogs.latestText()));
    }

    @Test
    public void changeVerifiesTheOldGestureThenSetsANewOne() {
        Sessions.logIn("13800000002", "654321");
        PrefsUtil.putBoolean("13800000002GestureLoginIsOpened", true);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();

        settings.findViewById(R.id.rLayoutSettingChangeGes).performClick();
        // The change row first asks for the current gesture through LockShowActivity.
        LockShowActivity show = startedForResult(settings, LockShowActivity.class);
        Gestures.draw((LockPatternView) show.findViewById(R.id.lpvPassword), "14789");
        // Peek rather than get, so startedForResult can still pop this same start afterwards.
        Waits.until(() -> shadowOf(show).peekNextStartedActivityForResult() != null);
        LockSettingActivity set = startedForResult(show, LockSettingActivity.class);

        // the old gesture is refused as the new one
        LockPatternView patternView = (LockPatternView) set.findViewById(R.id.lpvPassword);
        // A single drawing of the old gesture is refused straight away with a tip, without asking
        // for confirmation.
        Gestures.draw(patternView, "14789");
        assertEquals("不能与上次手势密码相同，请重新设置", ((TextView) set.findViewById(R.id.tvInputTip)).getText().toString());

        drawTwice(set, "3578");
        returnResult(set, show);
        // The result intent that LockShowActivity passes on after the new gesture is set carries
        // flags equal to 2, and the test pins that value.
        assertEquals(2, shadowOf(show).getResultIntent().getFlags());
        // Results go back in stack order: first the set screen to the show screen, then the show
        // screen to settings.
        returnResult(show, settings);
        assertTrue(gestureLoginOpened());
    }

    @Test
    public void showGestureToggleAndPasswordPage() {
        Sessions.logIn("13800000002", "654321");
        PrefsUtil.putBoolean("13800000002GestureLoginIsOpened", true);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();

        settings.findViewById(R.id.btnSettingShowGesture).performClick();
        // Reading with a default of true proves that one click wrote false.
        assertFalse(PrefsUtil.getBoolean("13800000002ShowGesture", true));

        settings.findViewById(R.id.rLayoutSettingChangePwd).performClick();
        Intent page = shadowOf(settings).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        // The password page is a web page shown in WebViewActivity, with its URL built from the
        // service root by resolveServerPath.
        assertEquals(UrlConfig.resolveServerPath("/page/android.html#page/04/01/04/P040104.html"), page.getStringExtra("URL"));
    }
}
