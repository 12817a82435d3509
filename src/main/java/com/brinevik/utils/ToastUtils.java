package com.brinevik.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows toasts: either a new one on each call, or one shared toast that is reused so a later
 * message replaces the earlier one.
 */
public abstract class ToastUtils {

	/**
	 * Shared toast, created on first use with that call's context and long duration. Later calls
	 * only change its text.
	 */
	static Toast toast;

	/**
	 * 显示长Toast
	 *
	 * @param context
	 * @param message
	 */
	public static void showLongToast(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}

	/**
	 * 显示短Toast
	 *
	 * @param context
	 * @param message
	 */
	public static void showShortToast(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 显示可自动替换的toast
	 *
	 * @param context
	 * @param message
	 */
	public static void showReplacingToast(Context context, String message) {
		if (toast == null) {
			toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
		} else {
			toast.setText(message);
		}
		toast.show();
	}
}
