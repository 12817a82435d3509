/*
 * Opens a URL sent by the page in whatever external app handles ACTION_VIEW for it, usually a
 * browser; the page gets no callback.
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
 * 用外部浏览器打开页面
 *
 */
public class OpenExternalWebPlugin extends BridgePlugin {

    private final String actionName = "openExternalWeb";

    public OpenExternalWebPlugin(Activity activity, BridgeWebViewClient bridge) {
        super(activity, bridge);
    }

    @Override
    public void execute(String args, JsCaller jsCaller) {
        try {
            JSONObject object = new JSONObject(args);
            // optString returns an empty string when webUrl is absent, so the intent then carries
            // an empty URI.
            final String webUrl = object.optString("webUrl");
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(webUrl));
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
