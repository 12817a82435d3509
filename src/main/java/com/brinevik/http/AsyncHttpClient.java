package com.brinevik.http;

import java.io.IOException;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSocketFactory;

import com.brinevik.http.cookie.CookieStore;
import com.brinevik.http.cookie.CookieStoreProvider;
import com.brinevik.http.cookie.MemoryCookieStore;

import okhttp3.CookieJar;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Headers added via addHeader are applied to each request as it is sent, so they affect every
 * later call, not only ones made after the header was set.
 */
public class AsyncHttpClient {
    private String charset = "utf-8";
    private final Interceptor headerInterceptor = new Interceptor() {
        @Override public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            Headers.Builder newHeaders = request.headers().newBuilder();
            if (extraHeaders != null && extraHeaders.size() > 0) {
                Set<String> keys = extraHeaders.keySet();
                for (String key : keys) {
                    String header = newHeaders.get(key);
                    // Removing the existing header first makes the extra value replace it instead
                    // of adding a second value under the same name.
                    if (header != null) {
                        Logger.debug("AsyncHttpClient", String.format("Headers were overwritten! (%s | %s) overwrites (%s | %s)", key, extraHeaders.get(key), key, header));
                        //Remove the current header
                        newHeaders.removeAll(key);
                    }
                    newHeaders.add(key, extraHeaders.get(key));
                }
            }
            Request newRequest = request.newBuilder().headers(newHeaders.build()).build();
            return chain.proceed(newRequest);
        }
    };
    private final Map<String, String> extraHeaders = new ConcurrentHashMap<String, String>();
    private OkHttpClient client;

    /**
     * AsyncHttpClient with connectionTimeout=10000ms, writeTimeout=10000ms, readTimeout=30000ms
     * and in memory cookie storage
     */
    public AsyncHttpClient() {
        this(10000, 10000, 30000);
    }

    /**
     * AsyncHttpClient with in memory cookie storage
     *
     * @param connectionTimeout number of milliseconds until connection timeout
     * @param writeTimeout number of milliseconds until request timeout
     * @param readTimeout number of milliseconds until response timeout
     */
    public AsyncHttpClient(int connectionTimeout, int writeTimeout, int readTimeout) {
        this(connectionTimeout, writeTimeout, readTimeout, new MemoryCookieStore());
    }

    /**
     * AsyncHttpClient
     *
     * @param connectionTimeout number of milliseconds until connection timeout
     * @param writeTimeout number of milliseconds until request timeout
     * @param readTimeout number of milliseconds until response timeout
     * @param cookieStore cookieStore implementation
     */
    public AsyncHttpClient(int connectionTimeout, int writeTimeout, int readTimeout, CookieStore cookieStore) {
        // Retries are off, so a failed connection reaches the handler's onFailure rather than
        // being silently resent. The header interceptor runs as an application interceptor, ahead
        // of the network interceptor.
        client = new OkHttpClient.Builder()
                .connectTimeout(connectionTimeout, TimeUnit.MILLISECONDS) //设置连接超时时间
                .writeTimeout(writeTimeout, TimeUnit.MILLISECONDS) //设置写入超时时间
                .readTimeout(readTimeout, TimeUnit.MILLISECONDS)
                .cookieJar(new CookieJarAdapter(cookieStore))
                .addInterceptor(headerInterceptor)//添加头拦截器
                .retryOnConnectionFailure(false)
                .addNetworkInterceptor(new NetworkInterceptor())
                .build();
    }

    /**
     * Every constructor installs a CookieJarAdapter, and newBuilder keeps it, so null comes back
     * only if the cookie jar is not a CookieStoreProvider.
     */
    public CookieStore getCookieStore() {
        CookieJar cookieJar = client.cookieJar();
        if (cookieJar instanceof CookieStoreProvider)
            return ((CookieStoreProvider) cookieJar).getCookieStore();
        else
            return null;
    }

    /**
     * Only requests built by later post calls use the new charset.
     */
    public void setCharset(String charset) {
        this.charset = charset;
    }
    
    public void addHeader(String name, String value) {
        extraHeaders.put(name, value);
    }

    /**
     * The charset is appended to the media type, for example "application/json" becomes
     * "application/json; charset=utf-8". The body string is encoded with that charset. onUri and
     * onHeaders fire on the caller's thread before the call is queued.
     */
    public void post(String url, String data, String mediaType, HttpResponseHandler responseHandler) {
        MediaType type = MediaType.parse(mediaType + "; charset=" + charset);
        Request request = new Request.Builder()
                .url(url)
                .post(RequestBody.create(type, data))
                .build();
        client.newCall(request).enqueue(new ResponseCallback(request, responseHandler));
    }
    
    /**
     * A null factory is ignored. Rebuilding keeps every other setting, and only calls made
     * afterwards use the new factory.
     */
    public void setSSLSocketFactory(SSLSocketFactory sf) {
        if (sf != null) {
            client = client.newBuilder().sslSocketFactory(sf).build();
        }
    }
    
    /**
     * This sets a static level, so it affects every client in the process.
     */
    public void setLoggingEnabled(boolean enabled) {
        Logger.setLoggingEnabled(enabled);
    }
}
