/*
 * Shows a decimal-amount keyboard when the page asks and returns every edit as plain text. execute
 * hides any keyboard held in the shared static slot, parses len, text, id and callback, preloads
 * text if given, shows the keyboard and stores it in the slot. Each key press sends the current
 * input to the stored callback. When this plugin's shown count drops back to zero, the page's
 * _hideKeyboard runs with the request id.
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
import com.brinevik.log.Logger;
import com.brinevik.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 小数键盘，对应KeyboardType.MONEY
 * 该键盘将输入内容直接传给回调程序
 */
public class MoneyKeyboardPlugin extends BaseKeyboardPlugin {

	/*
	 * 插件名
	 */
	private final String name = "showMoneyKeyboard";

	/**
	 * These are set per request and read by both listeners, so they always describe the latest
	 * execute call.
	 */
	String keyboardId;
	String callback;
	JsCaller callbackHandler;

	// 构造函数
	public MoneyKeyboardPlugin(Activity activity, BridgeWebViewClient bridgeClient) {
		super(activity, bridgeClient);
	}

	// 安全键盘状态监听器
	private KeyboardStateListener stateListener = new KeyboardStateListener() {

		// 最后一个键盘隐藏时通知H5
		@Override
		public void onHideKeyboard(YTSafeKeyboard keyboard, KeyboardHideState keyboardHideState) {
			// This mirrors the ++activeCount in execute; e.g. one show followed by one hide takes
			// the count from 1 to 0, which triggers the page notification.
			--activeCount;
			if (activeCount == 0) {
				JsCaller.enabled = true;
				// quote escapes the id and wraps it in double quotes, so an id such as a"b stays
				// one string argument.
				final String javascript = "_hideKeyboard(" + JSONObject.quote(keyboardId) + ")";
				bridge.executeJs(javascript);
			}
		}

		// 键盘显示时不做操作
		@Override
		public void onShowKeyboard(YTSafeKeyboard keyboard) {
		}
	};

	// 键盘输入监听器
	private KeyboardInputListener inputListener = new KeyboardInputListener() {

		// 每次输入后将输入内容回调给H5
		@Override
		public void afterKeyInput(YTSafeKeyboard keyboard, String inputText, int inputLength) {
			JsCaller.enabled = true;
			Logger.debug("MoneyKeyboardPlugin", "afterKeyInput-normalInputListener");
			// The input is sent as a quoted string argument, unmasked.
			callbackHandler.callWithQuotedArg(callback, inputText);
		}
	};

	// 根据参数弹框
	@Override
	public void execute(String params, JsCaller jsCaller) {
		try {
			// While this plugin's keyboard is visible, new requests are ignored and the count is
			// left unchanged.
			if (keyboard != null && keyboard.isShowing()) { // 键盘存在时，不操作
				return;
			}
			if (sharedKeyboard != null) {
				// The previous keyboard is hidden before the slot is cleared; the slot is filled
				// again with the new keyboard at the end of this method.
				if (sharedKeyboard.isShowing())
					sharedKeyboard.hideKeyboard();
				sharedKeyboard = null;
			}
			++activeCount;
			callbackHandler = jsCaller;
			JSONObject obj = new JSONObject(params);
			String text = obj.optString("text");
			// A missing or non-numeric "len" throws here, and the catch only prints the error, so
			// no keyboard appears.
			int len = obj.getInt("len");
			keyboardId = obj.optString("id");
			callback = obj.optString("callback");

			keyboard = new YTSafeKeyboard(activity, KeyboardType.MONEY, false, len, null);
			keyboard.setKeyRandom(false);
			keyboard.setKeyPressTip(1);// 按键显示状态
			// 判断是否有文本内容，如果有则设置内容，并且光标移动到最后位置
			if (!StringUtils.isEmpty(text)) {
				// With text "12.5", the keyboard starts with that value and the position argument
				// is 4.
				keyboard.setInputText(text, text.length());
			}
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
