/*
 * Intercepts nothing: it returns null for every URL, so each load is left to the WebView.
 */
package com.brinevik.web.intercept;

import android.webkit.WebResourceResponse;

/**
 * 默认拦截器：不拦截任何请求
 */
public class DefaultRequestInterceptor implements RequestInterceptor {

    @Override
    public WebResourceResponse intercept(String url) {
        return null;
    }
}
