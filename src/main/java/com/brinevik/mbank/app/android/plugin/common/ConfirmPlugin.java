/*
 * Builds a two-button confirm dialog from the page's JSON. The title, message and both button
 * labels come from the JSON. Each button dismisses the dialog and, when its function name
 * ("ok_func" or "cancel_func") is non-empty, calls that JS function with no arguments. Nothing is
 * sent to the page when the name is empty.
 */
package com.brinevik.mbank.app.android.plugin.common;

import android.app.Activity;
import android.content.DialogInterface;

import com.brinevik.bridge.BridgeWebViewClient;
import com.brinevik.bridge.JsCaller;
import com.brinevik.bridge.plugin.BridgePlugin;
import com.brinevik.mbank.app.android.dialog.CommentPointDialog;
import com.brinevik.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义确认框带取消按钮
 *
 */
public class ConfirmPlugin extends BridgePlugin {
    
    private final String pluginId = "confirm";
    
    /**
     * A new builder replaces this one on each call, and only the latest is kept.
     */
    private CommentPointDialog.Builder dialog;

    public ConfirmPlugin(Activity activity, BridgeWebViewClient bridge) {
        super(activity, bridge);
    }

    @Override
    public String pluginName() {
        return pluginId;
    }

    @Override
    public void execute(String args, final JsCaller caller) {
        try {
            JSONObject json = new JSONObject(args);
            String title = json.optString("title");
            String msg = json.optString("msg");
            String okTxt = json.optString("ok_text");
            final String okfunc = json.optString("ok_func");
            String cancelTxt = json.optString("cancel_text");
            // Missing keys become empty strings through optString, which leaves a blank button
            // label or no callback.
            final String cancelfunc = json.optString("cancel_func");
            dialog = new CommentPointDialog.Builder(activity);
            dialog.setTitle(title);
            dialog.setContent(msg);
            // The confirm button runs only ok_func and never cancel_func, and the cancel button
            // does the reverse.
            dialog.setPositiveButton(okTxt,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            try {
                                if (!StringUtils.isEmpty(okfunc)) {
                                    // The flag is set before calling into JS so the progress bar
                                    // stays hidden for any load the callback starts; the cancel
                                    // path does the same.
                                    JsCaller.enabled = true;
                                    caller.callNoArgs(okfunc);
                                }
                            } catch (Exception e) {
                                // Errors thrown during the callback are logged here and never
                                // leave the click handler.
                                e.printStackTrace();
                            }
                        }
                    });
            // The cancel button works like the confirm button but uses cancel_func.
            dialog.setNegativeButton(cancelTxt,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            try {
                                if (!StringUtils.isEmpty(cancelfunc)) {
                                    JsCaller.enabled = true;
                                    caller.callNoArgs(cancelfunc);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
            dialog.create();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
