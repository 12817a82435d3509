/*
 * Drives the navigation plugins through the H5 page bridge under Robolectric and checks where each
 * one leaves the user. Each test opens a fresh H5Page, calls one handler by name with a JSON
 * argument, and then reads the outcome from one of four places: the activity's finishing flag, the
 * intents its shadow recorded as started, the LoginManager singleton's login state, or the
 * application's list of sent broadcasts. Started intents are only recorded, not delivered, so the
 * home test builds a separate MainActivity and hands it the recorded intent.
 */
package com.brinevik.mbank.app.android.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.widget.TextView;

import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.android.activity.GoLoginActivity;
import com.brinevik.mbank.app.android.activity.MainActivity;
import com.brinevik.mbank.app.android.fragment.home.HomeFragment;
import com.brinevik.mbank.app.android.view.MyDrawerLayout;
import com.brinevik.mbank.app.utils.LoginManager;
import com.brinevik.testing.BankServerRule;
import com.brinevik.testing.H5Page;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Where the page sends the user: back, home, the login screen, and out after a session timeout,
 * a password change or a device binding.
 */
@RunWith(RobolectricTestRunner.class)
public class NavigationPluginsTest {
    @Rule
    public BankServerRule server = new BankServerRule();

    /**
     * Takes the next intent the page's activity started and removes it from the shadow's queue, so
     * two calls return two different intents; it gives null when nothing was started.
     */
    private static Intent started(H5Page page) {
        return shadowOf(page.activity).getNextStartedActivity();
    }

    @Test
    public void gotoBackClosesThePage() {
        H5Page page = H5Page.open();
        page.call("gotoBack", "{}");

        // gotoBack starts nothing; finishing the page's activity is its whole effect.
        assertTrue(page.activity.isFinishing());
    }

    @Test
    public void gotoIndexBringsMainBackToAFreshHome() {
        H5Page page = H5Page.open();
        page.call("gotoIndex", "{}");
        Intent intent = started(page);
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        // The custom action is what marks this start of MainActivity as a return to home.
        assertEquals("GotoIndex", intent.getAction());

        // The page's startActivity only recorded the intent, so a running MainActivity is built
        // here to receive it.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Kept so the test can tell a new HomeFragment from the fragment that was already showing.
        Fragment before = main.get().getSupportFragmentManager().findFragmentById(com.brinevik.basic.R.id.fragments_contain);
        MyDrawerLayout drawer = (MyDrawerLayout) main.get().findViewById(R.id.drawerlayout);
        // The drawer is opened first so the test can see that handling the intent closes it.
        drawer.openDrawer(Gravity.RIGHT);
        // newIntent delivers the intent to the running activity, the way a reused activity is
        // reached.
        main.newIntent(intent);
        // Runs the work posted to the main looper, such as the fragment transaction, before the
        // checks.
        ShadowLooper.idleMainLooper();

        Fragment after = main.get().getSupportFragmentManager().findFragmentById(com.brinevik.basic.R.id.fragments_contain);
        assertTrue(after instanceof HomeFragment);
        assertNotSame(before, after);
        assertFalse(drawer.isDrawerOpen(Gravity.RIGHT));
    }

    @Test
    public void gotoLoginLogsOutAndOpensTheLoginScreen() {
        H5Page page = H5Page.open();
        // Logging in first lets the test see that the plugin logs out.
        page.login("13800000001", "123456");
        page.call("gotoLogin", "{}");

        assertFalse(LoginManager.getInstance().isLoggedIn());
        Intent intent = started(page);
        assertEquals(GoLoginActivity.class.getName(), intent.getComponent().getClassName());
        // All flags are compared as one summed value, so one extra or one missing flag fails the
        // test.
        assertEquals(272, intent.getFlags());
    }

    @Test
    public void sessionTimeoutShowsThePageTextsThenTheLoginScreen() {
        H5Page page = H5Page.open();
        page.login("13800000001", "123456");
        // The dialog's title, message and button text all come from this JSON argument.
        page.call("sessionTimeout", "{\"title\":\"会话超时\",\"msg\":\"请重新登录\",\"ok_text\":\"去登录\"}");

        // The logout has already happened before the user touches the dialog.
        assertFalse(LoginManager.getInstance().isLoggedIn());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("会话超时", ((TextView) dialog.findViewById(R.id.tvCommentPointTitle)).getText().toString());
        assertEquals("请重新登录", ((TextView) dialog.findViewById(R.id.tvCommentPointContent)).getText().toString());
        // The login screen starts only after the positive button is clicked.
        dialog.findViewById(R.id.btnCommentPointPositive).performClick();
        assertEquals(GoLoginActivity.class.getName(), started(page).getComponent().getClassName());
    }

    @Test
    public void changedPasswordLogsOutAndLeavesForTheLoginScreen() {
        H5Page page = H5Page.open();
        page.login("13800000003", "111111");
        // With flag "1", a single call logs out, starts the login screen and finishes the page.
        page.call("changePwdPlugin", "{\"flag\":\"1\"}");

        assertFalse(LoginManager.getInstance().isLoggedIn());
        assertEquals(GoLoginActivity.class.getName(), started(page).getComponent().getClassName());
        assertTrue(page.activity.isFinishing());
    }

    @Test
    public void bindResultIsBroadcastAndThePageCloses() {
        // Each result is sent from its own page, so each page's finishing can be checked on its
        // own.
        H5Page bound = H5Page.open();
        bound.call("getBindResult", "{\"result\":\"0\"}");
        H5Page failed = H5Page.open();
        failed.call("getBindResult", "{\"result\":\"2\"}");

        // The application keeps its sent broadcasts in call order, so index 0 belongs to result
        // "0" and index 1 to result "2".
        java.util.List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals("com.brinevik.ydyx.jszl.device_binding_success", broadcasts.get(0).getAction());
        assertEquals("com.brinevik.ydyx.jszl.device_binding_failure", broadcasts.get(1).getAction());
        assertTrue(bound.activity.isFinishing());
        assertTrue(failed.activity.isFinishing());
    }
}
