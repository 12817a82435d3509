/*
 * Keeps the application context of the most recently constructed instance in a static field.
 */
package com.brinevik.utils;

import android.content.Context;

/**
 * 上下文工具：保存最近一次传入的应用上下文
 */
public class ContextUtils {
    private static Context context;

    public ContextUtils(Context context) {
        ContextUtils.context = context.getApplicationContext();
    }
}
