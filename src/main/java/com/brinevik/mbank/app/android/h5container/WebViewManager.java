/*
 * Configures a WebView once, at construction, and later keeps its cookies in step with the app's
 * HTTP session. The constructor sets the page options and turns off long-press handling. It
 * removes built-in JavaScript interfaces and installs a chrome client that shows JS alerts as
 * native dialogs and drives the progress bar. updateCookies is the only public entry after that:
 * it clears every stored cookie and then writes the given list against the server root, or leaves
 * the store empty when the list is null.
 */
package com.brinevik.mbank.app.android.h5container;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.brinevik.bridge.JsCaller;
import com.brinevik.log.Logger;
import com.brinevik.url.UrlConfig;

import java.util.List;

import okhttp3.Cookie;

/**
 * WebView管理器
 *
 */
public class WebViewManager {

    private WebView webView;// WebView对象
    private Context context;
    /**
     * Last list passed to updateCookies; null until the first call, and only read back when it is
     * handed to syncCookies.
     */
    private List<Cookie> cookies = null;
    /**
     * Shown, hidden and advanced by the chrome client; it must not be null, because
     * onProgressChanged uses it without a check.
     */
    private ProgressBar progressBar = null;

    /**
     * WebView管理器类
     *
     * @param context 主框架context 一般是Activity
     * @param webView WebView控件实例化对象
     */
    public WebViewManager(Context context, WebView webView, ProgressBar progressBar) {

        this.context = context;
        this.webView = webView;
        this.progressBar = progressBar;
        // Settings are applied here so the view is fully configured before the caller loads any
        // URL.
        initSettings();
    }

    /**
     * 配置WebView参数
     */
    @SuppressLint("NewApi")
    private void initSettings() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setDomStorageEnabled(true);//开启DOM
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setNeedInitialFocus(false);
        // Every load goes to the network and never uses cached responses.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setAllowFileAccess(true); //设置可以访问文件
        webSettings.setAllowContentAccess(true);
        // The mixed-content setting exists only from Lollipop on, so the call is guarded to avoid
        // a missing-method error on older systems.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        webSettings.setSavePassword(false);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.requestFocusFromTouch();
        webView.setFocusable(true);
        webView.setLongClickable(true);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press, so the default context menu or text
                // selection never appears, even though the view stays long-clickable.
                return true;
            }
        });

        // Removes the named objects from the page's JavaScript scope before any page is loaded.
        removeJsInterfaces();
        initChromeClient(true);
    }

    /**
     * @param isOpen true 覆写js中alert方法，阻止其弹出系统对话框
     */
    private void initChromeClient(boolean isOpen) {
        // With isOpen false, null is passed to the WebView, which brings back its default alert
        // and progress behaviour.
        WebChromeClient wcc = null;
        if (isOpen) {
            wcc = new WebChromeClient() {
                @Override
                public boolean onJsAlert(WebView view, String url,
                                         String message, final JsResult result) {
                    // The dialog cannot be cancelled, so the user must press the button. That
                    // calls result.confirm() and lets the page's alert() return. Returning true
                    // tells the WebView the app has handled the alert and it should show nothing
                    // itself.
                    AlertDialog.Builder b = new AlertDialog.Builder(context)
                            .setTitle("提示：")
                            .setMessage(message)
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    result.confirm();
                                }
                            });
                    b.setCancelable(false);
                    b.create();
                    b.show();
                    return true;
                }

                /**
                 * 加载进度条
                 * @param view
                 * @param newProgress
                 */
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    super.onProgressChanged(view, newProgress);
                    // JsCaller.enabled is a static flag that the dialog and picker plugins set
                    // just before calling back into JS. While it is true, progress can only hide
                    // the bar at 100 and never shows it or changes its value.
                    if (JsCaller.enabled) {
                        if (newProgress == 100 && progressBar.getVisibility() == View.VISIBLE) {
                            progressBar.setVisibility(View.GONE);
                        }
                        return;
                    }
                    // Otherwise the bar follows the load: for example, 40 shows the bar at 40 and
                    // 100 hides it.
                    if (newProgress == 100) {
                        progressBar.setVisibility(View.GONE);
                    } else {
                        progressBar.setVisibility(View.VISIBLE);
                        progressBar.setProgress(newProgress);
                    }
                }
            };
        }
        webView.setWebChromeClient(wcc);
    }

    /**
     * 移除WebView自带的JS接口
     */
    private void removeJsInterfaces() {
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
    }

    /**
     * 同步WebView Cookies
     *
     * @param cookies cookies数据
     */
    @SuppressWarnings("deprecation")
    private void syncCookies(List<Cookie> cookies) {
        // createInstance must run before CookieSyncManager.getInstance() is used for sync(); both
        // are the older cookie-flush API, hence the deprecation suppression.
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        if (cookies != null) {
            for (int i = 0; i < cookies.size(); i++) {
                // For example, a cookie named SID with value abc and domain example.com becomes
                // "SID=abc;domain=example.com". Each cookie is stored against the server root URL,
                // whatever host it came from.
                String cookieString = cookies.get(i).name() + "=" + cookies.get(i).value() + ";domain=" + cookies.get(i).domain();
                cookieManager.setCookie(UrlConfig.getServerRoot(), cookieString);
                // Only the name and domain are logged, never the value.
                Logger.debug("YTWebViewManage", "sessionstring----->" + cookies.get(i).name() + ";domain=" + cookies.get(i).domain());
            }
        } else {
            // A null list leaves the store with no cookies at all, session ones included.
            cookieManager.removeAllCookie();
            cookieManager.removeSessionCookie();
        }
        CookieSyncManager.getInstance().sync();
    }

    /**
     * 清除WebView Cookies
     */
    @SuppressWarnings("deprecation")
    private void clearCookies() {
        CookieSyncManager.createInstance(context);
        CookieManager.getInstance().removeAllCookie();
        CookieSyncManager.getInstance().sync();
    }

    /**
     * 对外暴露同步WebView数据接口
     *
     * @param cookies cookies数据
     */
    public void updateCookies(List<Cookie> cookies) {
        // Clearing first means cookies from an earlier session that are missing from the new list
        // do not survive the update.
        clearCookies();
        this.cookies = cookies;
        syncCookies(this.cookies);
    }

}
