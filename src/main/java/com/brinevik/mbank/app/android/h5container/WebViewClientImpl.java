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

/**
 * Adds loading indicators, error dialogs, SSL refusal and request interception on top of the
 * bridge client.
 */
public class WebViewClientImpl extends BridgeWebViewClient {

    private Activity activity;
    private RequestInterceptor jsInterceptor;

    private RelativeLayout errorLayout;

    public WebViewClientImpl(WebView webView, Activity activity, RelativeLayout errorLayout) {
        super(webView);
        this.activity = activity;
        this.errorLayout = errorLayout;
    }

    public void onPageLoadStart() {
        // The loading dialog is shown only when the host is a WebViewActivity, and likewise hidden
        // in onPageLoadEnd.
        if (activity instanceof WebViewActivity)
            ((WebViewActivity) activity).showLoadingDialog();
    }

    public void setJsInterceptor(RequestInterceptor jsInterceptor) {
        this.jsInterceptor = jsInterceptor;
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
        onPageLoadStart();
        super.onPageStarted(webView, url, favicon);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        String msg;
        // Codes are WebViewClient constants: -2 host lookup, -4 authentication, -5 proxy
        // authentication, -6 connect, -8 timeout, -12 bad URL. Only -2 and -6 reveal the error
        // layout.
        switch (errorCode) {
            case -2:
                msg = "服务器绑定或代理失败";
                errorLayout.setVisibility(View.VISIBLE);
                break;
            case -4:
                msg = "用户认证失败";
                break;
            case -5:
                msg = "用户代理验证失败";
                break;
            case -6:
                msg = "连接服务器失败";
                errorLayout.setVisibility(View.VISIBLE);
                break;
            case -8:
                msg = "网络连接超时";
                break;
            case -12:
                msg = "URL 格式错误";
                break;
            default:
                msg = "未知错误";
                break;
        }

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
        // Not cancelable, so the only way out is the button, which finishes the hosting activity.
        d.setCancelable(false);
        d.show();

        if (view.canGoBack()) {
            view.goBack();
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Any certificate error aborts the load. The page never continues.
        handler.cancel();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        return super.shouldOverrideUrlLoading(webView, url);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
        Logger.debugFormat("YTWebViewJsbridgeClient", "shouldInterceptRequest----[%s]", url);
        // Returning null lets the WebView fetch the request itself.
        if (jsInterceptor != null) {
            return jsInterceptor.intercept(url);
        } else {
            return null;
        }
    }
}
