/*
 * Stand-in for the security library's YTSafe, whose real body is in the native library yt_safe,
 * which is not to be had here. init keeps the context and does nothing else.
 */
package com.brinevik.safe;

import android.content.Context;

public class YTSafe {
    private static Context context;

    public static void init(Context context, boolean debug) {
        YTSafe.context = context;
    }
}
