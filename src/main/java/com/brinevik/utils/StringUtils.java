/*
 * Small null-tolerant string helpers for emptiness checks and for masking part of a string.
 */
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

    /**
     * 把 [start, end) 之间的字符替换为 replacement；字符串为空或不够长时原样返回
     */
    public static String mask(String str, String replacement, int start, int end) {
        // Only the end index is checked: a 6-character account is shorter than 7 and comes back
        // unmasked.
        if (str == null || str.length() < end) {
            return str;
        }
        return str.substring(0, start) + replacement + str.substring(end);
    }

    /**
     * 账号脱敏显示：隐藏第 4 到第 7 位，如 138****0000
     */
    public static String formatAccount(String account) {
        // For "12345678" the result is "123" + "****" + "8" = "123****8".
        return mask(account, "****", 3, 7);
    }
}
