package com.brinevik.log;

import android.util.Log;

public class Logger
{
    public static int level = 2;

    public static void disableLogging()
    {
        level = 7;
    }

    public static void verbose(String tag, String msg)
    {
        if(2 >= level)
            Log.v(tag, msg);
    }

    public static void errorWithCause(String tag, String msg, Throwable throwable)
    {
        if(6 >= level)
            Log.e(tag, msg, throwable);
    }

    public static void debugFormat(String tag, String format, Object... arg)
    {
        if(3 >= level)
            Log.d(tag, String.format(format, arg));
    }

    public static void debug(String tag, String msg)
    {
        if(3 >= level)
            Log.d(tag, msg);
    }

    public static void info(String tag, String msg)
    {
        if(4 >= level)
            Log.i(tag, msg);
    }

    public static void warn(String tag, String msg)
    {
        if(5 >= level)
            Log.w(tag, msg);
    }

    public static void error(String tag, String msg)
    {
        if(6 >= level)
            Log.e(tag, msg);
    }

}
