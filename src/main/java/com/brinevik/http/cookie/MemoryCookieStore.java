/*
 * Keeps cookies in an in-memory list guarded by the instance lock, where a new cookie replaces any
 * stored one with the same name and domain.
 */
package com.brinevik.http.cookie;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import okhttp3.Cookie;

public class MemoryCookieStore implements CookieStore
{

    public MemoryCookieStore()
    {
        cookies = new ArrayList<Cookie>();
        comparator = new CookieComparator();

    }

    public synchronized List<Cookie> getCookies()
    {
        // Returns a copy, so callers can iterate without holding the lock and cannot change the
        // store.
        return Collections.unmodifiableList(new ArrayList<Cookie>(cookies));
    }

    public synchronized void addCookies(List<Cookie> cookieList)
    {
        if(cookieList != null)
        {
            for(Cookie cookie : cookieList)
                addCookie(cookie);
        }
    }

    /**
     * The old entry is removed before the expiry check, so an already expired cookie deletes its
     * match and is not stored. At most one match exists, because every add first removes one.
     */
    public synchronized void addCookie(Cookie c)
    {
        if(c == null)
            return;
        // Replace an existing cookie with the same name and domain
        Iterator<Cookie> iterator = cookies.iterator();
        while(iterator.hasNext())
        {
            Cookie currentCookie = iterator.next();
            if(comparator.compare(c, currentCookie) == 0)
            {
                iterator.remove();
                break;
            }
        }

        if(c.expiresAt() > System.currentTimeMillis())
            cookies.add(c);
    }

    public synchronized void clear()
    {
        cookies.clear();
    }

    public String toString()
    {
        return cookies.toString();
    }

    private final ArrayList<Cookie> cookies;
    private final Comparator<Cookie> comparator;
}
