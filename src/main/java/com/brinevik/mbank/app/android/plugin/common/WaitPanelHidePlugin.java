/*
 * Lets the page hide the native wait panel by calling onPageLoadEnd on the bridge; args and
 * jsCaller are ignored and nothing is returned.
 */
package com.brinevik.mbank.app.android.plugin.common;

import android.app.Activity;

import com.brinevik.bridge.BridgeWebViewClient;
import com.brinevik.bridge.JsCaller;
import com.brinevik.bridge.plugin.BridgePlugin;
import com.brinevik.mbank.app.android.h5container.WebViewClientImpl;

/**
 * Android 调用 JS 隐藏等待页面
 */

public class WaitPanelHidePlugin extends BridgePlugin {
    private final String actionName = "hideWaitPanel";

    public WaitPanelHidePlugin(Activity activity, BridgeWebViewClient bridge) {
        super(activity, bridge);
    }

    /**
     * The cast requires the bridge to be a WebViewClientImpl; any other BridgeWebViewClient throws
     * ClassCastException here.
     */
    @Override
    public void execute(String args, final JsCaller jsCaller) {

        ((WebViewClientImpl)bridge).onPageLoadEnd();
    }

    @Override
    public String pluginName() {
        return actionName;
    }
}
