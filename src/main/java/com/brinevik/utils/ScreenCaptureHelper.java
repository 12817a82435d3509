package com.brinevik.utils;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Clears FLAG_SECURE on an activity's window, which allows screenshots of it.
 */
public class ScreenCaptureHelper {
	/**
	 * 设置允许截屏
	 */
	public static void allowScreenCapture(Activity activity) {
		// 清除 FLAG_SECURE，允许截屏
		activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
	}
}
