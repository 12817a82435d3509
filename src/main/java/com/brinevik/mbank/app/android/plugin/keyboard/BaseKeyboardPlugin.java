/*
 * Base for the secure-keyboard plugins. activeCount and keyboard belong to each plugin instance,
 * while the static sharedKeyboard is common to every subclass, so a new keyboard from any plugin
 * first closes the last one shown.
 */
package com.brinevik.mbank.app.android.plugin.keyboard;

import android.app.Activity;

import com.brinevik.android.widget.keyboard.YTSafeKeyboard;
import com.brinevik.bridge.BridgeWebViewClient;
import com.brinevik.bridge.plugin.BridgePlugin;

public abstract class BaseKeyboardPlugin extends BridgePlugin {

	// 显示中的键盘计数
	protected int activeCount = 0;

	// 定义一个静态的软键盘，实现单例操作，同一时间只能显示一个键盘
	protected static YTSafeKeyboard sharedKeyboard;

	// 当前插件创建的键盘
	protected YTSafeKeyboard keyboard;

	public BaseKeyboardPlugin(Activity activity, BridgeWebViewClient bridgeWebViewClient) {
		super(activity, bridgeWebViewClient);
	}

}
