/*
 * Sends HTTP requests through AsyncHttpClient instances that createClient sets up. A body comes
 * either from a RequestBody or as text, then passes through processParam, where an optional static
 * ParamTransformer can rewrite it for a urlKey. The get family sends through the shared
 * httpClient, whose cookie store backs getCookies and cancelAll. The post family builds a new
 * client on every call. downloadCaptcha decodes a binary response into a Bitmap for an
 * ImageCallback.
 */
package com.brinevik.url.handler;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.brinevik.http.cookie.CookieStore;
import com.brinevik.http.AsyncHttpClient;
import com.brinevik.http.BinaryHttpResponseHandler;
import com.brinevik.http.HttpResponseHandler;
import com.brinevik.http.SslUtils;
import com.brinevik.url.body.RequestBody;
import com.brinevik.utils.StringUtils;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.Headers;

/**
 * 处理http请求的全局应用client
 * 
 */
public class ApiClient {

	/**
	 * Built once when the class loads and shared by every get-family call.
	 */
	public static AsyncHttpClient httpClient = createClient();
	private static ParamTransformer paramTransformer;
	
	public static interface ImageCallback {
		/** 
		 * 加载图片
		 * @param source
		 * @param b
		 */
		void onImageLoaded(String source, Bitmap b);
		/**
		 * 加载失败
		 * @param source
		 * @param errorCode
		 * @param msg
		 */
		void onImageError(String source, int errorCode, String msg);
	}
	
	public static interface ParamTransformer {
		String transform(String params, String urlKey);
	}

	/**
	 * An empty body short-circuits to "" and is never transformed. The transformer applies only
	 * when it is set and urlKey is non-empty.
	 */
	public static String processParam(String params, String urlKey) {
		if (StringUtils.isEmpty(params)) {
			return "";
		}
		return paramTransformer != null && !StringUtils.isEmpty(urlKey) ? paramTransformer.transform(params, urlKey) : params;
	}
	
	/**
	 * 获取即时的cookie
	 * @return
	 */
	public static List<Cookie> getCookies() {
		CookieStore cookieStore = httpClient.getCookieStore();
		if (cookieStore != null) {
			return cookieStore.getCookies();
		}
		// Returns null, not an empty list, when the client has no cookie store.
		return null;
	}

	public static void setParamTransformer(ParamTransformer paramTransformer) {
		ApiClient.paramTransformer = paramTransformer;
	}
	
	public static void downloadCaptcha(final String url, final ImageCallback callback) {
		// Because params is empty, processParam returns "" whatever the urlKey, so the request
		// carries an empty body.
		ApiClient.getJson(url, "", new BinaryHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Headers headers, byte[] responseBody) {
				// decodeByteArray returns null for bytes it cannot decode, and that case is
				// reported just like a transport failure.
				Bitmap bitmap = BitmapFactory.decodeByteArray(responseBody, 0, responseBody.length);
				if (bitmap != null) {
					callback.onImageLoaded(url, bitmap);
				} else {
					callback.onImageError(url, -1, "验证码下载失败");
				}
			}

			@Override
			public void onFailure(int statusCode, Headers headers, byte[] responseBody, Throwable error) {
				callback.onImageError(url, -1, "验证码下载失败");
			}
		}, null);
	}
	
	/**
	 * 使用全局client发送请求
	 * 
	 * @param url
	 * @param params
	 * @param responseHandler
	 * @param urlKey
	 */
	public static void getWithParams(String url, RequestBody params, HttpResponseHandler responseHandler, String urlKey) {
		// These defaults apply only when params is null, which gives an empty JSON body.
		String contentType = "application/json";
		String paramsString = "";
		if (params != null) {
			contentType = params.getContentType();
			paramsString = params.getBodyString();
		}
		get(url, paramsString, contentType, responseHandler, urlKey);
	}

	public static void getJson(String url, String params, HttpResponseHandler responseHandler, String urlKey) {
		get(url, params, "application/json", responseHandler, urlKey);
	}
	
	public static void get(String url, String params, String contentType, HttpResponseHandler responseHandler, String urlKey) {
		params = processParam(params, urlKey);
		// The request is sent as a POST through the shared httpClient.
		ApiClient.httpClient.post(url, params, contentType, responseHandler);
	}

	public static void postWithParams(String url, RequestBody params, HttpResponseHandler responseHandler, String urlKey) {
		String contentType = "application/json";
		String paramsString = "";
		if (params != null) {
			contentType = params.getContentType();
			paramsString = params.getBodyString();
		}
		post(url, paramsString, contentType, responseHandler, urlKey);
	}
	
	public static void post(String url, String params, String contentType, HttpResponseHandler responseHandler, String urlKey) {
		// A new client is built for each call instead of reusing httpClient, and SslUtils supplies
		// its SSL socket factory.
		AsyncHttpClient client = createClient();
		client.setSSLSocketFactory(SslUtils.createSslSocketFactory());
		params = processParam(params, urlKey);
		client.post(url, params, contentType, responseHandler);
	}

	/**
	 * 清除全局client的cookie。可用于重新登陆刷新cookie。
	 */
	public static void cancelAll() {
		CookieStore cookieStore = httpClient.getCookieStore();
		if (cookieStore != null) {
			cookieStore.clear();
		}
	}

	private static AsyncHttpClient createClient() {
		// Every client gets the same fixed constructor values, a user-agent header, the UTF-8
		// charset and logging switched off.
		AsyncHttpClient client = new AsyncHttpClient(60000, 10000, 20000);
		client.addHeader("user-agent", "android");
		client.setCharset("utf-8");
		client.setLoggingEnabled(false);
		return client;
	}
}
