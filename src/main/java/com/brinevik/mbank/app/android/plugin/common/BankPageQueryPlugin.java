/*
 * Answers a page request with the first line of the bundled asset bankPageQuery.txt. The asset is
 * read in readPageFromAssets, and the line is passed as one quoted argument to the JS function
 * named by "callback".
 */
package com.brinevik.mbank.app.android.plugin.common;

import android.app.Activity;

import com.brinevik.bridge.BridgeWebViewClient;
import com.brinevik.bridge.JsCaller;
import com.brinevik.bridge.plugin.BridgePlugin;
import com.brinevik.safe.io.AssetFileInputStream;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取银行页面地址插件
 *
 */
public class BankPageQueryPlugin extends BridgePlugin {

    private final String pluginId = "bankPageQueryPlugin";

    public BankPageQueryPlugin(Activity activity, BridgeWebViewClient bridge) {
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
            String callback = json.optString("callback");
            String result = readPageFromAssets();
            // When "callback" is missing, the name passed is an empty string.
            caller.callWithQuotedArg(callback,result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns only the first line. readLine gives null for an empty asset, and any error while
     * opening or reading returns an empty string instead.
     */
    private String readPageFromAssets(){
        try{
            AssetFileInputStream inputStream = new AssetFileInputStream(activity,"bankPageQuery.txt");
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            String line = bufferedReader.readLine();
            return line;
        }catch (Exception e){
            e.printStackTrace();
            return "";
        }
    }
}
