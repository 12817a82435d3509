/*
 * A bridge plugin named "BehaviorCollection" that passes the page's argument string unchanged to
 * the analytics event reporter, with the host activity and the fixed code 5.
 */
package com.brinevik.analytics.plugin;

import android.app.Activity;

import com.brinevik.analytics.AnalyticsFacade;
import com.brinevik.bridge.BridgeWebViewClient;
import com.brinevik.bridge.JsCaller;
import com.brinevik.bridge.plugin.BridgePlugin;

public class BehaviorCollectionPlugin extends BridgePlugin {
    private final String name = "BehaviorCollection";

    public BehaviorCollectionPlugin(Activity activity, BridgeWebViewClient bridge) {
        super(activity, bridge);
    }

    @Override
    public void execute(String args, JsCaller jsCaller) {
        // args is not parsed or checked here, so its format is whatever the caller sends.
        AnalyticsFacade.getEventReporter().report(activity, 5, args);
    }


    @Override
    public String pluginName() {
        return this.name;
    }
}
