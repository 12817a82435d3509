/*
 * Immutable record of one config.xml plugin: its handler name, its class name, and whether
 * WebViewFragment creates it.
 */
package com.brinevik.mbank.app.android.h5container;

public final class PluginEntry {
    public final String className;
    public final boolean onLoad;
    public final String pluginName;

    public PluginEntry(String pluginName, String className, boolean onLoad) {
        this.pluginName = pluginName;
        this.className = className;
        this.onLoad = onLoad;
    }
}
