/*
 * Attaches a BridgeBase to a WebView: the client serves as the bridge's script executor and
 * intercepts navigations so that bridge URLs never load.
 */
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
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
        {
            webView.loadUrl("javascript:" + command);
            return null;
        }
        else
        {
            webView.evaluateJavascript("javascript:" + command, null);
            return null;
        }
    }

    /**
     * A null handler is ignored; registering a name that already exists replaces the previous
     * handler.
     */
    public void registerHandler(String handlerName, BridgeHandler handler)
    {
        if(handler != null)
            bridge.messageHandlers.put(handlerName, handler);
    }

    public void onPageFinished(WebView view, String url)
    {
        super.onPageFinished(view, url);
    }

    public void onPageStarted(WebView view, String url, Bitmap favicon)
    {
        super.onPageStarted(view, url, favicon);
    }

    /**
     * Bridge URLs return true so the WebView does not navigate to them.
     */
    public boolean shouldOverrideUrlLoading(WebView view, String url)
    {
        if(bridge.handleUrl(url))
        {
            return true;
        }
        else
        {
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    protected BridgeBase bridge;
    protected WebView webView;
}
