/*
 * Unchecked exception, optionally with a message, so throwing methods need not declare it.
 */
package com.brinevik.callback;

/**
 * @类说明: 该方法使用不正确
 */
public class CallbackException extends RuntimeException {

    public CallbackException() {
    }

    public CallbackException(String detailMessage) {
        // The message is kept by RuntimeException and returned by getMessage().
        super(detailMessage);
    }
}
