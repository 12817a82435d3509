/*
 * Holds the app's single login state, the logged-in user's session data and a menu item reference,
 * and logs out through the server. setUser and setLoggedIn keep user null whenever loggedIn is
 * false. logout clears local state whether the server call succeeds or fails: it cancels pending
 * API requests, clears menu group ids and marks the user logged out.
 */
package com.brinevik.mbank.app.utils;

import android.app.Activity;

import com.brinevik.mbank.app.android.model.dealer.BackSessionParams;
import com.brinevik.mbank.app.android.fragment.home.HomeFragment;
import com.brinevik.mbank.app.utils.menu.MenuManager;
import com.brinevik.mbank.app.utils.menu.MenuItem;
import com.brinevik.mbank.util.security.CryptoUtil;
import com.brinevik.url.UrlConfig;
import com.brinevik.url.body.RequestParams;
import com.brinevik.url.handler.ApiClient;
import com.brinevik.url.handler.ResponseHandler;

public class LoginManager {
    private boolean loggedIn = false;
    private static LoginManager instance;
    private BackSessionParams user;
    private MenuItem listener;

    private LoginManager() {
    }

    /**
     * synchronized stops two threads that call it first at the same time from creating two
     * instances.
     */
    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    private void clearSession(Activity activity) {
        ApiClient.cancelAll();
        MenuManager.getInstance(activity).clearGroupIds();
        setLoggedIn(false);
    }

    public void logout(final Activity activity) {
        RequestParams params = new RequestParams(0);
        // The same random tag labels both the handler and the request.
        final String tag = CryptoUtil.generateKey();
        // The session is cleared on both outcomes, so an unreachable server still logs the user
        // out locally; clearing waits for the handler callback instead of happening at once.
        ApiClient.getWithParams(UrlConfig.resolveServerPath("login/loginOut.do"), params, new ResponseHandler(tag) {
            @Override
            public void onSuccess(Object res) {
                clearSession(activity);
            }

            @Override
            public void onFailure(String errCode, String errMsg) {
                clearSession(activity);
            }
        }, tag);
    }

    /**
     * A non-null response marks the user logged in and flags HomeFragment for a refresh; null logs
     * the user out.
     */
    public void setUser(BackSessionParams serverResponse) {
        if (serverResponse == null) {
            user = null;
            loggedIn = false;
            return;
        }
        loggedIn = true;
        this.user = serverResponse;
        HomeFragment.isRefreshNeeded = true;
    }

    public void setListener(MenuItem listener) {
        this.listener = listener;
    }

    public void setLoggedIn(boolean state) {
        loggedIn = state;
        if (loggedIn == false) {
            user = null;
        }
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public BackSessionParams getUser() {
        return user;
    }

    public MenuItem getListener() {
        return listener;
    }
}
