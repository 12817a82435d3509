/*
 * Drives gesture login inside GoLoginActivity. setUp remembers an account and marks its gesture
 * login as on in PrefsUtil, which makes the activity open on GestureLoginFragment. The tests draw
 * on the fragment's pattern view and follow the server's answers. A right gesture logs in and
 * finishes the screen, and three wrong ones switch to LoginFragment for this and later openings.
 * The other-mode popup switches by hand, and a device-binding broadcast continues to the pending
 * menu page and the dealer list.
 */
package com.brinevik.mbank.app.android.gesture.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.android.activity.GoLoginActivity;
import com.brinevik.mbank.app.android.activity.gesturelock.LockPatternView;
import com.brinevik.mbank.app.android.h5container.WebViewActivity;
import com.brinevik.mbank.app.android.model.dealer.BackSessionParams;
import com.brinevik.mbank.app.utils.LoginManager;
import com.brinevik.mbank.app.utils.menu.MenuItem;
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
import org.robolectric.shadows.ShadowToast;

/**
 * Gesture login in GoLoginActivity, for an account whose gesture login was switched on (user
 * 13800000002, gesture 14789).
 */
@RunWith(RobolectricTestRunner.class)
public class GestureLoginFragmentTest {
    @Rule
    public BankServerRule server = new BankServerRule();

    @Before
    public void setUp() {
        RuntimeFlag.setEnabled(true);
        // The gesture keys are the account followed by a fixed suffix, so the setting applies to
        // that one account only.
        PrefsUtil.putString("name_memory_acc", "13800000002");
        PrefsUtil.putBoolean("13800000002GestureLoginIsOpened", true);
    }

    private static GoLoginActivity open() {
        return Robolectric.buildActivity(GoLoginActivity.class).setup().get();
    }

    /**
     * The fragment in fragments_contains tells which login mode is on show.
     */
    private static Fragment shown(GoLoginActivity host) {
        return host.getSupportFragmentManager().findFragmentById(R.id.fragments_contains);
    }

    private static void draw(GoLoginActivity host, String cells) {
        Gestures.draw((LockPatternView) host.findViewById(R.id.lpvGLoginPassword), cells);
    }

    @Test
    public void rightGestureLogsIn() {
        GoLoginActivity host = open();
        assertTrue(shown(host) instanceof GestureLoginFragment);
        // The tip shows the remembered account with its middle four digits masked.
        assertEquals("登录用户　138****0002", ((TextView) host.findViewById(R.id.tvGLoginInputTip)).getText().toString());
        assertNotNull(((ImageView) host.findViewById(R.id.ivGestureLoginHead)).getDrawable());

        draw(host, "14789");
        // The login completes on the server's reply, so the test polls LoginManager.
        Waits.until(() -> LoginManager.getInstance().isLoggedIn());

        assertEquals("李四", LoginManager.getInstance().getUser().getUSER_NAME());
        assertTrue(host.isFinishing());
    }

    @Test
    public void threeWrongGesturesHandOverToThePasswordLogin() {
        GoLoginActivity host = open();
        draw(host, "12369");
        // Each wrong gesture shows a toast with the tries left, counting 2 then 1; the third shows
        // the over-limit dialog instead.
        Waits.until(() -> "手势密码错误，您还剩2次机会".equals(ShadowToast.getTextOfLatestToast()));
        draw(host, "12369");
        Waits.until(() -> "手势密码错误，您还剩1次机会".equals(ShadowToast.getTextOfLatestToast()));
        draw(host, "12369");
        Waits.until(() -> "您的密码错误次数超限，请使用密码方式登录".equals(Dialogs.latestText()));
        Dialogs.confirm();

        assertTrue(shown(host) instanceof LoginFragment);
        // A freshly opened GoLoginActivity also starts on LoginFragment, so the limit outlives
        // this screen.
        assertTrue(shown(open()) instanceof LoginFragment);
    }

    @Test
    public void otherModePopupOffersThePasswordLogin() {
        GoLoginActivity host = open();
        host.findViewById(R.id.tvGLoginOtherType).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());

        popup.getContentView().findViewById(R.id.rlayoutLoginPopPwd).performClick();
        // The popup click commits a fragment transaction that runs later; executing pending
        // transactions makes the switch visible at once.
        host.getSupportFragmentManager().executePendingTransactions();
        assertTrue(shown(host) instanceof LoginFragment);
    }

    @Test
    public void deviceBindingOpensThePendingMenuPageAndTheDealers() {
        // Before the screen opens, the returned session gets IS_INUSER "1" and this account gets
        // its own gesture flag. A pending menu set as the listener gives the binding a page to
        // continue to.
        BackSessionParams user = Sessions.logIn("13800000001", "123456");
        user.setIS_INUSER("1");
        PrefsUtil.putBoolean("13800000001GestureLoginIsOpened", true);
        MenuItem pending = new MenuItem();
        pending.setMenuUrl("page/01/02/P0102.html");
        LoginManager.getInstance().setListener(pending);
        GoLoginActivity host = open();

        host.sendBroadcast(new Intent("com.brinevik.ydyx.jszl.device_binding_success"));
        // The broadcast is delivered on the main looper, so the looper is idled before reading
        // what was started.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();

        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(UrlConfig.resolveServerPath("/page/android.html#page/01/02/P0102.html"), page.getStringExtra("URL"));
        PopupWindow dealers = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The dealer popup is the latest one shown and lists two entries for this user.
        assertEquals(2, ((ListView) dealers.getContentView().findViewById(R.id.lvEnpPop)).getAdapter().getCount());
    }
}
