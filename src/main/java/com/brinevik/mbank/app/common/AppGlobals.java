/*
 * Process-wide static state. init copies three URLs from string resources into UrlConfig, and
 * setServerUrls can replace them at any time afterwards.
 */
package com.brinevik.mbank.app.common;

import android.content.Context;

import com.brinevik.android.application.YTBaseApplication;
import com.brinevik.mbank.app.R;
import com.brinevik.url.UrlConfig;

/**
 * 应用全局状态：服务器地址、会话 ID、上传状态
 */
public class AppGlobals {
    /**
     * 服务器会话 ID
     */
    public static String sessionId;
    /**
     * 是否正在上传文件
     */
    public static volatile boolean isUploading;

    /**
     * 按应用配置设置服务、资源、采集地址
     */
    public static void init() {
        // Needs the application instance, so init must run after the application has been created.
        Context context = YTBaseApplication.getInstance();
        setServerUrls(context.getString(R.string.server_url), context.getString(R.string.resource_url),
                context.getString(R.string.collect_url));
    }

    /**
     * 运行时修改服务、资源、采集地址
     */
    public static void setServerUrls(String serviceUrl, String resourceUrl, String collectUrl) {
        // The resource URL becomes the mirror root and the collect URL becomes the file root.
        UrlConfig.setServerRoot(serviceUrl);
        UrlConfig.setMirrorRoot(resourceUrl);
        UrlConfig.setFileRoot(collectUrl);
    }
}
