package com.brinevik.bridge;

import android.graphics.Bitmap;
import android.os.Build;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class BridgeWebViewClient
        extends WebViewClient
        implements BridgeBase.JsExecutor
{

    public BridgeWebViewClient(WebView webView)
    {
        this.webView = webView;
        bridge = new BridgeBase(webView.getContext());
        bridge.setExecutor(this);
    }

    @Override
    public String executeJs(String command)
    {
        if(Build.VERSION.SDK_INT < 19)
        {
            webView.loadUrl((new StringBuilder("javascript:")).append(command).toString());
            return null;
        }
        else
        {
            webView.evaluateJavascript((new StringBuilder("javascript:")).append(command).toString(), null);
            return null;
        }
    }

    public void registerHandler(String handlerName, BridgeHandler handler)
    {
        if(handler != null)
            bridge.messageHandlers.put(handlerName, handler);
    }

    public void onPageFinished(WebView webview, String s)
    {
        super.onPageFinished(webview, s);
    }

    public void onPageStarted(WebView webview, String s, Bitmap bitmap)
    {
        super.onPageStarted(webview, s, bitmap);
    }

    public boolean shouldOverrideUrlLoading(WebView webview, String url)
    {
        if(bridge.handleUrl(url))
        {
            return true;
        }
        else
        {
            return super.shouldOverrideUrlLoading(webview, url);
        }
    }

    protected BridgeBase bridge;
    protected WebView webView;
}
