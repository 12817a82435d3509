package com.brinevik.android.widget.keyboard.assist;

/**
 * 安全键盘类型
 */
public enum KeyboardType {
    /** 数字键盘 */
    NUMBER,
    /** 金额键盘，带小数点 */
    MONEY,
    /** 身份证键盘，带X */
    IDCARD,
    /** 字符键盘，数字和字母 */
    CHARACTER
}
