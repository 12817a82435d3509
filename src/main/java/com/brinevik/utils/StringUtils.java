package com.brinevik.utils;

/**
 * 字符串工具
 */
public class StringUtils {

    /**
     * null 或长度为 0 的字符串
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }
}
