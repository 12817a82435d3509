/*
 * Returns the logged-in user's data to the page as a Gson-serialised JSON string passed to the
 * named callback. When no user is logged in, nothing is called back, so the page must treat
 * silence as "not logged in".
 */
package com.brinevik.mbank.app.android.plugin.session;

import android.app.Activity;

import com.google.gson.Gson;
import com.brinevik.bridge.BridgeWebViewClient;
import com.brinevik.bridge.JsCaller;
import com.brinevik.bridge.plugin.BridgePlugin;
import com.brinevik.mbank.app.utils.LoginManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取当前用户登录状态
 */
public class GetUserLoginSessionPlugin extends BridgePlugin {
    private final String pluginKey = "getUserLoginSession";

    public GetUserLoginSessionPlugin(Activity activity, BridgeWebViewClient bridgeWebViewClient) {
        super(activity, bridgeWebViewClient);
    }

    @Override
    public void execute(String parameter, JsCaller jsCaller) {
        // The flag is set even when no callback will follow, because it is raised before the login
        // check.
        JsCaller.enabled = true;
        try {
            // The parameter is parsed only when logged in, so malformed input goes unnoticed while
            // logged out.
            if (LoginManager.getInstance().isLoggedIn()) {
                JSONObject jsonObj = new JSONObject(parameter);
                String callback = jsonObj.optString("callback");
                Gson gson = new Gson();
                // The user object is serialised as a whole by Gson. Every field Gson can reach is
                // sent to the page.
                jsCaller.callWithQuotedValue(callback, gson.toJson(LoginManager.getInstance().getUser()));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String pluginName() {
        return pluginKey;
    }
}
