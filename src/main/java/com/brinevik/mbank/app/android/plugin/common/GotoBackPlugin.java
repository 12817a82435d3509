/*
 * Handles the page's back action without reading its payload or sending a reply. Inside
 * MainActivity it delegates to goBack; in any other host activity it finishes that activity.
 */
package com.brinevik.mbank.app.android.plugin.common;

import android.app.Activity;

import com.brinevik.bridge.BridgeWebViewClient;
import com.brinevik.bridge.JsCaller;
import com.brinevik.bridge.plugin.BridgePlugin;
import com.brinevik.mbank.app.android.activity.MainActivity;

/**
 * h5交互：返回
 */
public class GotoBackPlugin extends BridgePlugin {

    private final String actionName = "gotoBack";

    public GotoBackPlugin(Activity activity, BridgeWebViewClient client) {
        super(activity, client);
    }

    @Override
    public void execute(String data, JsCaller responseCallback) {
        // MainActivity is not finished here; its own goBack decides the navigation instead.
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).goBack();
        } else {
            activity.finish();
        }
    }

    @Override
    public String pluginName() {
        return actionName;
    }
}
