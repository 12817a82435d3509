/*
 * Logs in through LoginActivity against the fake bank server: the phone number is typed directly,
 * the password through the safe keyboard, and the login button is clicked. The request runs
 * asynchronously, so the test waits for the activity to finish before checking the session held by
 * LoginManager.
 */
package com.brinevik.mbank.app.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.brinevik.testing.Keys.press;

import android.widget.EditText;

import com.brinevik.android.widget.keyboard.YTSafeEditText;
import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.utils.LoginManager;
import com.brinevik.runtime.RuntimeFlag;
import com.brinevik.testing.BankServerRule;
import com.brinevik.testing.Waits;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    /**
     * Provides the server answers the login request gets during the test.
     */
    @Rule
    public BankServerRule server = new BankServerRule();

    @Test
    public void passwordTypedOnTheSafeKeyboardLogsIn() {
        RuntimeFlag.setEnabled(true);
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.login_phone_et)).setText("13800000001");
        YTSafeEditText password = (YTSafeEditText) activity.findViewById(R.id.login_pwd_et);
        assertTrue(password.requestFocus());
        // The last label is the keyboard's done key, which closes the keyboard after the six
        // digits.
        press(activity, "1", "2", "3", "4", "5", "6", "完成");
        // The field shows only one asterisk per digit typed.
        assertEquals("******", password.getText().toString());

        activity.findViewById(R.id.login_btn).performClick();

        // Finishing is the activity's reaction to a successful login reply, so the test polls
        // until it happens.
        Waits.until(activity::isFinishing);
        assertTrue(LoginManager.getInstance().isLoggedIn());
        // The user name comes from the fake server's login reply.
        assertEquals("张三", LoginManager.getInstance().getUser().getUSER_NAME());
    }
}
