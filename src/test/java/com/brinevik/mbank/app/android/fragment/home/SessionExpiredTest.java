/*
 * Logs a user in for real through the login screen and then builds home, whose process-list
 * request the server now answers with 005. The test follows what the app does next. It shows the
 * expiry dialog and logs the user out, and the dialog's positive button opens GoLoginActivity.
 * Pressing back there starts MainActivity with the GotoIndex action. The dialog and the logout
 * both come from asynchronous replies, so each is polled for.
 */
package com.brinevik.mbank.app.android.fragment.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.android.activity.GoLoginActivity;
import com.brinevik.mbank.app.android.activity.MainActivity;
import com.brinevik.mbank.app.utils.LoginManager;
import com.brinevik.runtime.RuntimeFlag;
import com.brinevik.testing.BankServerRule;
import com.brinevik.testing.LoginSteps;
import com.brinevik.testing.Waits;
import com.brinevik.url.handler.ApiClient;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Home's process list answered 005 by the server: logged out, told so, and sent to the login
 * screen, whose back leads home again.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionExpiredTest {
    @Rule
    public BankServerRule server = new BankServerRule();

    @Test
    public void expiredSessionLogsOutAndOpensLogin() {
        RuntimeFlag.setEnabled(true);
        LoginSteps.login(null, "13800000002", "654321");
        // The server no longer knows this client's session.
        ApiClient.cancelAll();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The dialog appears only after the 005 reply, so the test waits for one that is actually
        // showing.
        Waits.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("登录已失效，请重新登录", ((TextView) dialog.findViewById(R.id.tvCommentPointContent)).getText().toString());
        // The logout may land after the dialog appears, so it gets its own wait.
        Waits.until(() -> !LoginManager.getInstance().isLoggedIn());

        dialog.findViewById(R.id.btnCommentPointPositive).performClick();
        Intent toLogin = shadowOf(main).getNextStartedActivity();
        assertEquals(GoLoginActivity.class.getName(), toLogin.getComponent().getClassName());
        GoLoginActivity login = Robolectric.buildActivity(GoLoginActivity.class, toLogin).setup().get();
        // Back from a login screen opened this way goes home rather than simply closing.
        login.onBackPressed();
        Intent home = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("GotoIndex", home.getAction());
    }
}
