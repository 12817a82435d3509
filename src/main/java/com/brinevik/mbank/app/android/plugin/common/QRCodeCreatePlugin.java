/*
 * Builds a fixed text from a template and shows it as a barcode through ShowBarcodeActivity; the
 * page receives no callback.
 */
package com.brinevik.mbank.app.android.plugin.common;

import android.app.Activity;

import com.brinevik.bridge.BridgeWebViewClient;
import com.brinevik.bridge.JsCaller;
import com.brinevik.bridge.plugin.BridgePlugin;
import com.brinevik.common.zxing.ShowBarcodeActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 生成二维码插件
 */
public class QRCodeCreatePlugin extends BridgePlugin {
    private final String actionName = "geneQRC";
    /**
     * The character with code 29 joins the three template tokens, giving MOBILE, type and cardId
     * separated by it.
     */
    private static char separator = 29;
    private static String qrCodeTemplate = "MOBILE" + separator + "type"
            + separator + "cardId";

    public QRCodeCreatePlugin(Activity activity, BridgeWebViewClient bridge) {
        super(activity, bridge);
    }

    @Override
    public void execute(String args, final JsCaller jsCaller) {
        try {

            JSONObject json = new JSONObject(args);
            // String.replace swaps every occurrence, so the literal tokens type and cardId must
            // not appear elsewhere in the template.
            String text = qrCodeTemplate
                    .replace("type", "1")
                    .replace("cardId", "111111111");
            ShowBarcodeActivity.start(activity,text, "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String pluginName() {
        return actionName;
    }
}
