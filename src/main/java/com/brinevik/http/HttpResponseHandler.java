/*
 * Callback contract through which one HTTP request reports its URI, headers, response or failure,
 * and completion.
 */
package com.brinevik.http;

import java.io.IOException;
import java.net.URI;

import okhttp3.Headers;
import okhttp3.Response;

/**
 * Per request, onUri and onHeaders come first, then handleResponse or onFailure, then onFinish.
 */
public interface HttpResponseHandler {

    public void onUri(URI uri);

    public void onHeaders(Headers headers);

    /**
     * May throw IOException, for example when reading the body fails.
     */
    public void handleResponse(Response response) throws IOException;

    public void onFailure(int statusCode, Headers headers, byte[] responseBody,
            Throwable error);

    public void onFinish();
}
