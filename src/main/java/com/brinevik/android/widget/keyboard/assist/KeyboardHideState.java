package com.brinevik.android.widget.keyboard.assist;

/**
 * 安全键盘隐藏的原因
 */
public enum KeyboardHideState {
    /** 点击了完成键 */
    CONFIRM,
    /** 程序调用 hideKeyboard 关闭 */
    CLOSE
}
