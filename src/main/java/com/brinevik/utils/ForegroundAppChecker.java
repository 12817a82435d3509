package com.brinevik.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import com.brinevik.log.Logger;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Decides whether the app in the foreground is this one or a package in trustedPackages. Below
 * Lollipop it asks ActivityManager for the top task. On newer releases it scans the running
 * processes for a foreground one whose processState field, read by reflection, equals 2. The
 * detected name is logged, then compared against this app's package name.
 */
public class ForegroundAppChecker {
	/**
	 * Extra package names counted as foreground; an exact string match against the detected name
	 * sets the result to true.
	 */
	private static List<String> trustedPackages = new ArrayList<>();

	public static boolean isForegroundApp(Context context) {
		String runningActivityPackageName = "";
		boolean isForeground = false;

		// 判断版本是否在5.0以下
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			ActivityManager am = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningTaskInfo> runningTasks = null;
			try {
				// Without the GET_TASKS permission this throws SecurityException. The exception is
				// logged and leaves the detected name empty.
				runningTasks = am.getRunningTasks(1);
			} catch (SecurityException e) {
				// 缺少<android.permission.GET_TASKS>权限
				Logger.error("AntiHijackingUtil", "缺少<android.permission.GET_TASKS>权限");
			}
			if (runningTasks != null) {
				runningActivityPackageName = runningTasks.get(0).topActivity
						.getPackageName();
			}
		} // 判断版本是否是 5.0+
		else {
			runningActivityPackageName = getRunningPackageName(context);
		}
		Logger.debug("AntiHijackingUtil", "[runningActivityPackageName]"
				+ runningActivityPackageName);
		Logger.debug("AntiHijackingUtil",
				"[contextPackageName]" + context.getPackageName());
		// This app's own package name is checked first; the trusted list can only turn false into
		// true.
		isForeground = context.getPackageName().equals(
				runningActivityPackageName);
		for (String trustedPackage : trustedPackages) {
			if (trustedPackage.equals(runningActivityPackageName)) {
				isForeground = true;
			}
		}
		return isForeground;

	}

	/**
	 * 获取正在运行的包名
	 *
	 * @param context
	 * @return
	 */
	private static String getRunningPackageName(Context context) {
		// 5.0以后需要用这个方法获取正在运行的包名
		// 最终包名
		String proc = "";
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);

		Field field = null;
		try {
			// processState is reached by reflection. If the lookup fails, the method returns an
			// empty name at once.
			field = ActivityManager.RunningAppProcessInfo.class
					.getDeclaredField("processState");
		} catch (Exception e) {
		}

		// 不能获取processState字段，直接退出
		if (field == null) {
			return proc;
		}

		List<ActivityManager.RunningAppProcessInfo> procList = activityManager
				.getRunningAppProcesses();
		ActivityManager.RunningAppProcessInfo currentProcInfo = null;

		for (ActivityManager.RunningAppProcessInfo procInfo : procList) {
			// Only processes marked foreground with an unknown importance reason are considered.
			// The first whose processState reads 2 is taken.
			if (procInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
					&& procInfo.importanceReasonCode == ActivityManager.RunningAppProcessInfo.REASON_UNKNOWN) {
				Integer state = null;
				try {
					state = field.getInt(procInfo);
				} catch (Exception e) {
				}
				if (state != null && state == 2) {
					currentProcInfo = procInfo;
					break;
				}
			}
		}

		if (currentProcInfo != null) {
			// The process name is what gets compared with package names, so it matches only when
			// the process carries its package's name.
			proc = currentProcInfo.processName;
		}

		return proc;
	}

}
