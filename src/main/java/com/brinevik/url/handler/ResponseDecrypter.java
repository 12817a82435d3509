package com.brinevik.url.handler;

/**
 * Set once through ResponseHandler.setDecrypter and shared by every handler.
 */
public interface ResponseDecrypter {
    /**
     * body解密器
     *
     * @param body
     * @param key 解密的key
     * @return
     */
    String decrypt(String body, String key);
}
