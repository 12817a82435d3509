/*
 * Bridge-aware WebViewClient for the web container. It shows and hides the hosting
 * WebViewActivity's loading dialog around each page load, and reports load errors in a dialog that
 * finishes the activity. It cancels every page that hits an SSL error and lets an optional
 * RequestInterceptor answer resource requests.
 */
package com.brinevik.mbank.app.android.h5container;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.brinevik.bridge.BridgeWebViewClient;
import com.brinevik.log.Logger;
import com.brinevik.web.intercept.RequestInterceptor;

public class WebViewClientImpl extends BridgeWebViewClient {

    private Activity activity;
    private RequestInterceptor requestInterceptor;

    /**
     * Supplied by WebViewFragment, which hides it again before each new load.
     */
    private RelativeLayout errorLayout;

    public WebViewClientImpl(WebView webView, Activity activity, RelativeLayout errorLayout) {
        super(webView);
        this.activity = activity;
        this.errorLayout = errorLayout;
    }

    public void onPageLoadStart() {
        // Only a WebViewActivity host has the dialog; any other activity gets no loading
        // indicator.
        if (activity instanceof WebViewActivity)
            ((WebViewActivity) activity).showLoadingDialog();
    }

    /**
     * WebViewFragment sets a DefaultRequestInterceptor right after creating the client, before any
     * page loads.
     */
    public void setRequestInterceptor(RequestInterceptor requestInterceptor) {
        this.requestInterceptor = requestInterceptor;
    }

    public void onPageLoadEnd() {
        if (activity instanceof WebViewActivity)
            ((WebViewActivity) activity).hideLoadingDialog();
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        onPageLoadEnd();
        super.onPageFinished(webView, url);
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap favicon) {
        // The dialog is shown before the bridge client's own handling; onPageFinished likewise
        // hides it first.
        onPageLoadStart();
        super.onPageStarted(webView, url, favicon);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        String msg;
        // Only a failed host lookup or connection reveals the error layout.
        switch (errorCode) {
            case ERROR_HOST_LOOKUP:
                msg = "服务器绑定或代理失败";
                errorLayout.setVisibility(View.VISIBLE);
                break;
            case ERROR_AUTHENTICATION:
                msg = "用户认证失败";
                break;
            case ERROR_PROXY_AUTHENTICATION:
                msg = "用户代理验证失败";
                break;
            case ERROR_CONNECT:
                msg = "连接服务器失败";
                errorLayout.setVisibility(View.VISIBLE);
                break;
            case ERROR_TIMEOUT:
                msg = "网络连接超时";
                break;
            case ERROR_BAD_URL:
                msg = "URL 格式错误";
                break;
            default:
                msg = "未知错误";
                break;
        }

        // The dialog cannot be dismissed by back or outside taps. Its only button closes the
        // activity that owns the web view's context.
        AlertDialog.Builder builder = new AlertDialog.Builder(webView.getContext());
        builder.setTitle("系统提示");
        builder.setMessage(msg);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                ((Activity) webView.getContext()).finish();
            }
        });
        AlertDialog d = builder.create();
        d.setCancelable(false);
        d.show();

        // The view goes back at once while the dialog is still showing, so the failed page is left
        // behind.
        if (view.canGoBack()) {
            view.goBack();
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Cancelling refuses the load outright on any certificate problem, with no prompt.
        handler.cancel();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        return super.shouldOverrideUrlLoading(webView, url);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
        Logger.debugFormat("YTWebViewJsbridgeClient", "shouldInterceptRequest----[%s]", url);
        // A null return tells WebView to fetch the resource itself, so without an interceptor
        // every request goes to the network as usual.
        if (requestInterceptor != null) {
            return requestInterceptor.intercept(url);
        } else {
            return null;
        }
    }
}
