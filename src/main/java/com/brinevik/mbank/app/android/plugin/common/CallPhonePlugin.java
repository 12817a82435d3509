/*
 * Asks the user to dial a number sent by the page: it reads "phoneNo" from the JSON argument and
 * hands it to PhoneDialog's dial prompt.
 */
package com.brinevik.mbank.app.android.plugin.common;

import android.app.Activity;

import com.brinevik.bridge.BridgeWebViewClient;
import com.brinevik.bridge.JsCaller;
import com.brinevik.bridge.plugin.BridgePlugin;
import com.brinevik.mbank.app.android.widget.PhoneDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 拨打电话插件
 *
 */
public class CallPhonePlugin extends BridgePlugin {
    
    private final String pluginId = "callPhone";

    public CallPhonePlugin(Activity activity, BridgeWebViewClient bridge) {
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
            // optString gives an empty string when "phoneNo" is missing, and that is passed on
            // unchanged.
            String phoneNo = json.optString("phoneNo");
            PhoneDialog.makeDialPrompt(activity, phoneNo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
