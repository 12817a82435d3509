/*
 * Stateless static helpers that read device, network and app facts from a Context. On failure they
 * fall back to "" or "NONE" rather than throwing.
 */
package com.brinevik.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.File;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * 设备与应用信息
 */
public class DeviceInfo {

    /**
     * 设备 ID（ANDROID_ID），取不到时为 null
     */
    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * 设备序号：本机安装 ID，同时保存在外部存储和 SharedPreferences 中
     */
    public static String getDeviceSeq(Context context) {
        return InstallationId.getInstallationId(context);
    }

    /**
     * 外部存储中保存安装 ID 的目录名
     */
    public static String getDeviceFolderName(Context context) {
        return context.getPackageName();
    }

    /**
     * 运营商名称
     */
    public static String getCarrierName(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // A device without a telephony service yields an empty string rather than null.
        return manager == null ? "" : manager.getNetworkOperatorName();
    }

    /**
     * 网络类型："WIFI"、"MOBILE"，无网络时为 "NONE"
     */
    public static String getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        // Any connected type other than Wi-Fi, for example Ethernet, is reported as "MOBILE".
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE";
    }

    /**
     * 本机第一个非回环的 IPv4 地址，没有时为空串
     */
    public static String getIpAddress(Context context) {
        try {
            // Interfaces and addresses are walked in the order the system lists them, and the
            // first match wins.
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    // A 4-byte raw address is IPv4; 16-byte IPv6 addresses are skipped.
                    if (!address.isLoopbackAddress() && address.getAddress().length == 4) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * 应用版本名（清单中的 versionName）
     */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Looking up the app's own package should normally succeed; the empty string covers
            // the checked exception.
            return "";
        }
    }

    /**
     * sp 换算为像素（随系统字体缩放）
     */
    public static int sp2px(Context context, float spValue) {
        // Adding 0.5 before the int cast rounds half up: 14sp at scaledDensity 1.5 gives 21.0+0.5
        // → 21, and 7sp gives 10.5+0.5 → 11.
        return (int) (spValue * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    /**
     * 设备是否已 root：系统路径中存在 su
     */
    public static boolean isRooted() {
        String[] paths = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sd/xbin/su", "/data/local/xbin/su", "/data/local/bin/su"};
        for (String path : paths) {
            // Any one existing path is enough to return true; the paths are only checked for
            // existence, never run.
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    /**
     * dp 转像素
     */
    public static int dpToPx(Context context, int dp) {
        // Same rounding as sp2px but with density, which ignores font scaling: 5dp at 1.5 gives
        // 7.5+0.5 → 8.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
