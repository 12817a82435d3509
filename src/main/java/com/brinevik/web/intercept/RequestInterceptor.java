/*
 * A hook consulted for each URL; a non-null response is used in place of the WebView's own load.
 */
package com.brinevik.web.intercept;

import android.webkit.WebResourceResponse;

/**
 * WebView 请求拦截器：返回 null 时由 WebView 自己加载
 */
public interface RequestInterceptor {

    WebResourceResponse intercept(String url);
}
