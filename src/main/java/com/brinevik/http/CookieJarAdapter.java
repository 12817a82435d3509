/*
 * Bridges the project's CookieStore to OkHttp's CookieJar: every cookie a response sets goes into
 * the store, and each request gets back the stored cookies that fit its URL. Exposing the store
 * lets AsyncHttpClient.getCookieStore reach it through the OkHttp client.
 */
package com.brinevik.http;

import java.util.ArrayList;
import java.util.List;

import com.brinevik.http.cookie.CookieStore;
import com.brinevik.http.cookie.CookieStoreProvider;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * Adapter and Wrapper for CookieStore to implement CookieJar from the okhttp3 library.
 */
public class CookieJarAdapter implements CookieStoreProvider, CookieJar {
    private final CookieStore cookieStore;

    public CookieJarAdapter(CookieStore cookieStore) {
        this.cookieStore = cookieStore;
    }

    @Override public CookieStore getCookieStore() {
        return cookieStore;
    }

    /**
     * Filters the store's full list with Cookie.matches, which checks domain, path and the secure
     * flag against the URL. A null list or null entries yield no cookies instead of an error.
     */
    @Override public List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> matching = new ArrayList<Cookie>();
        List<Cookie> cookies = cookieStore.getCookies();
        if (cookies != null) {
            for (Cookie cookie : cookies) {
                if (cookie != null && cookie.matches(url)) {
                    matching.add(cookie);
                }
            }
        }
        return matching;
    }

    @Override public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        cookieStore.addCookies(cookies);
    }
}
