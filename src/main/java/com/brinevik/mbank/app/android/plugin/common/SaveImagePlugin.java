/*
 * Saves a base64 image sent by the page under FileUtils' directory and in the system gallery, then
 * reports 1 or 0 to a named JS callback. execute stores the data and callback and decodes and
 * writes on a new thread. That thread posts the outcome to PluginImageHandler, which calls the
 * page on the handler's thread. The handler holds the plugin weakly, so a pending message does not
 * keep it alive.
 */
package com.brinevik.mbank.app.android.plugin.common;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Base64;

import com.brinevik.bridge.BridgeWebViewClient;
import com.brinevik.bridge.JsCaller;
import com.brinevik.bridge.plugin.BridgePlugin;
import com.brinevik.log.Logger;
import com.brinevik.utils.FileUtils;
import com.brinevik.utils.StringUtils;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

/**
 * 保存图片插件
 */
public class SaveImagePlugin extends BridgePlugin {
    private String base64Data;
    private JsCaller callback;
    /**
     * 返回的小页面中identifier元素
     */
    private String callbackName;

    public SaveImagePlugin(Activity activity, BridgeWebViewClient bridge) {
        super(activity, bridge);
    }

    @Override
    public void execute(String args, final JsCaller jsCaller) {
        try {
            JSONObject params = new JSONObject(args);
            callbackName = params.optString("callback");
            callback = jsCaller;

            base64Data = params.optString("base64Str");

            // An empty base64Str starts no work and sends no callback.
            if (StringUtils.isNotEmpty(base64Data)) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Message message = handler.obtainMessage();

                        //base64格式转bitmap
                        try {
                            // 截取真正的base64数据
                            String pureBase64Encoded = base64Data.split(",")[1];

                            byte[] decodedString = Base64.decode(pureBase64Encoded, Base64.DEFAULT);
                            Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);

                            // The current time in milliseconds names the file, for example
                            // 1700000000000.jpg.
                            String fileName=System.currentTimeMillis()+".jpg";
                            // 保存图片到指定路径
                            FileUtils.saveBitmap(decodedByte,FileUtils.getFile(fileName).getPath());

                            // After the file is written, the bitmap is also inserted into
                            // MediaStore and a media scan is broadcast for the saved path, so
                            // gallery apps can list it.
                            MediaStore.Images.Media.insertImage(activity.getContentResolver(), decodedByte, fileName,null);
                            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            Uri uri = Uri.fromFile(FileUtils.getFile(fileName));
                            intent.setData(uri);
                            activity.sendBroadcast(intent);
                            message.what = 1;
                            handler.sendMessage(message);
                        } catch (Exception e) {
                            message.what = 0;
                            handler.sendMessage(message);
                        }


                    }
                }).start();

            }
        } catch (Exception e) {
            // Reached only when parsing args fails; errors on the worker thread go through the
            // handler instead.
            Logger.errorWithCause("saveImage", e.getMessage(), e);
            jsCaller.callWithQuotedValue(callbackName,"0");
        }
    }

    /**
     * This field is created during construction, so the Handler binds to the Looper of the thread
     * that builds the plugin, and the worker's messages are handled there.
     */
    private final PluginImageHandler handler = new PluginImageHandler(this);

    @Override
    public String pluginName() {
        return "saveImage";
    }

    private static class PluginImageHandler extends Handler {
        private final WeakReference<SaveImagePlugin> pluginRef;

        private PluginImageHandler(SaveImagePlugin plugin) {
            this.pluginRef = new WeakReference<>(plugin);
        }

        @Override
        public void handleMessage(Message msg) {
            SaveImagePlugin plugin = pluginRef.get();
            if (plugin != null) {
                // what is 1 only after every save step has succeeded. Any other value, including
                // the 0 set on exceptions, reports failure.
                switch (msg.what) {
                    case 1:
                       plugin.callback.callWithQuotedValue(plugin.callbackName,"1");
                            break;
                    default:
                        plugin.callback.callWithQuotedValue(plugin.callbackName,"0");
                        break;
                }
            }
        }
    }
}
