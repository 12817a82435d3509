/*
 * Callbacks fired after a YTSafeKeyboard panel is attached or detached, with the reason for
 * hiding.
 */
package com.brinevik.android.widget.keyboard.listener;

import com.brinevik.android.widget.keyboard.YTSafeKeyboard;
import com.brinevik.android.widget.keyboard.assist.KeyboardHideState;

/**
 * 安全键盘显示、隐藏监听器
 */
public interface KeyboardStateListener {

    void onHideKeyboard(YTSafeKeyboard keyboard, KeyboardHideState keyboardHideState);

    void onShowKeyboard(YTSafeKeyboard keyboard);
}
