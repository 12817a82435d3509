/*
 * Runs the password login on a real GoLoginActivity. It types the account and password into their
 * fields and clicks the login button. login then adds a wait on the activity's loading dialog.
 */
package com.brinevik.testing;

import android.content.Intent;
import android.widget.EditText;

import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.android.activity.GoLoginActivity;

import org.robolectric.Robolectric;

/**
 * The password login as a user goes through it: the login screen opened by the given intent (or a
 * plain one), the account and password typed, the login button tapped.
 */
public final class LoginSteps {

    private LoginSteps() {
    }

    public static GoLoginActivity tapLogin(Intent intent, String account, String password) {
        // setup() makes the activity visible, so the fields and button can be found and clicked.
        GoLoginActivity login = Robolectric.buildActivity(GoLoginActivity.class, intent).setup().get();
        ((EditText) login.findViewById(R.id.login_phone_et)).setText(account);
        ((EditText) login.findViewById(R.id.login_pwd_et)).setText(password);
        // The click only starts the request, and the server's answer arrives later through the
        // main looper.
        login.findViewById(R.id.login_btn).performClick();
        return login;
    }

    /**
     * Logs in and waits for the server's answer.
     */
    public static GoLoginActivity login(Intent intent, String account, String password) {
        GoLoginActivity login = tapLogin(intent, account, password);
        // The loadingDialog field being back to null is taken as the sign that the answer was
        // handled. The activity's field is read directly, not a dialog state.
        Waits.until(() -> login.loadingDialog == null);
        return login;
    }
}
