package com.brinevik.android.widget.keyboard;

/**
 * 安全键盘
 */
public class YTSafeKeyboard {
    static YTKeyboardConfiguration configuration;

    /**
     * 设置全局配置，应用启动时调用
     */
    public static void init(YTKeyboardConfiguration configuration) {
        YTSafeKeyboard.configuration = configuration;
    }
}
