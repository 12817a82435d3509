/*
 * Receives safe-keyboard show and hide events with the owning input view as the source, instead of
 * the keyboard itself.
 */
package com.brinevik.android.widget.keyboard.listener;

import android.view.View;

import com.brinevik.android.widget.keyboard.assist.KeyboardHideState;

/**
 * 安全输入框的键盘显示、隐藏监听器
 */
public interface EditTextKeyboardListener {

    void onHideKeyboard(View view, KeyboardHideState state);

    void onShowKeyboard(View view);
}
