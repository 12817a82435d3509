/*
 * Logs in by calling login/userLogin.do directly through ApiClient rather than through a screen.
 * It waits for the parsed BackSessionParams, then stores it in LoginManager and saves the account
 * under name_memory_acc. This leaves the same state a successful login leaves.
 */
package com.brinevik.testing;

import com.brinevik.mbank.app.android.application.MyApplication;
import com.brinevik.mbank.app.android.model.dealer.BackSessionParams;
import com.brinevik.mbank.app.utils.LoginManager;
import com.brinevik.mbank.util.security.CryptoUtil;
import com.brinevik.url.UrlConfig;
import com.brinevik.url.body.RequestParams;
import com.brinevik.url.handler.ApiClient;
import com.brinevik.url.handler.ResponseHandler;
import com.brinevik.utils.prefs.PrefsUtil;

/**
 * A password login against the server stand-in, left as the login screen leaves it: the server's
 * session, LoginManager's user and the remembered account (name_memory_acc).
 */
public final class Sessions {

    private Sessions() {
    }

    public static BackSessionParams logIn(String loginId, String password) {
        RequestParams params = new RequestParams(0);
        params.addParam("LOGIN_ID", loginId);
        // The password uses the one-argument encrypt, as the login page sends it.
        params.addParam("LOGIN_PWD", CryptoUtil.encrypt(MyApplication.getInstance(), password));
        params.addParam("LOGIN_TYPE", "1");
        // A one-element array lets the anonymous handler hand its result out, since a captured
        // local must be effectively final.
        final BackSessionParams[] user = new BackSessionParams[1];
        // A fresh key is made per request and given to both the handler and getWithParams, so the
        // reply sealed under it can be opened.
        String key = CryptoUtil.generateKey();
        ApiClient.getWithParams(UrlConfig.resolveServerPath("login/userLogin.do"), params,
                new ResponseHandler<BackSessionParams>(BackSessionParams.class, key) {
                    @Override
                    public void onSuccess(BackSessionParams data) {
                        user[0] = data;
                    }

                    @Override
                    public void onFailure(String statusCode, String msg) {
                        // Failing loudly here matters, because otherwise user[0] stays null and
                        // the wait only ends at its 30-second timeout.
                        throw new AssertionError("login failed: " + statusCode + " " + msg);
                    }
                }, key);
        Waits.until(() -> user[0] != null);
        // The user and the remembered account are stored only after the server has answered, in
        // the order a successful login leaves them.
        LoginManager.getInstance().setUser(user[0]);
        PrefsUtil.putString("name_memory_acc", loginId);
        return user[0];
    }
}
