/*
 * Builds a preview for each image file named in the page's request and returns them to the page
 * through the JS bridge. For each name, it checks that the path stays inside the app's file root,
 * decodes the bitmap, and re-encodes it as a full-size JPEG in Base64. It also Base64-encodes the
 * file's original bytes. The results are collected in request order and delivered in one callback
 * only after every file has succeeded. Any rejected or undecodable file ends the call silently.
 */
package com.brinevik.mbank.app.android.plugin.photo;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.util.Base64;

import com.brinevik.bridge.BridgeWebViewClient;
import com.brinevik.bridge.JsCaller;
import com.brinevik.bridge.plugin.BridgePlugin;
import com.brinevik.mbank.util.security.Base64Util;
import com.brinevik.utils.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetPhotoImageThumbPlugin extends BridgePlugin {

    private final String pluginKey = "getPhotoImageThumb";

    /**
     * Request state kept in fields and overwritten by each execute call, so overlapping calls
     * share one set of values.
     */
    private JSONArray fileArray;
    private JsCaller callback;

    private String callbackName;

    public GetPhotoImageThumbPlugin(Activity activity, BridgeWebViewClient bridge) {
        super(activity, bridge);
    }

    @Override
    public void execute(String parameter, JsCaller jsCaller) {
        try {
            JSONObject jsonObj = new JSONObject(parameter);
            fileArray = jsonObj.optJSONArray("fileArr");
            callbackName = jsonObj.optString("callback");
            callback = jsCaller;
            // A missing or empty "fileArr" ends the call without invoking the callback.
            if (fileArray == null || fileArray.length() <= 0) {
                return;
            }
            List<JSONObject> thumbArray = new ArrayList<>();
            for (int i = 0; i < fileArray.length(); i++) {
                // Each entry is turned into text with toString, so non-string entries are used as
                // their JSON text.
                String imgName = fileArray.opt(i).toString();
                // A path that resolves outside the file root aborts the whole request, including
                // files already processed, and no callback is made.
                if (!isInsideDir(FileUtils.getFile("."), FileUtils.getFile(imgName))) {
                    return;
                }
                Bitmap tempBmp = BitmapFactory.decodeFile(FileUtils.getFile(imgName).getPath());
                if (tempBmp == null) {
                    return;
                }
                int oldWidth = tempBmp.getWidth();
                int oldHeight = tempBmp.getHeight();
                // The thumbnail is requested at the bitmap's own width and height. A 1200x800
                // photo therefore yields a 1200x800 image, re-encoded at JPEG quality 100 rather
                // than scaled down.
                Bitmap image = ThumbnailUtils.extractThumbnail(
                        BitmapFactory.decodeFile(FileUtils.getFile(imgName).getPath()), oldWidth,
                        oldHeight);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                byte[] imageBytes = baos.toByteArray();
                String thumbBase64 = Base64.encodeToString(imageBytes, Base64.NO_WRAP);
                JSONObject obj = new JSONObject();
                obj.put("fileName", imgName);
                obj.put("thumb", thumbBase64);
                // "original" holds the untouched file bytes, while "thumb" holds the re-encoded
                // JPEG.
                obj.put("original", Base64Util.encode(FileUtils.readFileBytes(FileUtils.getFile(imgName))));
                thumbArray.add(obj);
            }
            // The bridge's static flag is raised before calling back, as in the other plugins
            // here.
            JsCaller.enabled = true;
            callback.callWithJsonString(callbackName, thumbArray.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String pluginName() {
        return pluginKey;
    }

    /**
     * Canonical paths resolve ".." and links before comparing. A separator is appended to the base
     * so that a sibling prefix does not match: with base "/d/x", "/d/x/a.jpg" passes but
     * "/d/xy/a.jpg" fails. An IOException counts as outside.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath();
            return file.getCanonicalPath().startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }
}
