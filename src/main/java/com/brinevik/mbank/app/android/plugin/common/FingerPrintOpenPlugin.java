/*
 * Handles a web page's request to turn fingerprint login on or off. execute parses the JSON
 * payload into operation and callbackId, stores the reply caller, then calls authenticate. If the
 * device lacks fingerprint support or has none enrolled, authenticate shows an information dialog
 * and the page gets no reply. Otherwise it shows a prompt that cannot be dismissed by tapping
 * outside while Fingerprint runs. Only a finished authentication writes the preference and calls
 * the page back, so the fields set in execute must be in place before authenticate runs.
 */
package com.brinevik.mbank.app.android.plugin.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.brinevik.bridge.BridgeWebViewClient;
import com.brinevik.bridge.JsCaller;
import com.brinevik.bridge.plugin.BridgePlugin;
import com.brinevik.callback.Fingerprint;
import com.brinevik.callback.ResultListener;
import com.brinevik.utils.ToastUtils;
import com.brinevik.utils.prefs.PrefsUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class FingerPrintOpenPlugin extends BridgePlugin{
    /**
     * Returned by pluginName, so this is the action name the bridge uses to dispatch requests to
     * this plugin.
     */
    private final String settingKey="setting";
    private String operation;// 为 "Y" 时开启指纹
    private String callbackId;
    Fingerprint fingerprintManager;

    private JsCaller callback;

    public FingerPrintOpenPlugin(Activity activity, BridgeWebViewClient client) {
        super(activity, client);
    }

    private void authenticate() {
        // A new Fingerprint is made on every request, and the cancel listener reads this field, so
        // cancel acts on the instance of the latest request.
        fingerprintManager = new Fingerprint(activity);
        if (!fingerprintManager.isSupported()) {
            AlertDialog unsupportedDialog = new AlertDialog.Builder(activity)
                    .setTitle("提示")
                    .setMessage("您的设备不支持指纹")
                    .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).create();
            unsupportedDialog.setCancelable(true);
            unsupportedDialog.show();
            return;
        }
        if (!fingerprintManager.hasEnrolled()) {
            new AlertDialog.Builder(activity)
                    .setTitle("提示")
                    .setMessage("您的设备未录入指纹")
                    .setNegativeButton("确定", null).create().show();
            return;
        }

        // With setCancelable(false), the cancel button is the only way to close the prompt by
        // hand, and that button also stops the running scan.
        final AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle("提示")
                .setMessage("请验证指纹")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        fingerprintManager.cancel();
                    }
                }).setCancelable(false).create();
        dialog.show();

        fingerprintManager.authenticate(new ResultListener() {
            @Override
            public void onFinish() {
                dialog.dismiss();
                // Stores true only when operation is exactly "Y"; any other value, including the
                // empty string optString gives for a missing key, stores false.
                PrefsUtil.putBoolean("name_fingure", "Y".equals(operation));
                callback.callNoArgs(callbackId);
            }

            @Override
            public void onMessage(String msg) {
                // When a message arrives, the prompt closes and the page gets no callback for this
                // request.
                ToastUtils.showShortToast(activity, msg);
                dialog.dismiss();
            }

            @Override
            public void onCancel() {
            }
        });
    }

    @Override
    public void execute(String data, JsCaller responseCallback) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            operation = jsonObject.optString("FIGIN_OPERN");
            callbackId = jsonObject.optString("callback");
            this.callback = responseCallback;
            authenticate();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String pluginName() {
        return settingKey;
    }
}
