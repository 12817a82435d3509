/*
 * Shows a numeric password keyboard for the web page. Each key press sends only an asterisk mask.
 * On hide, the input is encrypted with CryptoUtil and delivered once as a JSON object with passVal
 * and showVal, after which the request fields are cleared. Those cleared fields let the state
 * listener skip later hides that have no pending request. The shared static slot makes a new
 * request close a keyboard left open by any keyboard plugin.
 */
package com.brinevik.mbank.app.android.plugin.keyboard;

import android.app.Activity;

import com.brinevik.android.widget.keyboard.YTSafeKeyboard;
import com.brinevik.android.widget.keyboard.assist.KeyboardHideState;
import com.brinevik.android.widget.keyboard.assist.KeyboardType;
import com.brinevik.android.widget.keyboard.listener.KeyboardInputListener;
import com.brinevik.android.widget.keyboard.listener.KeyboardStateListener;
import com.brinevik.bridge.JsCaller;
import com.brinevik.bridge.BridgeWebViewClient;
import com.brinevik.mbank.app.android.application.MyApplication;
import com.brinevik.mbank.util.security.CryptoUtil;
import com.brinevik.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数字密码键盘，对应KeyboardType.NUMBER 该键盘将对输入内容加密后传给回调程序
 */
public class TPwdKeyboardPlugin extends BaseKeyboardPlugin {

	private final String name = "showTPwdKeyboard";

	String keyboardId;
	String callback;
	String random;
	JsCaller callbackHandler;

	// 构造函数
	public TPwdKeyboardPlugin(Activity activity, BridgeWebViewClient bridgeClient) {
		super(activity, bridgeClient);
	}

	// 安全键盘状态监听器
	private KeyboardStateListener stateListener = new KeyboardStateListener() {

		// 键盘隐藏时如果有响应的回调，则生成密文返回
		@Override
		public void onHideKeyboard(YTSafeKeyboard keyboard, KeyboardHideState keyboardHideState) {
			// Once a result has been sent, all three fields are empty, so another hide event for
			// that request stops here without changing the count or calling back twice. A request
			// that sent empty id, callback and random also ends here.
			if (StringUtils.isEmpty(keyboardId) && StringUtils.isEmpty(callback) && StringUtils.isEmpty(random)) {
				return;
			}
			--activeCount;
			if (activeCount == 0) {
				JsCaller.enabled = true;
				final String javascript = "_hideKeyboard(" + JSONObject.quote(keyboardId) + ")";
				bridge.executeJs(javascript);
			}
			// Empty input leaves both values empty. A six-digit input gives showVal "******" and
			// passVal the encrypted text.
			String passVal = "";
			String showVal = "";
			String inputText = keyboard.getInputText();
			if (!StringUtils.isEmpty(inputText)) {
				passVal = CryptoUtil.encrypt(MyApplication.getInstance(), inputText);
				for (int i = 0; i < inputText.length(); i++) {
					showVal += "*";
				}
			}
			JSONObject returnJson = new JSONObject();
			try {
				returnJson.put("passVal", passVal);
				returnJson.put("showVal", showVal);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			JsCaller.enabled = true;
			// The result goes as a JSONObject through callWithJson, not as a quoted string as in
			// LPwdKeyboardPlugin.
			callbackHandler.callWithJson(callback, returnJson);
			// This reset arms the guard at the top of onHideKeyboard for the next hide event.
			keyboardId = "";
			callback = "";
			random = "";
		}

		// 键盘显示时不做处理
		@Override
		public void onShowKeyboard(YTSafeKeyboard keyboard) {
		}

	};

	// 键盘输入监听器
	private KeyboardInputListener inputListener = new KeyboardInputListener() {

		// 每次输入后按输入长度回传掩码
		@Override
		public void afterKeyInput(YTSafeKeyboard keyboard, String inputText, int inputLength) {
			// The mask length comes from inputLength, so 3 gives "***"; passVal is the constant
			// "1" here, and ciphertext is only sent when the keyboard hides.
			String showVal = "";
			for (int i = 0; i < inputLength; i++) {
				showVal += "*";
			}
			JSONObject returnJson = new JSONObject();
			try {
				returnJson.put("passVal", "1");
				returnJson.put("showVal", showVal);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			JsCaller.enabled = true;
			callbackHandler.callWithJson(callback, returnJson);
		}
	};

	// 根据参数弹框
	@Override
	public void execute(String params, JsCaller jsCaller) {
		try {
			if (keyboard != null && keyboard.isShowing()) { // 键盘存在时，不操作
				return;
			}
			if (sharedKeyboard != null) {
				if (sharedKeyboard.isShowing())
					sharedKeyboard.hideKeyboard();
				sharedKeyboard = null;
			}
			++activeCount;
			callbackHandler = jsCaller;
			JSONObject obj = new JSONObject(params);
			// A missing or non-numeric "len" makes getInt throw, and the catch only prints it, so
			// no keyboard is shown.
			int len = obj.getInt("len");
			keyboardId = obj.optString("id");
			callback = obj.optString("callback");
			// random is checked only for emptiness in the hide guard.
			random = obj.optString("random");

			// The keyboard type is NUMBER, the same as NumberKeyboardPlugin, but the third
			// constructor argument is true here instead of false.
			keyboard = new YTSafeKeyboard(activity, KeyboardType.NUMBER, true, len, null);
			keyboard.setKeyRandom(false);// 按键不乱序
			keyboard.setKeyPressTip(1);// 按键显示状态
			keyboard.setKeyboardInputListener(inputListener);
			keyboard.setKeyboardStateListener(stateListener);
			keyboard.showKeyboard();
			sharedKeyboard = keyboard;
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	// 返回插件名
	@Override
	public String pluginName() {
		return name;
	}
}
