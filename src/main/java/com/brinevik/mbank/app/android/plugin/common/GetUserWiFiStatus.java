/*
 * Tells a page whether the device is on Wi-Fi. execute reads the callback id from the JSON payload
 * and replies with the quoted value "YES" when DeviceInfo reports the network type "WIFI", and
 * "NO" for any other type.
 */
package com.brinevik.mbank.app.android.plugin.common;

import android.app.Activity;

import com.brinevik.bridge.BridgeWebViewClient;
import com.brinevik.bridge.JsCaller;
import com.brinevik.bridge.plugin.BridgePlugin;
import com.brinevik.utils.DeviceInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class GetUserWiFiStatus extends BridgePlugin {

    private final String actionName="getUserWiFiStatus";
    private String callbackId;

    public GetUserWiFiStatus(Activity activity, BridgeWebViewClient client) {
        super(activity, client);
    }

    @Override
    public void execute(String data, JsCaller responseCallback) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            callbackId = jsonObject.optString("callback");
            // The match is exact and case-sensitive, so only the string "WIFI" yields "YES".
            if(DeviceInfo.getNetworkType(activity).equals("WIFI")){
                responseCallback.callWithQuotedValue(callbackId,"YES");
            }else{
                responseCallback.callWithQuotedValue(callbackId,"NO");
            }
        } catch (JSONException e) {
            // Malformed JSON sends no reply at all.
            e.printStackTrace();
        }
    }

    @Override
    public String pluginName() {
        return actionName;
    }
}
