/*
 * Handles the page's share request. The execute method parses the "data" object, keeps the title,
 * callback name and a Handler, and for "link" shares opens a one-key share dialog via shareWeb.
 * The dialog is built on the Handler's thread with the decoded link, image and title. Only a
 * completed share reports back to the page, with "1". Errors and cancels show a toast only.
 */
package com.brinevik.mbank.app.android.plugin.share;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.brinevik.bridge.BridgeWebViewClient;
import com.brinevik.bridge.JsCaller;
import com.brinevik.bridge.plugin.BridgePlugin;
import com.brinevik.utils.ToastUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享
 *
 */
public class SharePlugin extends BridgePlugin {

    private final String pluginKey = "SharePlugin";
    /**
     * The default title is replaced on every execute by data's "title", which becomes "" when that
     * key is absent.
     */
    private String title = "示例公司分享"; // 分享标题

    private JsCaller callback;
    private String callbackName;// 回调方法名称

    /**
     * Created in execute on the calling thread's Looper, so shareWeb must only run after execute
     * has set it.
     */
    private Handler handler;

    public SharePlugin(Activity activity, BridgeWebViewClient bridge) {
        super(activity, bridge);
    }

    @Override
    public void execute(String parameter, JsCaller jsCaller) {
        handler = new Handler();
        callback = jsCaller;
        try {
            JSONObject jsonObj = new JSONObject(parameter);
            callbackName = jsonObj.optString("callback");// 获取回调函数名称
            JSONObject data = jsonObj.optJSONObject("data");
            String type = data.optString("type");
            title = data.optString("title");
            String content = data.optString("content");
            String imgUrl = data.optString("img_url");
            String hrefUrl = data.optString("href_url");
            String sharetype = data.optString("sharetype");

            // Only "link" opens the dialog. "img" and any other value end the call with no dialog
            // and no callback.
            if (sharetype.equals("img")) {
                // 图片分享不做处理
            } else if (sharetype.equals("link")) {
                this.shareWeb(content, hrefUrl, imgUrl);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String pluginName() {
        return pluginKey;
    }

    public void shareWeb(final String text, final String url, final String imgUrl) {
        // Posting defers building and showing the dialog to the Handler's thread rather than
        // running it inline.
        handler.post(new Runnable() {
            @Override
            public void run() {
                OnekeyShare oks = new OnekeyShare();
                oks.disableSSOWhenAuthorize();
                oks.setText(text);
                String decode = null;
                try {
                    // Turns "%xx" and "+" into characters, e.g. "a%20b+c" becomes "a b c". If the
                    // url does not decode or the result is empty, the raw url is used.
                    decode = URLDecoder.decode(url, "UTF-8");
                } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                    e.printStackTrace();
                }
                // TextUtils.isEmpty also covers the null left when decoding failed.
                String hrefUrl = TextUtils.isEmpty(decode) ? url : decode;
                oks.setImageUrl(imgUrl);
                oks.setUrl(hrefUrl);
                oks.setTitle(title);
                // Passes the raw, undecoded url and the literal share type 4, which the customizer
                // applies only for WeChat.
                oks.setShareContentCustomizeCallback(new ShareContentCustomizer(url, text, 4));
                oks.setCallback(new PlatformActionListener() {// 进行分享操作调用的接口
                    @Override
                    public void onError(Platform platform, int action, Throwable error) {
                        ToastUtils.showLongToast(activity, "分享出错");
                    }

                    @Override
                    public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
                        // Success is the only outcome reported to the page, with the quoted
                        // argument "1".
                        ToastUtils.showLongToast(activity, "分享成功");
                        JsCaller.enabled = true;
                        callback.callWithQuotedArg(callbackName, "1");
                    }

                    @Override
                    public void onCancel(Platform platform, int action) {
                        // Cancelling shows a toast but leaves the page's callback uncalled.
                        ToastUtils.showLongToast(activity, "分享取消");
                    }
                });

                // 启动分享GUI
                oks.show(activity);

            }
        });
    }
}
