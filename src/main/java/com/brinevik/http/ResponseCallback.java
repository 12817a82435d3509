package com.brinevik.http;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class ResponseCallback implements Callback {
    private final ResponseHandler responseHandler;

    /**
     * These two callbacks receive the request's URI and headers, not the response's.
     */
    public ResponseCallback(Request request, ResponseHandler responseHandler) {
        this.responseHandler = responseHandler;
        this.responseHandler.onUri(request.url().uri());
        this.responseHandler.onHeaders(request.headers());
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // Status 0 with null headers and body marks a transport failure.
        responseHandler.onFailure(0, null, null, e);
        responseHandler.onFinish();
    }

    @Override
    public void onResponse(Call call, Response response) {
        // An exception from handleResponse or onFinish goes to onFailure with status 0, and
        // onFinish is not called again on that path.
        try {
            responseHandler.handleResponse(response);
            responseHandler.onFinish();
        } catch (Exception e) {
            responseHandler.onFailure(0, null, null, e);
        }
    }
}
