/*
 * Opens the scanner screen for the page and later returns the decoded text to a named JS callback.
 * execute registers with EventBus, saves the JsCaller and callback name, then starts
 * CaptureActivity. A ScanRecord event posted afterwards is answered once by onBarcodeResultEvent,
 * which then unregisters.
 */
package com.brinevik.mbank.app.android.plugin.common;

import android.app.Activity;
import android.content.Intent;

import com.brinevik.bridge.BridgeWebViewClient;
import com.brinevik.bridge.JsCaller;
import com.brinevik.bridge.plugin.BridgePlugin;
import com.brinevik.common.zxing.CaptureActivity;
import com.brinevik.common.zxing.model.ScanRecord;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 扫码
 */

public class QRCodeScanPlugin extends BridgePlugin {
    private final String actionName = "sweepQRC";

    private String callbackName;

    private JsCaller callback;

    public QRCodeScanPlugin(Activity activity, BridgeWebViewClient bridge) {
        super(activity, bridge);
    }

    @Override
    public void execute(String args, final JsCaller jsCaller) {

        try {
            // The guard lets a second scan request start while the first is still registered,
            // since EventBus refuses duplicate registration.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }

            callback = jsCaller;
            JSONObject json = new JSONObject(args);
            callbackName = json.optString("callback");

            Intent intent = new Intent(activity, CaptureActivity.class);
            activity.startActivity(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Subscribe
    public void onBarcodeResultEvent(ScanRecord event) {
        JSONObject json = new JSONObject();
        try {
            // The page receives {"codeInfo": text}. With no thread mode given, this runs on the
            // thread that posted the event.
            json.put("codeInfo", event.text);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callback.callWithJson(callbackName, json);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public String pluginName() {
        return actionName;
    }

}
