/*
 * Orders okhttp cookies by name and then by domain ignoring case, with a null domain treated as
 * empty.
 */
package com.brinevik.http.cookie;

import java.io.Serializable;
import java.util.Comparator;

import okhttp3.Cookie;

class CookieComparator implements Serializable, Comparator<Cookie>
{

    public CookieComparator()
    {
    }

    /**
     * Zero means the same name and domain whatever the path or value, which MemoryCookieStore uses
     * to decide replacement; e.g. sid on A.test and sid on a.test compare equal.
     */
    public int compareCookies(Cookie cookie1, Cookie cookie2)
    {
        int result;
        result = cookie1.name().compareTo(cookie2.name());
        if(result != 0) return result;
        String domain1;
        String domain2;
        if(cookie1.domain() == null)
            domain1 = "";
        else
            domain1 = cookie1.domain();
        if(cookie2.domain() == null)
            domain2 = "";
        else
            domain2 = cookie2.domain();
        result = domain1.compareToIgnoreCase(domain2);
        return result;
    }

    public int compare(Cookie cookie1, Cookie cookie2)
    {
        return compareCookies(cookie1, cookie2);
    }
}
