/*
 * Storage contract for okhttp cookies: read all, add a batch, clear.
 */
package com.brinevik.http.cookie;

import java.util.List;

import okhttp3.Cookie;

public interface CookieStore
{
    List<Cookie> getCookies();

    void addCookies(List<Cookie> cookies);

    void clear();

}
