package com.brinevik.http.cookie;

import java.io.Serializable;
import java.util.Comparator;

import okhttp3.Cookie;

class CookieComparator implements Serializable, Comparator
{

    public CookieComparator()
    {
    }

    public int compareCookies(Cookie kill1, Cookie kill2)
    {
        int result;
        result = kill1.name().compareTo(kill2.name());
        if(result != 0) return result;
        String s;
        String s1;
        if(kill1.domain() == null)
            s = "";
        else
            s = kill1.domain();
        if(kill2.domain() == null)
            s1 = "";
        else
            s1 = kill2.domain();
        result = s.compareToIgnoreCase(s1);
        return result;
    }

    public int compare(Object obj, Object obj1)
    {
        return compareCookies((Cookie)obj, (Cookie)obj1);
    }
}
