/*
 * Turns a text HTTP response into a typed callback. The body is optionally decrypted and kept for
 * getBody, then parsed as a JSON object whose status and message are read under the shared
 * ResponseKeys. When the status equals the success code, onSuccess(T) receives either the whole
 * object or the member under the data key, mapped to dataClass. Any other status goes to
 * onFailure(String, String), and parse or transport problems become negative codes sent through
 * notifyCode.
 */
package com.brinevik.url.handler;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.brinevik.http.HttpException;
import com.brinevik.http.TextHttpResponseHandler;
import com.brinevik.log.Logger;
import com.brinevik.utils.StringUtils;

import javax.net.ssl.SSLPeerUnverifiedException;

import okhttp3.Headers;

public abstract class ResponseHandler<T> extends TextHttpResponseHandler {

	/**
	 * 响应状态关键字
	 */
	private static ResponseKeys statusKeys = new DefaultResponseKeys();
	/**
	 * 接口：只返回接口调用状态
	 */
	private boolean statusOnly = true;
	/**
	 * 解密key
	 */
	private String decryptKey = null;
	/**
	 * 响应内容解密器
	 */
	private static ResponseDecrypter decrypter;
	/**
	 * 服务器返回body
	 */
	private String body;
	/**
	 * json data class
	 */
	private Class<T> dataClass;

	public ResponseHandler(Class<T> dataClass) {
		this(dataClass, "UTF-8", null);
	}

	public ResponseHandler(Class<T> dataClass, String decryptKey) {
		this(dataClass, "UTF-8", decryptKey);
	}

	/**
	 * 自定义编码
	 * 
	 * @param dataClass
	 * @param charsetName
	 * @param decryptKey
	 */
	public ResponseHandler(Class<T> dataClass, String charsetName, String decryptKey) {
		super(charsetName);
		this.decryptKey = decryptKey;
		this.dataClass = dataClass;
		this.statusOnly = false;
	}

	/**
	 * This constructor leaves dataClass null and uses the parent's default charset, so a success
	 * always delivers null data.
	 */
	public ResponseHandler(String decryptKey) {
		this.decryptKey = decryptKey;
		this.statusOnly = true;
	}
	
	public static void setDecrypter(ResponseDecrypter decrypter) {
		ResponseHandler.decrypter = decrypter;
	}

	/**
	 * 调用 .onFailure 给下层
	 * 
	 * @param code
	 */
	private void notifyCode(int code) {
		onFailure(String.valueOf(code), ErrorCodes.getMessage(code));
	}

	private void notifySuccess(T data) {
		try {
			this.onSuccess(data);
		} catch (Exception e) {
			// Wrapping stops a JsonSyntaxException thrown by the subclass callback from being
			// taken for a mapping failure (-800).
			throw new HandlerException(e);
		}
	}

	/**
	 * 在回调前，自定义状态码
	 */
	@Override
	public void onSuccess(int statusCode, Headers headers, String responseString) {
		Logger.debug("APPResponseHandler", "接口返回" + responseString);
		// Decryption happens only when both a per-handler key and the static decrypter are set;
		// otherwise the raw text is parsed.
		if (decryptKey != null && decrypter != null) {
			responseString = decrypter.decrypt(responseString, decryptKey);
			Logger.debug("APPResponseHandler", "接口解密返回:" + responseString);
		}
		// Stored before parsing, so getBody returns the decrypted text even when a failure code
		// follows.
		this.body = responseString;

		String status = "";
		String msg = "";
		try {
			Gson gson = new Gson();
			JsonParser parser = new JsonParser();
			JsonObject object = parser.parse(responseString).getAsJsonObject();
			String statusKey = statusKeys.getStatusKey();
			if (object.has(statusKey)) {
				// getAsString lets both a numeric 1 and a string "1" match the success code "1".
				status = object.get(statusKey).getAsString();
			}
			String msgKey = statusKeys.getMessageKey();
			if (object.has(msgKey)) {
				JsonElement e = object.get(msgKey);
				msg = e.isJsonNull() ? "" : e.getAsString();
			}

			if (statusOnly) {
				if (status.equals(statusKeys.getSuccessCode())) {// 成功
					this.notifySuccess(null);
					return;
				}
			} else {
				String dataKey = statusKeys.getDataKey();
				if (status.equals(statusKeys.getSuccessCode())) {
					// 如果dataKey是空 整个json自动转为data
					if (StringUtils.isEmpty(dataKey)) {
						try {
							// -800 marks text that parsed but did not fit dataClass.
							notifySuccess(gson.fromJson(object, dataClass));
						} catch (JsonSyntaxException e) {
							notifyCode(-800);
						}
					} else {
						// 请求成功
						if (object.has(dataKey)) {
							JsonElement datalist = object.get(dataKey);
							try {
								notifySuccess(gson.fromJson(datalist, dataClass));
							} catch (JsonSyntaxException e) {
								notifyCode(-800);
								return;
							}
						} else {
							// -803 means a success status arrived but the data key was absent.
							notifyCode(-803);
						}
					}
					return;
				}
			}

			// Reached for any non-success status, including "" when the status key is missing.
			onFailure(status, msg);
		} catch (HandlerException e) {
			// Rethrown so that an error from the callback escapes instead of being reported as
			// -801.
			throw new IllegalArgumentException(e);
		} catch (Exception e) {
			// -801 covers any other failure, such as text that is not a JSON object.
			notifyCode(-801);
		}
	}
	
	/**
	 * 在异常请求时，做json自定义格式转化；http,SocketTimeoutException....
	 */
	@Override
	public void onFailure(int statusCode, Headers headers, String responseString, Throwable error) {
		error.printStackTrace();
		// An HttpException keeps its own status code and message. SSLPeerUnverifiedException maps
		// to -901, and any other throwable maps to -900.
		if (error instanceof HttpException) {
			HttpException e = (HttpException) error;
			onFailure(String.valueOf(e.getStatusCode()), e.getMessage());
		} else {
			notifyCode(error instanceof SSLPeerUnverifiedException ? -901:-900);
		}
	}

	public abstract void onSuccess(T data);

	public abstract void onFailure(String statusCode, String msg);
	
	public String getBody() {
		return body;
	}

	/**
	 * 为响应数据key分配并进行规则定义
	 */
	public interface ResponseKeys {
		/**
		 * 请求返回成功的状态码value
		 * 
		 * @return
		 */
		String getSuccessCode();

		String getStatusKey();

		String getMessageKey();

		String getDataKey();
	}
}
