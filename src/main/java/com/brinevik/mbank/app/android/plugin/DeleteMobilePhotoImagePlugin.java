/*
 * Deletes local files named by the page: it reads the "fileArr" array of paths from the JSON
 * argument and deletes each one through FileUtils, returning nothing to JS.
 */
package com.brinevik.mbank.app.android.plugin;

import android.app.Activity;

import com.brinevik.bridge.BridgeWebViewClient;
import com.brinevik.bridge.JsCaller;
import com.brinevik.bridge.plugin.BridgePlugin;
import com.brinevik.utils.FileUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeleteMobilePhotoImagePlugin extends BridgePlugin {
    private final String pluginId = "deleteMobilePhotoImagePlugin";

    public DeleteMobilePhotoImagePlugin(Activity activity, BridgeWebViewClient bridge) {
        super(activity, bridge);
    }

    @Override
    public String pluginName() { return pluginId; }

    @Override
    public void execute(String args, JsCaller caller) {
        try {
            JSONObject jsonObject = new JSONObject(args);
            // optJSONArray gives null when the key is missing or not an array; in that case, or
            // for an empty array, nothing is deleted.
            JSONArray fileArr = jsonObject.optJSONArray("fileArr");
            if(null != fileArr && fileArr.length()>0){
                for(int i=0;i<fileArr.length() ; i++){
                    // optString turns non-string entries into text, so each entry is used as a
                    // path as it stands.
                    String filePath = fileArr.optString(i);
                    // 转换成File文件并删除
                    FileUtils.deleteFile(FileUtils.getFile(filePath));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
