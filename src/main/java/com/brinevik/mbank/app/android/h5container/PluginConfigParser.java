/*
 * Reads plugin declarations from res/xml/config.xml into a list of PluginEntry objects. parse
 * walks the pull-parser events, and readStartTag and readEndTag share the in-progress fields. A
 * plugin start tag opens an entry, param tags inside it fill the class and onload flag, and the
 * plugin end tag appends the entry and clears the fields.
 */
package com.brinevik.mbank.app.android.h5container;

import android.content.Context;

import com.brinevik.log.Logger;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PluginConfigParser {
    private static String TAG = "ConfigXmlParser";
    private ArrayList<PluginEntry> plugins = new ArrayList<>();
    /**
     * These fields hold the plugin currently being read and are only meaningful between its start
     * and end tags.
     */
    boolean inPlugin = false;
    String pluginName = "";
    String pluginClass = "";
    String paramName = "";
    boolean onLoad = false;

    public ArrayList<PluginEntry> getPlugins() {
        return this.plugins;
    }

    public void loadConfig(Context context) {
        // Looks under the package of the context's own class first, then under the application's
        // package. If neither has the resource, the list stays empty.
        int id = context.getResources().getIdentifier("config", "xml", context.getClass().getPackage().getName());
        if (id == 0) {
            id = context.getResources().getIdentifier("config", "xml", context.getPackageName());
            if (id == 0) {
                Logger.error(TAG, "res/xml/config.xml is missing!");
                return;
            }
        }
        parse(context.getResources().getXml(id));
    }

    public void parse(XmlPullParser xmlParser) {
        // Starting at -1 makes the first pass only advance the parser.
        int eventType = -1;
        while (eventType != XmlPullParser.END_DOCUMENT) {
            if (eventType == XmlPullParser.START_TAG) {
                readStartTag(xmlParser);
            } else if (eventType == XmlPullParser.END_TAG) {
                readEndTag(xmlParser);
            }
            try {
                eventType = xmlParser.next();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void readStartTag(XmlPullParser xmlParser) {
        String name = xmlParser.getName();
        // For example, <plugin name="P"><param name="android-class" value="a.B"/><param
        // name="onload" value="true"/></plugin> yields PluginEntry("P", "a.B", true). Param tags
        // outside a plugin tag are ignored.
        if (name.equals("plugin")) {
            this.inPlugin = true;
            this.pluginName = xmlParser.getAttributeValue(null, "name");
        } else if (this.inPlugin && name.equals("param")) {
            this.paramName = xmlParser.getAttributeValue(null, "name");
            if (this.paramName.equals("class") || this.paramName.equals("android-class")) {
                this.pluginClass = xmlParser.getAttributeValue(null, "value");
            } else if (this.paramName.equals("onload")) {
                // Any value other than exactly "true" leaves onLoad false.
                this.onLoad = "true".equals(xmlParser.getAttributeValue(null, "value"));
            }
        }
    }

    public void readEndTag(XmlPullParser xmlParser) {
        if (xmlParser.getName().equals("plugin")) {
            this.plugins.add(new PluginEntry(this.pluginName, this.pluginClass, this.onLoad));
            this.pluginName = "";
            this.pluginClass = "";
            this.inPlugin = false;
            this.onLoad = false;
        }
    }
}
