/*
 * Base for bridge handlers that need an Activity and the BridgeWebViewClient; subclasses implement
 * execute and name themselves through pluginName.
 */
package com.brinevik.bridge.plugin;

import android.app.Activity;
import android.util.Log;

import com.brinevik.bridge.BridgeHandler;
import com.brinevik.bridge.BridgeWebViewClient;
import com.brinevik.bridge.JsCaller;

public abstract class BridgePlugin
        implements BridgeHandler
{
    protected BridgeWebViewClient bridge;
    protected Activity activity;

    public BridgePlugin(Activity activity, BridgeWebViewClient bridge)
    {
        this.activity = activity;
        this.bridge = bridge;
    }

    public abstract void execute(String param, JsCaller jsCaller);

    public abstract String pluginName();

    /**
     * Catches any Exception from execute and logs it under the plugin's name, so one failing
     * plugin does not stop handleMessages from dispatching the remaining messages.
     */
    @Override
    public void handler(String param, JsCaller jsCaller)
    {
        try
        {
            execute(param, jsCaller);
        }
        catch(Exception e)
        {
            Log.e(pluginName(), "execute failed", e);
        }
    }
}
