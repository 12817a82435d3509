/*
 * Shows a bottom choice dialog built from a JSON array sent by the page. When the user picks an
 * entry, it calls the JS function named by that entry. Nothing is sent back when the dialog is
 * cancelled.
 */
package com.brinevik.mbank.app.android.plugin.common;

import android.app.Activity;

import com.brinevik.bridge.BridgeWebViewClient;
import com.brinevik.bridge.JsCaller;
import com.brinevik.bridge.plugin.BridgePlugin;
import com.brinevik.mbank.app.android.widget.operator.OperatorDialog;
import com.brinevik.mbank.app.android.widget.operator.OperatorFuncItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 底部选择框插件
 */
public class PopupWindowPlugin extends BridgePlugin {
    private final String actionName = "showPopupWindow";

    public PopupWindowPlugin(Activity activity, BridgeWebViewClient bridge) {
        super(activity, bridge);
    }

    @Override
    public void execute(String args, final JsCaller jsCaller) {
        try {
            List<OperatorFuncItem> items = new ArrayList<OperatorFuncItem>();
            // args must be a JSON array. For example, [{"name":"Delete","func":"onDel"}] gives one
            // entry labelled Delete, and choosing it calls onDel() with no arguments.
            JSONArray jsonArray = new JSONArray(args);
            for(int i=0;i<jsonArray.length();i++){
                JSONObject object = jsonArray.getJSONObject(i);
                // getString throws when name or func is missing, so one bad entry drops the whole
                // dialog rather than just that item.
                String name = object.getString("name");
                String func = object.getString("func");
                items.add(new OperatorFuncItem(name,func));
            }
            new OperatorDialog<>(activity, items, new OperatorDialog.OperatorListener<OperatorFuncItem>() {

                @Override
                public void onSelect(OperatorFuncItem item) {
                    jsCaller.callNoArgs(item.getFunc());

                }

                @Override
                public void onCancel() {

                }
            }).show();

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public String pluginName() {
        return actionName;
    }
}
