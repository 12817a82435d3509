/*
 * Handles the page's password-change result: when the JSON argument's "flag" is "1", it marks the
 * user as logged out, opens the login screen and closes the current activity. Any other flag does
 * nothing.
 */
package com.brinevik.mbank.app.android.plugin;

import android.app.Activity;
import android.content.Intent;

import com.brinevik.bridge.BridgeWebViewClient;
import com.brinevik.bridge.JsCaller;
import com.brinevik.bridge.plugin.BridgePlugin;
import com.brinevik.mbank.app.android.activity.GoLoginActivity;
import com.brinevik.mbank.app.utils.LoginManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码功能插件
 *
 */
public class ChangePwdPlugin extends BridgePlugin {

    /**
     * Name the bridge uses to route page calls to this plugin.
     */
    private final String pluginId = "changePwdPlugin";


    public ChangePwdPlugin(Activity activity, BridgeWebViewClient bridge) {
        super(activity, bridge);
    }

    @Override
    public String pluginName() {
        return pluginId;
    }

    @Override
    public void execute(String args, JsCaller caller) {
        try {
            JSONObject json = new JSONObject(args);
            // getString throws when "flag" is absent; the catch below only logs it, so nothing
            // else happens.
            String rsp_flag = json.getString("flag");
            if(rsp_flag != null && rsp_flag.equals("1")){
                // 修改登录标志位为退出
                LoginManager.getInstance().setLoggedIn(false);
                // 跳转登录页
                activity.startActivity(new Intent(activity, GoLoginActivity.class));
                // Finishing the activity stops the back button from returning to the page after
                // logout.
                activity.finish();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
