/*
 * Opens the login screen from a page call, depending on LoginManager's logged-in state and the
 * host activity. Inside MainActivity it starts GoLoginActivity only when no one is logged in, and
 * otherwise does nothing. From any other activity it always starts GoLoginActivity. If someone was
 * logged in, it first marks the session as logged out and sets launch flags on the intent. The
 * payload is ignored and no reply is sent.
 */
package com.brinevik.mbank.app.android.plugin.common;

import android.app.Activity;
import android.content.Intent;

import com.brinevik.bridge.BridgeWebViewClient;
import com.brinevik.bridge.JsCaller;
import com.brinevik.bridge.plugin.BridgePlugin;
import com.brinevik.mbank.app.android.activity.GoLoginActivity;
import com.brinevik.mbank.app.android.activity.MainActivity;
import com.brinevik.mbank.app.utils.LoginManager;

public class GotoLoginPlugin extends BridgePlugin {

    private final String actionName = "gotoLogin";

    public GotoLoginPlugin(Activity activity, BridgeWebViewClient client) {
        super(activity, client);
    }

    @Override
    public void execute(String data, JsCaller responseCallback) {
        if (activity instanceof MainActivity) {
            //判断是否登录过
            if (!LoginManager.getInstance().isLoggedIn()) {
                Intent intent = new Intent(activity, GoLoginActivity.class);
                activity.startActivity(intent);
            }
        } else {
            //打开登录页
            Intent intent;
            if (!(LoginManager.getInstance().isLoggedIn())) {//没有登录
                intent = new Intent(activity, GoLoginActivity.class);
            } else {
                // The state is cleared before the launch, so LoginManager already reports logged
                // out when the login screen starts.
                LoginManager.getInstance().setLoggedIn(false);
                intent = new Intent(activity, GoLoginActivity.class);
                // These flags apply only on the logged-in path; a login opened while logged out
                // uses the default launch behaviour.
                intent.setFlags(272);
            }
            activity.startActivity(intent);
        }
    }

    @Override
    public String pluginName() {
        return actionName;
    }
}
