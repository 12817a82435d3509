/*
 * Wraps android.util.Log with a global minimum priority held in level; each method logs only when
 * its priority is at least level.
 */
package com.brinevik.log;

import android.util.Log;

public class Logger
{
    /**
     * Public and mutable; Log priorities run from VERBOSE 2 to ASSERT 7.
     */
    public static int level = Log.VERBOSE;

    public static void disableLogging()
    {
        // No method here logs at ASSERT, so with level 7 even error (6) is suppressed.
        level = Log.ASSERT;
    }

    public static void verbose(String tag, String msg)
    {
        if(Log.VERBOSE >= level)
            Log.v(tag, msg);
    }

    public static void errorWithCause(String tag, String msg, Throwable throwable)
    {
        if(Log.ERROR >= level)
            Log.e(tag, msg, throwable);
    }

    /**
     * The message is formatted only when debug output passes the threshold.
     */
    public static void debugFormat(String tag, String format, Object... arg)
    {
        if(Log.DEBUG >= level)
            Log.d(tag, String.format(format, arg));
    }

    public static void debug(String tag, String msg)
    {
        if(Log.DEBUG >= level)
            Log.d(tag, msg);
    }

    public static void info(String tag, String msg)
    {
        if(Log.INFO >= level)
            Log.i(tag, msg);
    }

    public static void warn(String tag, String msg)
    {
        if(Log.WARN >= level)
            Log.w(tag, msg);
    }

    public static void error(String tag, String msg)
    {
        if(Log.ERROR >= level)
            Log.e(tag, msg);
    }

}
