/*
 * An IOException subtype that carries an HTTP status code alongside its message, read back through
 * getStatusCode.
 */
package com.brinevik.http;

import java.io.IOException;

/**
 * IOException that carries a status code.
 */
public class HttpException extends IOException {
    private final int statusCode;

    public HttpException(int statusCode, String message) {
        super(message);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
