/*
 * Opens the SMS composer addressed to a number sent by the page, leaving the user to write and
 * send the message; no callback is made.
 */
package com.brinevik.mbank.app.android.plugin.common;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.brinevik.bridge.BridgeWebViewClient;
import com.brinevik.bridge.JsCaller;
import com.brinevik.bridge.plugin.BridgePlugin;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 打开发送短信
 *
 */
public class SendSmsPlugin extends BridgePlugin {

    private final String actionName = "sendSms";

    public SendSmsPlugin(Activity activity, BridgeWebViewClient bridge) {
        super(activity, bridge);
    }

    @Override
    public void execute(String args, JsCaller jsCaller) {
        try {
            JSONObject object = new JSONObject(args);
            final String phoneNo = object.optString("phoneNo");
            // The number is appended to an smsto: URI, so 12345 gives smsto:12345. A missing
            // phoneNo becomes an empty string, giving a bare smsto: URI.
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"+phoneNo));
            activity.startActivity(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String pluginName() {
        return actionName;
    }



}
