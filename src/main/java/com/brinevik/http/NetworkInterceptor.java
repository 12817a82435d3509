/*
 * OkHttp interceptor that writes one debug line before each call and one after it.
 */
package com.brinevik.http;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Logs each request and its status through Logger (silent unless logging is on) and passes the
 * chain on unchanged.
 */
public class NetworkInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Logger.debug("NetworkInterceptor", request.method() + " " + request.url());
        // If proceed throws IOException, only the first line is logged and the exception
        // propagates to the caller.
        Response response = chain.proceed(request);
        Logger.debug("NetworkInterceptor", response.code() + " " + request.url());
        return response;
    }
}
