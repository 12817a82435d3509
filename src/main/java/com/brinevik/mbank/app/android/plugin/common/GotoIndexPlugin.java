/*
 * Sends the user to the home page when a page asks for it. If already in MainActivity, it calls
 * gotoIndex; any other host starts MainActivity with the intent action "GotoIndex". The payload is
 * ignored and no reply is sent.
 */
package com.brinevik.mbank.app.android.plugin.common;

import android.app.Activity;
import android.content.Intent;

import com.brinevik.bridge.BridgeWebViewClient;
import com.brinevik.bridge.JsCaller;
import com.brinevik.bridge.plugin.BridgePlugin;
import com.brinevik.mbank.app.android.activity.MainActivity;

public class GotoIndexPlugin extends BridgePlugin {

    private final String actionName = "gotoIndex";

    public GotoIndexPlugin(Activity activity, BridgeWebViewClient client) {
        super(activity, client);
    }

    @Override
    public void execute(String data, JsCaller responseCallback) {
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).gotoIndex();
        } else {
            //打开首页
            Intent intent = new Intent(activity, MainActivity.class);
            // The action is set before startActivity so the intent carries it into MainActivity;
            // the launched screen sees only this action string, with no extras.
            intent.setAction("GotoIndex");
            activity.startActivity(intent);
        }
    }

    @Override
    public String pluginName() {
        return actionName;
    }
}
