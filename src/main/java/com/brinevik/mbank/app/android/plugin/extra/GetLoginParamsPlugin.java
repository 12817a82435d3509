/*
 * Answers the web page's "getLoginParams" request by reading the callback name from the JSON
 * params, building an object with the device IP address, a fixed device type and the device id,
 * and handing it back through the JsCaller. If params cannot be parsed, the error is only printed
 * and no callback runs.
 */
package com.brinevik.mbank.app.android.plugin.extra;

import android.app.Activity;

import com.brinevik.bridge.JsCaller;
import com.brinevik.bridge.BridgeWebViewClient;
import com.brinevik.bridge.plugin.BridgePlugin;
import com.brinevik.utils.DeviceInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class GetLoginParamsPlugin extends BridgePlugin {

	/**
	 * 插件名
	 */
	private final String name = "getLoginParams";

	/**
	 * 构造函数
	 * 
	 * @param activity
	 * @param bridgeClient
	 */
	public GetLoginParamsPlugin(Activity activity, BridgeWebViewClient bridgeClient) {
		super(activity, bridgeClient);
	}

	/**
	 * 接收到对应请求key，开始执行方法
	 * 
	 * @param params
	 * @param jsCaller
	 */
	@Override
	public void execute(String params, JsCaller jsCaller) {
		try {
			JSONObject para = new JSONObject(params);
			// A missing "callback" key yields an empty string, and that empty name is still passed
			// to callWithJson.
			String callback = para.optString("callback");
			JSONObject loginParams = new JSONObject();
			try {
				loginParams.put("LOGIN_IP", DeviceInfo.getIpAddress(activity));
				loginParams.put("DEVICE_TYPE", "A");
				loginParams.put("DEVICE_ID", DeviceInfo.getDeviceId(activity));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			jsCaller.callWithJson(callback, loginParams);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 返回对应方法名
	 * 
	 * @return
	 */
	@Override
	public String pluginName() {
		return name;
	}
}
