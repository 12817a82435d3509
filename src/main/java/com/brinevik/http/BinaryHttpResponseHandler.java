/*
 * Base handler that reads the whole body into bytes and splits on the status code. onUri,
 * onHeaders and onFinish are empty, so subclasses only implement the two outcome callbacks.
 */
package com.brinevik.http;

import java.io.IOException;
import java.net.URI;

import okhttp3.Headers;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Hands the response body on as bytes: a 2xx status goes to onSuccess, any other status to
 * onFailure with an HttpException carrying the status and message. ResponseCallback calls it on
 * the main thread.
 */
public abstract class BinaryHttpResponseHandler implements HttpResponseHandler {
    /**
     * Stored for subclasses; handleResponse itself never reads it.
     */
    private String charset = "UTF-8";

    public String getCharset() {
        return charset;
    }

    public void setCharset(String charset) {
        this.charset = charset;
    }

    public abstract void onSuccess(int statusCode, Headers headers, byte[] responseBody);

    public abstract void onFailure(int statusCode, Headers headers, byte[] responseBody, Throwable error);

    @Override
    public void handleResponse(Response response) throws IOException {
        ResponseBody body = response.body();
        // The body is read once, before the status check, so both callbacks get the same bytes; a
        // response without a body passes null, not an empty array.
        byte[] bytes = body == null ? null : body.bytes();
        if (response.isSuccessful()) {
            onSuccess(response.code(), response.headers(), bytes);
        } else {
            onFailure(response.code(), response.headers(), bytes, new HttpException(response.code(), response.message()));
        }
    }

    @Override
    public void onUri(URI uri) {
    }

    @Override
    public void onHeaders(Headers headers) {
    }

    @Override
    public void onFinish() {
    }
}
