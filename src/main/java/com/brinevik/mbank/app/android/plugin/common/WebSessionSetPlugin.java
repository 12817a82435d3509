/*
 * Saves the page's session object under the WEB_SESSION preference so that a later getSession call
 * can return it; nothing is sent back.
 */
package com.brinevik.mbank.app.android.plugin.common;

import android.app.Activity;

import com.brinevik.bridge.BridgeWebViewClient;
import com.brinevik.bridge.JsCaller;
import com.brinevik.bridge.plugin.BridgePlugin;
import com.brinevik.utils.prefs.PrefsUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置单页面session
 */

public class WebSessionSetPlugin extends BridgePlugin {
    private final String actionName = "setSession";

    public WebSessionSetPlugin(Activity activity, BridgeWebViewClient bridge) {
        super(activity, bridge);
    }

    @Override
    public void execute(String args, final JsCaller jsCaller) {
        try {
            JSONObject json = new JSONObject(args);
            // getJSONObject throws when sessData is missing or is not an object, and then nothing
            // is stored. Otherwise its JSON text is written under the same key each time.
            JSONObject sess = json.getJSONObject("sessData");
            PrefsUtil.putString("WEB_SESSION", sess.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String pluginName() {
        return actionName;
    }
}
