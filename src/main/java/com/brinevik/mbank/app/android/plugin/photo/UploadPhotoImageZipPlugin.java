/*
 * Zips image files named by the page and returns the archive to it as one Base64 string. The
 * execute method stores the request in fields and runs the zipping on a background thread. That
 * thread reports success (1) or failure (2) to a Handler, which performs the JS callback on the
 * thread that built the plugin. After zipping, whether it succeeded or not, the same names are
 * deleted from private storage. The zip uses one fixed file that is removed after a successful
 * send.
 */
package com.brinevik.mbank.app.android.plugin.photo;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;

import com.brinevik.bridge.BridgeWebViewClient;
import com.brinevik.bridge.JsCaller;
import com.brinevik.bridge.plugin.BridgePlugin;
import com.brinevik.log.Logger;
import com.brinevik.mbank.app.android.h5container.WebViewActivity;
import com.brinevik.utils.FileUtils;
import com.brinevik.utils.ToastUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.util.Zip4jConstants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadPhotoImageZipPlugin extends BridgePlugin {

    private final String pluginKey = "uploadPhotoImageZipPlugin";

    private JSONArray fileArray;
    private JsCaller callback;

    private String callbackName;
    /**
     * Set by zipPhotos and read by the handler, so the background thread and the handler share
     * this field.
     */
    private File zipFile;

    /**
     * Created with no Looper argument, so messages are handled on the thread that constructed the
     * plugin. That is where the JS callbacks run.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Success: the whole archive is read into memory, encoded without line breaks, and
                // passed as a quoted argument. The zip file is then deleted.
                case 1:
                    String zipBase64 = Base64.encodeToString(FileUtils.readFileBytes(zipFile), Base64.NO_WRAP);
                    JsCaller.enabled = true;
                    Logger.error("zzp", "zipLenth:----------------" + zipBase64.length());
                    ToastUtils.showShortToast(activity, "zipLoad===" + zipBase64.length());
                    callback.callWithQuotedArg(callbackName, zipBase64);
                    if (zipFile != null && zipFile.exists()) {
                        zipFile.delete();
                    }
                    break;
                // Failure: the page receives an empty string, so callers can tell "no archive"
                // from a result.
                case 2:
                    JsCaller.enabled = true;
                    callback.callWithQuotedArg(callbackName, "");
                    break;
                default:
                    break;
            }
        }
    };
    public UploadPhotoImageZipPlugin(Activity activity,
                                     BridgeWebViewClient bridge) {
        super(activity, bridge);
    }

    @Override
    public void execute(String parameter, JsCaller jsCaller) {
        try {
            JSONObject jsonObj = new JSONObject(parameter);
            fileArray = jsonObj.optJSONArray("fileArr");
            callbackName = jsonObj.optString("callback");
            // The image name is published through a static field on WebViewActivity, apart from
            // the plugin's own state.
            WebViewActivity.imageFileName = jsonObj.optString("imgName");
            callback = jsCaller;
            // As in the background path, an empty or missing list produces no callback at all.
            if (fileArray == null || fileArray.length() <= 0) {
                return;
            }
            // Zipping and file I/O run off the calling thread. Only the Message, with what set to
            // 1 or 2, crosses back.
            new Thread(new Runnable() {

                @Override
                public void run() {
                    Message msg;
                    if (zipPhotos()) {
                        msg = handler.obtainMessage();
                        msg.what = 1;
                        handler.sendMessage(msg);
                    } else {
                        msg = handler.obtainMessage();
                        msg.what = 2;
                        handler.sendMessage(msg);
                    }
                }
            }).start();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String pluginName() {
        return pluginKey;
    }

    /**
     * 压缩照片，成功返回 true
     */
    private boolean zipPhotos() {
        // Repeats the empty-list check because this method reads the shared field independently of
        // execute.
        if (fileArray == null || fileArray.length() <= 0) {
            return false;
        }
        try {
            // Every call writes to the same "zip.zip" under the file root.
            zipFile = FileUtils.getFile("zip.zip");
            ZipFile zip = new ZipFile(zipFile);
            ArrayList<File> tempFiles = new ArrayList<File>();
            for (int i = 0; i < fileArray.length(); i++) {
                // JSON null entries come back from optString as the text "null" and are skipped.
                if (fileArray.optString(i) == null || fileArray.optString(i).equals("null")) {
                    continue;
                }
                String imgName = fileArray.optString(i);
                File picFile = FileUtils.getFile(imgName);
                // Names resolving outside the file root are skipped, not fatal. Missing files are
                // also dropped, so the archive may hold fewer entries than requested.
                if (!isInsideDir(FileUtils.getFile("."), picFile)) {
                    continue;
                }
                if (picFile.exists()) {
                    tempFiles.add(picFile);
                }
            }
            // 压缩参数
            ZipParameters parameters = new ZipParameters();
            parameters.setCompressionMethod(Zip4jConstants.COMP_DEFLATE);
            parameters.setCompressionLevel(Zip4jConstants.DEFLATE_LEVEL_NORMAL);
            zip.addFiles(tempFiles, parameters);
        } catch (Exception e) {
            // On any exception the partial archive is removed and false leads to message 2.
            if (zipFile != null && zipFile.exists()) {
                zipFile.delete();
            }
            return false;
        } finally {
            // Runs on both success and failure. Each listed name is resolved against private
            // storage, not the file root used for zipping, and deleted only if it stays inside
            // that directory.
            for (int i = 0; i < fileArray.length(); i++) {
                File privateFile = FileUtils.getPrivateFile(activity, fileArray.optString(i));
                if (isInsideDir(FileUtils.getPrivateFile(activity, "."), privateFile)) {
                    FileUtils.deleteFile(privateFile);
                }
            }

        }
        return true;
    }

    /**
     * Same canonical-prefix check as in the thumbnail plugin: with base "/d/x", only paths under
     * "/d/x/" pass, and an IOException returns false.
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
