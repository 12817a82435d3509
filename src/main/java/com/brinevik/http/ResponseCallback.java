/*
 * OkHttp callback that moves each request's outcome onto the Android main thread for an
 * HttpResponseHandler. A successful response is read fully into memory on the network thread, then
 * closed. The handler is then called on the main thread with either the buffered response or the
 * failure, followed by onFinish.
 */
package com.brinevik.http;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class ResponseCallback implements Callback {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final HttpResponseHandler responseHandler;

    public ResponseCallback(Request request, HttpResponseHandler responseHandler) {
        // The URI and request headers reach the handler right away, on the thread that builds the
        // callback, before any network result.
        this.responseHandler = responseHandler;
        this.responseHandler.onUri(request.url().uri());
        this.responseHandler.onHeaders(request.headers());
    }

    @Override
    public void onFailure(Call call, final IOException e) {
        // 回调在主线程执行，调用方可以直接操作界面
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Network failures have no response, so the status is 0 and the headers and body
                // are null.
                responseHandler.onFailure(0, null, null, e);
                responseHandler.onFinish();
            }
        });
    }

    @Override
    public void onResponse(Call call, Response response) {
        // 响应体在网络线程读入内存，再到主线程处理
        final Response bufferedResponse;
        try {
            // peekBody with Long.MAX_VALUE copies the whole body into memory, so the main thread
            // can read it after the original response is closed.
            bufferedResponse = response.newBuilder().body(response.peekBody(Long.MAX_VALUE)).build();
        } catch (IOException e) {
            onFailure(call, e);
            return;
        } finally {
            // Runs on both paths, including the early return, so the connection is always
            // released.
            response.close();
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    responseHandler.handleResponse(bufferedResponse);
                    responseHandler.onFinish();
                } catch (Exception e) {
                    // An exception from handleResponse or onFinish is passed here with status 0
                    // and does not propagate.
                    responseHandler.onFailure(0, null, null, e);
                }
            }
        });
    }
}
