/*
 * Static gate in front of android.util.Log that forwards a message only when its level is at or
 * above the shared logLevel threshold.
 */
package com.brinevik.http;

import android.util.Log;

/**
 * Log filter.
 */

public class Logger {
    /**
     * A message is written when its Log constant is at least this value. For example, with WARN
     * (5), warn and error get through but debug (3) does not.
     */
    public static int logLevel = Log.VERBOSE;

    public static void verbose(String TAG, String msg) {
        if (Log.VERBOSE >= logLevel)
            Log.v(TAG, msg);
    }

    public static void debug(String TAG, String msg) {
        if (Log.DEBUG >= logLevel)
            Log.d(TAG, msg);
    }

    public static void error(String TAG, String msg) {
        if (Log.ERROR >= logLevel)
            Log.e(TAG, msg);
    }    
    
    public static void warn(String TAG, String msg, Throwable t) {
        if (Log.WARN >= logLevel)
            Log.w(TAG, msg, t);
    }
    
    public static void info(String TAG, String msg) {
        if (Log.INFO >= logLevel)
            Log.i(TAG, msg);
    }
    
    public static void error(String TAG, String msg, Throwable t) {
        if (Log.ERROR >= logLevel)
            Log.e(TAG, msg, t);
    }
    
    public static void setLoggingEnabled(boolean enable) {
        // ASSERT is the highest Android level, so every level used here falls below it and is
        // suppressed.
        logLevel = enable ? Log.VERBOSE : Log.ASSERT;
    }
}
