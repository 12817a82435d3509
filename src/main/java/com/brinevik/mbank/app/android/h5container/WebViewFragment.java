/*
 * Fragment holding the web container page. initViews binds the views, pushes ApiClient cookies
 * through WebViewManager, and then builds a WebViewClientImpl that registers the title plugin and
 * every onload plugin from config.xml as bridge handlers. loadUrlFromArguments then loads the
 * "URL" argument. The back key is either blocked, routed to the page's left-button function, or
 * passed to the base class.
 */
package com.brinevik.mbank.app.android.h5container;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.brinevik.android.fragment.BaseFragment;
import com.brinevik.bridge.BridgeWebViewClient;
import com.brinevik.bridge.JsCaller;
import com.brinevik.bridge.plugin.BridgePlugin;
import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.android.plugin.common.InitPageTitlePlugin;
import com.brinevik.mbank.app.android.widget.TitleBarState;
import com.brinevik.mbank.app.android.widget.shapeloading.LoadingView;
import com.brinevik.url.handler.ApiClient;
import com.brinevik.utils.StringUtils;
import com.brinevik.web.intercept.DefaultRequestInterceptor;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

public class WebViewFragment extends BaseFragment {

    private WebView webView;
    private LoadingView loadingView;
    private TitleBarState topBarManager;
    private ProgressBar progressBar;
    private WebViewClientImpl webClient;
    private WebViewManager webViewManager;
    /**
     * Taken from the KEYBACK_USE argument, default true; false makes the back key do nothing here.
     */
    private boolean keyBackEnabled = true;
    private RelativeLayout errorLayout;
    private ImageView errorImage;

    /**
     * The handler name comes from the plugin itself, while config.xml plugins register under the
     * name given in the file.
     */
    private void registerPlugin(BridgePlugin plugin) {
        webClient.registerHandler(plugin.pluginName(), plugin);
    }

    /**
     * This needs webView, errorLayout and topBarManager already bound, so it runs last in
     * initViews.
     */
    private void setupWebView() {
        webClient = new WebViewClientImpl(webView, activity, errorLayout);
        webView.setWebViewClient(webClient);
        webClient.setRequestInterceptor(new DefaultRequestInterceptor());

        InitPageTitlePlugin initPageTitlePlugin = new InitPageTitlePlugin(activity, webClient);
        initPageTitlePlugin.setTopBar(topBarManager);
        registerPlugin(initPageTitlePlugin);

        loadPlugins();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            if (!keyBackEnabled) {
                return true;
            }
            // The left button's page function is also the back key's. When set, back is always
            // consumed here, and the page is called unless back was pressed within the last second.
            String callbackId = topBarManager.getLeftButtonFunc();
            if (!StringUtils.isEmpty(callbackId)) {
                if (!activity.isDoubleClick()) {
                    // The flag is cleared again by loadUrlFromArguments on every page load.
                    JsCaller.enabled = true;
                    topBarManager.getCallback().callNoArgs(callbackId);
                }
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public int getLayoutId() {
        return R.layout.webview;
    }

    @Override
    protected void initViews() {
        View header = findView(R.id.layout_top_bar);
        if (header != null) {
            // When the header is present, this title bar state is what the back key and the title
            // plugin read.
            topBarManager = new TitleBarState(activity, header);
        }
        activity.resetTopBar(header);
        // The title starts empty, and the given listener finishes the activity.
        topBarManager.initTopBar("", true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });

        loadingView = (LoadingView) findView(R.id.webview_progress);
        progressBar = (ProgressBar) findView(R.id.pbLoading);
        webView = (WebView) findView(R.id.webView);
        errorLayout = (RelativeLayout) findView(R.id.rLayoutWebServiceError);
        errorImage = (ImageView) findView(R.id.ivWebError);

        webViewManager = new WebViewManager(activity, webView, progressBar);
        webViewManager.updateCookies(ApiClient.getCookies());
        // Remote debugging of web contents is switched on only in debuggable builds on KITKAT and
        // later, where the API exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && (activity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        setupWebView();
    }

    @Override
    protected void onPostInit() {
    }


    @Override
    protected void loadUrlFromArguments() {
        // The bridge flag starts off and the error layout is hidden on each load, so a previous
        // failure's overlay does not carry over.
        JsCaller.enabled = false;
        errorLayout.setVisibility(View.GONE);
        Bundle arguments = getArguments();
        if (arguments != null) {
            String url = arguments.getString("URL");
            keyBackEnabled = arguments.getBoolean("KEYBACK_USE", true);
            webView.loadUrl(url);
        }
    }

    /**
     * load plugins from config.xml
     */
    protected void loadPlugins() {
        PluginConfigParser pluginConfigParser = new PluginConfigParser();
        pluginConfigParser.loadConfig(activity);
        ArrayList<PluginEntry> pluginEntries = pluginConfigParser.getPlugins();
        for (PluginEntry entry : pluginEntries) {
            try {
                // Entries without onload="true" are skipped. The others need a public constructor
                // taking (Activity, BridgeWebViewClient).
                if (entry.onLoad) {
                    BridgePlugin plugin = (BridgePlugin) Class.forName(entry.className).getConstructor(Activity.class, BridgeWebViewClient.class).newInstance(activity, webClient);
                    webClient.registerHandler(entry.pluginName, plugin);
                }
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (java.lang.InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Calls the page's Fw.stop() before stopping the load, while the view still exists.
        webView.loadUrl("javascript:Fw.stop()");
        webView.stopLoading();
        super.onDestroy();
    }
}
