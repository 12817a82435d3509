/*
 * Stand-in for the share service's SDK (cn.sharesdk, not on Maven Central): the one-key share
 * panel. The share service is not rebuilt: show() hands the parameters to the customize callback
 * for the WeChat platform and reports the share as done to the listener.
 */
package cn.sharesdk.onekeyshare;

import android.content.Context;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.wechat.friends.Wechat;

public class OnekeyShare {
    private String text;
    private String title;
    private String url;
    private String imageUrl;
    private ShareContentCustomizeCallback customizeCallback;
    private PlatformActionListener callback;

    /**
     * Empty here; in the share SDK this call turns off single sign-on through a platform's own app
     * when authorizing.
     */
    public void disableSSOWhenAuthorize() {
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setShareContentCustomizeCallback(ShareContentCustomizeCallback customizeCallback) {
        this.customizeCallback = customizeCallback;
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    public void show(Context context) {
        Platform platform = new Wechat();
        if (customizeCallback != null) {
            // The text, title, url and image set above are never read: the callback gets new,
            // empty ShareParams, where the real panel fills them from those setters.
            customizeCallback.onShare(platform, new Platform.ShareParams());
        }
        if (callback != null) {
            callback.onComplete(platform, 9, new HashMap<String, Object>());
        }
    }
}
