/*
 * Checks the user's fingerprint for a page. execute stores the caller and callback name, then
 * showFingerprintDialog creates a new Fingerprint helper. It stops with an information dialog when
 * the device lacks the hardware or has no enrolled prints. Otherwise it shows a verify dialog and
 * starts authentication. Only a successful check calls the JS callback, with no arguments. A
 * failure or a cancel never notifies the page.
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 指纹校验插件
 *
 */
public class FingerPrintCheckPlugin extends BridgePlugin {

    private final String pluginId = "alertinfo";

    /**
     * Both are set in execute before the dialog opens, because the success listener reads them
     * later.
     */
    private String callbackName;
    private JsCaller caller = null;


    Fingerprint fingerprint;

    public FingerPrintCheckPlugin(Activity activity, BridgeWebViewClient bridge) {
        super(activity, bridge);
    }

    @Override
    public String pluginName() {
        return pluginId;
    }

    private void  showFingerprintDialog (){
        // A new helper is made on each request, so the cancel button acts only on the current
        // attempt.
        fingerprint = new Fingerprint(activity);

        // On unsupported hardware the method returns without authenticating or calling back.
        if (!fingerprint.isSupported()){
            AlertDialog unsupportedDialog = new AlertDialog.Builder(activity)
                    .setTitle("提示")
                    .setMessage("您的设备不支持指纹")
                    .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .create();
            unsupportedDialog.setCancelable(true);
            unsupportedDialog.show();
            return;
        }

        // With no enrolled prints the result is the same: an information dialog and no callback.
        if(!fingerprint.hasEnrolled()){
            AlertDialog unenrolledDialog = new AlertDialog.Builder(activity)
                    .setTitle("提示")
                    .setMessage("您的设备未录入指纹")
                    .setNegativeButton("确定", null)
                    .create();
            unenrolledDialog.show();
            return ;
        }

        // Pressing cancel stops the running check through fingerprint.cancel(); the page is not
        // told.
        final AlertDialog verifyDialog = new AlertDialog.Builder(activity)
                .setTitle("提示")
                .setMessage("请验证指纹")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        fingerprint.cancel();
                    }
                }).create();

        verifyDialog.show();

        fingerprint.authenticate(new ResultListener() {
            @Override
            public void onFinish() {
                ToastUtils.showShortToast(activity,"校验成功");
                verifyDialog.dismiss();
                caller.callNoArgs(callbackName);
            }

            @Override
            public void onMessage(String s) {
                ToastUtils.showShortToast(activity,s);
                verifyDialog.dismiss();
            }

            @Override
            public void onCancel() {
                ToastUtils.showShortToast(activity,"校验失败,再次尝试");
            }
        });
    }

    @Override
    public void execute(String args, JsCaller caller) {
        try {
            this.caller =caller;
            JSONObject json = new JSONObject(args);
            callbackName = json.optString("callback");
            showFingerprintDialog();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
