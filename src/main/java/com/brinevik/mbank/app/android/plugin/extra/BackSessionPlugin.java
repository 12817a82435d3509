/*
 * Handles the web page's "backSession" request by turning its JSON payload into a
 * BackSessionParams object with Gson and storing it as the current user in the LoginManager
 * singleton; nothing is reported back to the page.
 */
package com.brinevik.mbank.app.android.plugin.extra;

import android.app.Activity;

import com.google.gson.Gson;
import com.brinevik.bridge.JsCaller;
import com.brinevik.bridge.BridgeWebViewClient;
import com.brinevik.bridge.plugin.BridgePlugin;
import com.brinevik.mbank.app.android.model.dealer.BackSessionParams;
import com.brinevik.mbank.app.utils.LoginManager;

public class BackSessionPlugin extends BridgePlugin {

	/**
	 * 插件名
	 */
	private final String name = "backSession";

	/**
	 * 构造函数
	 * 
	 * @param activity
	 * @param bridgeClient
	 */
	public BackSessionPlugin(Activity activity, BridgeWebViewClient bridgeClient) {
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
		// Gson fills fields from matching JSON keys and leaves absent ones at their defaults; a
		// malformed payload throws an unchecked exception out of execute, and jsCaller is never
		// used, so no callback fires.
		BackSessionParams backSessionParams = new Gson().fromJson(params, BackSessionParams.class);
		LoginManager.getInstance().setUser(backSessionParams);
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
