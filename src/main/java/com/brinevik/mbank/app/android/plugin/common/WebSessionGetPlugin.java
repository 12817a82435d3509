/*
 * Returns the session text stored under WEB_SESSION to a named JS callback, reading back the key
 * that the setSession plugin writes.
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
 * 获取单页面session
 */

public class WebSessionGetPlugin extends BridgePlugin {
    private final String actionName = "getSession";

    public WebSessionGetPlugin(Activity activity, BridgeWebViewClient bridge) {
        super(activity, bridge);
    }

    @Override
    public void execute(String args, final JsCaller jsCaller) {
        try {
            JSONObject json = new JSONObject(args);
            String callbackName = json.optString("callback");
            // The value is passed as a quoted argument, so the page receives the stored JSON text
            // as a string rather than as an object.
            String sess = PrefsUtil.getRawValue("WEB_SESSION");
            jsCaller.callWithQuotedArg(callbackName,sess);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String pluginName() {
        return actionName;
    }
}
