/*
 * Maps a local negative error code to its Chinese message text: the -80x codes describe reply
 * data, the -90x codes the connection, and any other code, -802 included, gets the unknown-error
 * text.
 */
package com.brinevik.url.handler;

/**
 * 本地错误码说明，ResponseHandler 在无服务器状态码时使用
 */
public class ErrorCodes {

    public static String getMessage(int code) {
        switch (code) {
            case -800:
                return "数据解析失败";
            case -801:
                return "返回数据格式错误";
            case -803:
                return "返回数据缺少数据项";
            case -900:
                return "网络连接失败，请检查网络";
            case -901:
                return "服务器证书校验失败";
            default:
                return "未知错误";
        }
    }
}
