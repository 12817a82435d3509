package com.brinevik.d.cookie;

public interface CookieStoreProvider
{
    CookieStore getCookieStore();
}
