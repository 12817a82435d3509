/*
 * Turns each finished text request into one of two abstract callbacks. On success the reply is
 * opened with the handler's own key through the decrypter shared by all handlers, if both are set.
 * The reply then goes to onSuccess(response, originalResponse). Every failure, whether a server
 * status, a network error or an unreadable reply, is funnelled through notifyCode. notifyCode
 * wraps the code and message as JSON and calls onFailure(code, text), so subclasses only see those
 * two methods.
 */
package com.brinevik.url.handler;

import com.brinevik.http.HttpException;
import com.brinevik.http.TextHttpResponseHandler;

import javax.net.ssl.SSLPeerUnverifiedException;

import okhttp3.Headers;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hands the reply text on without parsing it: onSuccess gets the text opened with the request's
 * key (when a decrypter is set) and the text as received; a failure gets its code and a STATUS/MSG
 * JSON text. successId and failureId name the page functions of the request.
 */
public abstract class ExtraResponseHandler extends TextHttpResponseHandler {
	/**
	 * 响应内容解密器
	 */
	private static ResponseDecrypter decrypter;
	/**
	 * 解密key
	 */
	private String decryptKey;

	public String successId;
	public String failureId;

	public ExtraResponseHandler(String decryptKey) {
		this.decryptKey = decryptKey;
	}

	public static void setDecrypter(ResponseDecrypter decrypter) {
		ExtraResponseHandler.decrypter = decrypter;
	}

	public abstract void onSuccess(String response, String originalResponse);

	public abstract void onFailure(int statusCode, String errResponse);

	@Override
	public void onSuccess(int statusCode, Headers headers, String responseString) {
		String response = responseString;
		// Decryption needs both a per-handler key and the static decrypter; with either missing
		// the raw text passes through unchanged.
		if (decryptKey != null && decrypter != null) {
			response = decrypter.decrypt(responseString, decryptKey);
		}
		// A decrypter that returns null ends as onFailure(-801,
		// {"STATUS":"-801","MSG":"返回数据格式错误"}), and onSuccess is never called.
		if (response == null) {
			notifyCode(-801);
			return;
		}
		onSuccess(response, responseString);
	}

	@Override
	public void onFailure(int statusCode, Headers headers, String responseString, Throwable error) {
		// An HttpException keeps the server's status and its own message; any other error gets a
		// local code: -901 for an unverified certificate, -900 otherwise.
		if (error instanceof HttpException) {
			notifyCode(((HttpException) error).getStatusCode(), error.getMessage());
		} else {
			notifyCode(error instanceof SSLPeerUnverifiedException ? -901 : -900);
		}
	}

	private void notifyCode(int code) {
		notifyCode(code, ErrorCodes.getMessage(code));
	}

	private void notifyCode(int code, String msg) {
		JSONObject error = new JSONObject();
		try {
			// STATUS is stored as a string, so -900 becomes "-900" in the JSON.
			error.put("STATUS", String.valueOf(code));
			error.put("MSG", msg);
		} catch (JSONException e) {
		}
		onFailure(code, error.toString());
	}
}
