package com.brinevik.android.widget.keyboard.listener;

import com.brinevik.android.widget.keyboard.YTSafeKeyboard;

/**
 * 安全键盘输入监听器，每次按键改变输入内容后回调
 */
public interface KeyboardInputListener {

    /**
     * @param inputText   当前输入内容
     * @param inputLength 当前输入长度
     */
    void afterKeyInput(YTSafeKeyboard keyboard, String inputText, int inputLength);
}
