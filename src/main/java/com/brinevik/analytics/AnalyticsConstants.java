/*
 * Mutable static settings holding upload paths, a bank code, a session ID and GPS coordinates; any
 * code may reassign them.
 */
package com.brinevik.analytics;

public class AnalyticsConstants {
    public static String ffUploadPath = "/ff/transMsg";
    public static String forwardUploadPath = "/forward/transMsg";
    public static String bankCode = "001";
    public static String sessionId = "";
    public static String gpsLatitude = "";
    public static String gpsLongitude = "";
}
