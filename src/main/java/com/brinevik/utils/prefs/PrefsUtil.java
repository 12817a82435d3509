/*
 * Static facade for typed key-value settings: every call is passed straight to one shared
 * SecurePrefsImpl, and its boolean or value result is returned unchanged.
 */
package com.brinevik.utils.prefs;

import com.brinevik.android.application.YTBaseApplication;
import com.brinevik.utils.prefs.db.SecurePrefsImpl;

public class PrefsUtil
{
    /**
     * This runs once, when the class is first touched, so the application instance must already be
     * available by then. Every caller, in every part of the app, shares this one store.
     */
    private static SecurePrefs prefs = new SecurePrefsImpl(YTBaseApplication.getInstance());

    public static int getInt(String key, int defaultValue)
    {
        return prefs.getInt(key, defaultValue);
    }

    public static String getString(String key, String defaultValue)
    {
        return prefs.getString(key, defaultValue);
    }

    public static boolean containsKey(String key)
    {
        return prefs.containsKey(key);
    }

    public static boolean getBoolean(String key, boolean defaultValue)
    {
        return prefs.getBoolean(key, defaultValue);
    }

    public static String getRawValue(String key)
    {
        return prefs.getRawValue(key);
    }

    public static boolean putInt(String key, int value)
    {
        return prefs.putInt(key, value);
    }

    public static boolean putString(String key, String value)
    {
        return prefs.putString(key, value);
    }

    public static boolean putBoolean(String key, boolean value)
    {
        return prefs.putBoolean(key, value);
    }

    public static boolean remove(String key)
    {
        return prefs.remove(key);
    }
}
