/*
 * clear() snapshots ApiClient's cookies and then cancels all requests. getSession() returns that
 * snapshot as an Object, and restore() adds such a list back into the client's cookie store when a
 * store exists.
 */
package com.brinevik.android.application;

import com.brinevik.http.cookie.CookieStore;
import com.brinevik.url.handler.ApiClient;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;

/**
 * 会话管理：会话即全局 client 的 cookie。清除时保留一份，可再恢复
 */
public class SessionManager {

	private List<Cookie> session;

	public SessionManager(YTBaseApplication application) {
	}

	public void clear() {
		List<Cookie> cookies = ApiClient.getCookies();
		// The list is copied, so the snapshot does not follow later changes to the client's list;
		// a null list stays null.
		session = cookies == null ? null : new ArrayList<Cookie>(cookies);
		ApiClient.cancelAll();
	}

	public Object getSession() {
		return session;
	}

	@SuppressWarnings("unchecked")
	public void restore(Object session) {
		CookieStore cookieStore = ApiClient.httpClient.getCookieStore();
		if (cookieStore != null) {
			// The argument is cast to List<Cookie>, so it must be a value from getSession or
			// another cookie list.
			cookieStore.addCookies((List<Cookie>) session);
		}
	}
}
