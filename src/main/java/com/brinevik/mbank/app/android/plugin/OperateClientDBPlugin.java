/*
 * Keeps page form data in app preferences, scoped to the logged-in user. Each key is a stored
 * prefix plus the user's dealer flag and id plus the page's key. The JSON argument's "type" picks
 * "set", "get" or "del", each answering through a JS callback, and an optional "totalNum" is saved
 * as a count under its own key on every call.
 */
package com.brinevik.mbank.app.android.plugin;

import android.app.Activity;

import com.brinevik.bridge.BridgeWebViewClient;
import com.brinevik.bridge.JsCaller;
import com.brinevik.bridge.plugin.BridgePlugin;
import com.brinevik.mbank.app.utils.LoginManager;
import com.brinevik.utils.prefs.PrefsUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 暂存插件，按登录用户存取、删除交易表单数据
 */

public class OperateClientDBPlugin extends BridgePlugin{

    private final String pluginId = "operateClientDB";

    public OperateClientDBPlugin(Activity activity, BridgeWebViewClient bridge) {
        super(activity, bridge);
    }

    @Override
    public String pluginName() {
        return pluginId;
    }

    /**
     * 执行明细暂存的方法
     * @param args
     * @param caller
     */
    @Override
    public void execute(String args, JsCaller caller) {

        try {
            JSONObject json = new JSONObject(args);
            JSONObject data = json.optJSONObject("data");
            String opType = json.getString("type");
            String totalNum = json.optString("totalNum");

            // Without a logged-in user both parts stay empty, so every guest call shares one key
            // space.
            String dealerFlag = "";
            String dealerId = "";
            if(LoginManager.getInstance().isLoggedIn()) {
                dealerFlag = LoginManager.getInstance().getUser().getDEALER_FLAG();
                dealerId = LoginManager.getInstance().getUser().getDEALER_ID();
            }

            // If, for example, the prefix is P, the flag 1 and the id 42, the count is stored
            // under "P142PageTempNum". A non-numeric totalNum makes parseInt throw
            // NumberFormatException, which the JSONException catch below does not cover.
            if(totalNum != null && !totalNum.equals("")){
                PrefsUtil.putInt(PrefsUtil.getRawValue("name_memory_acc")+dealerFlag+dealerId+"PageTempNum",Integer.parseInt(totalNum));
            }

            // getString never returns null here, so the switch is safe. A type other than these
            // three stores nothing and calls no callback.
            switch (opType){
                case "set":{
                    // "set" needs a "data" object, because optJSONObject returns null when the key
                    // is missing.
                    String jsonData = data.toString();
                    String key = json.optString("key");
                    PrefsUtil.putString(PrefsUtil.getRawValue("name_memory_acc")+dealerFlag+dealerId+key,jsonData);
                    String callback = json.optString("callback");
                    caller.callWithQuotedArg(callback,"暂存成功");
                    break;
                }
                case "get":{
                    String key = json.optString("key");
                    String callback = json.optString("callback");
                    // The same composed key is read back as a raw string, and a missing value is
                    // sent to JS as an empty string.
                    String getValue = PrefsUtil.getRawValue(PrefsUtil.getRawValue("name_memory_acc")+dealerFlag+dealerId+key);
                    if(getValue==null || getValue.equals(""))
                        getValue = "";
                    caller.callWithQuotedArg(callback,getValue);
                    return;
                }
                case "del":{
                    String key = json.optString("key");
                    PrefsUtil.remove(PrefsUtil.getRawValue("name_memory_acc")+dealerFlag+dealerId+key);
                    String callback = json.optString("callback");
                    caller.callWithQuotedArg(callback, "删除成功");
                    break;
                }
            }



        } catch (JSONException e) {
            e.printStackTrace();
        }
    }



}
