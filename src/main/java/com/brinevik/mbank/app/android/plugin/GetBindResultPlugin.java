/*
 * Ends a device-binding page: it reads "result" from the JSON argument, sends a success or a
 * failure broadcast and finishes the activity in both cases.
 */
package com.brinevik.mbank.app.android.plugin;

import android.app.Activity;
import android.content.Intent;

import com.brinevik.bridge.BridgeWebViewClient;
import com.brinevik.bridge.JsCaller;
import com.brinevik.bridge.plugin.BridgePlugin;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定完成后，javascript执行关闭activity逻辑
 *
 */
public class GetBindResultPlugin extends BridgePlugin {
    private final String pluginId = "getBindResult";

    public GetBindResultPlugin(Activity activity, BridgeWebViewClient bridge) {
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
            // getString throws when "result" is missing, so neither broadcast is sent and the
            // activity stays open.
            String result = json.getString("result");
            if(null != result){
                // Only "0" counts as success; any other value, the empty string included, takes
                // the failure branch.
                if(result.equals("0")){// 0:绑定成功
                    // The broadcast carries a receiver permission, so only receivers that hold it
                    // get the intent. The activity is closed on both branches.
                    activity.sendBroadcast(new Intent("com.brinevik.ydyx.jszl.device_binding_success"), "com.brinevik.mbank.app.permission.DEVICE_BINDING");
                    activity.finish();
                }else{// 绑定失败
                    activity.sendBroadcast(new Intent("com.brinevik.ydyx.jszl.device_binding_failure"), "com.brinevik.mbank.app.permission.DEVICE_BINDING");
                    activity.finish();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
