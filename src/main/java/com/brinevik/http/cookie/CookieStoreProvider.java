/*
 * Supplies the CookieStore a caller should use.
 */
package com.brinevik.http.cookie;

public interface CookieStoreProvider
{
    CookieStore getCookieStore();
}
