/*
 * Writes messages at warning level under the tag "MPhoto", only while debugEnabled is true.
 */
package me.dorvarel.fimageselectorlibrary.utils;

import android.util.Log;

/**
 * debug
 */
public final class DebugLog {

    public static boolean debugEnabled = false;

    public static void log(String msg) {
        if (debugEnabled)
            Log.w("MPhoto", msg);
    }

}
