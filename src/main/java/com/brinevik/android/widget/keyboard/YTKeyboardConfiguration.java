/*
 * Holds the safe keyboard's global settings, built once through Builder and handed to
 * YTSafeKeyboard.init; showTitle defaults to true.
 */
package com.brinevik.android.widget.keyboard;

import android.content.Context;

/**
 * 安全键盘的全局配置，由 YTSafeKeyboard.init 设置
 */
public class YTKeyboardConfiguration {
    final Context context;
    final boolean showTitle;

    private YTKeyboardConfiguration(Builder builder) {
        this.context = builder.context;
        this.showTitle = builder.showTitle;
    }

    public static class Builder {
        private final Context context;
        private boolean showTitle = true;

        public Builder(Context context) {
            // The application context is kept because the configuration ends up in a static field
            // and should not hold an Activity.
            this.context = context.getApplicationContext();
        }

        /**
         * 是否显示键盘标题栏
         */
        public Builder showTitle(boolean showTitle) {
            this.showTitle = showTitle;
            return this;
        }

        public YTKeyboardConfiguration build() {
            return new YTKeyboardConfiguration(this);
        }
    }
}
