/*
 * Builds one JSON event per report call and hands its text to the single EventFileStore owned by a
 * lazily created singleton. report starts from fields every event shares, such as times, device,
 * network and app details, then adds fields by event type. Type 5 copies its fields from
 * caller-supplied JSON, while other types get a type code, a creation time and the raw content.
 * Any exception, including malformed type 5 content, drops the event without notice.
 */
package com.brinevik.analytics.event;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.brinevik.analytics.AnalyticsConstants;
import com.brinevik.utils.DeviceInfo;
import com.brinevik.utils.DisplayUtils;
import com.brinevik.utils.prefs.PrefsUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class EventReporter {
    /**
     * volatile so the double-checked locking in getInstance hands other threads a fully built
     * reporter.
     */
    private static volatile EventReporter instance;
    private EventFileStore eventStore;

    /**
     * Private, so the instance from getInstance is the only reporter, and its store is the only
     * one this class writes through.
     */
    private EventReporter() {
        this.eventStore = new EventFileStore();
    }

    public static EventReporter getInstance() {
        if (instance == null) {
            synchronized (EventReporter.class) {
                if (instance == null) {
                    instance = new EventReporter();
                }
            }
        }

        return instance;
    }

    public void report(Context context, int eventType, String eventContent) {
        try {
            JSONObject jsonObject = this.buildCommonFields(context);
            // A key missing from the payload becomes an empty string through optString, and empty
            // content leaves just the common fields.
            if (5 == eventType) {
                if (!TextUtils.isEmpty(eventContent)) {
                    JSONObject payload = new JSONObject(eventContent);
                    jsonObject.put("mt", payload.optString("mt"));
                    jsonObject.put("ct", payload.optString("ct"));
                    jsonObject.put("en", payload.optString("en"));
                    jsonObject.put("fp", payload.optString("fp"));
                    jsonObject.put("pp", payload.optString("pp"));
                    jsonObject.put("st", payload.optString("st"));
                    jsonObject.put("ce", payload.optString("ce"));
                }
            } else {
                String messageTypeCode;
                // Types 1 to 4 set mt to the same digit; any other type apart from 5 gets no mt
                // but still gets ct and ce.
                switch(eventType) {
                    case 1:
                        messageTypeCode = "1";
                        jsonObject.put("mt", messageTypeCode);
                        break;
                    case 2:
                        messageTypeCode = "2";
                        jsonObject.put("mt", messageTypeCode);
                        break;
                    case 3:
                        messageTypeCode = "3";
                        jsonObject.put("mt", messageTypeCode);
                        break;
                    case 4:
                        messageTypeCode = "4";
                        jsonObject.put("mt", messageTypeCode);
                        break;
                }

                // Uses the same pattern as stt in buildCommonFields, so both times read alike.
                jsonObject.put("ct", (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")).format(new Date()));
                if (!TextUtils.isEmpty(eventContent)) {
                    jsonObject.put("ce", eventContent);
                }
            }

            // Reached only when building the JSON succeeded; the disk write happens later on the
            // store's executor.
            this.eventStore.append(jsonObject.toString());
        } catch (Exception ignored) {
        }

    }

    /**
     * Reads device details, preferences and the static session and GPS values at call time, so
     * each event records their current state. ij is 1 on a rooted device, ind is 1 when the
     * first_start preference holds "Y", and gps joins latitude and longitude with a comma.
     */
    private JSONObject buildCommonFields(Context context) throws JSONException {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return (new JSONObject()).put("stt", sdf.format(new Date())).put("bc", AnalyticsConstants.bankCode).put("ci", "01010201").put("si", AnalyticsConstants.sessionId).put("cn", DeviceInfo.getCarrierName(context)).put("nw", DeviceInfo.getNetworkType(context)).put("clt", "Android").put("dn", DeviceInfo.getDeviceId(context)).put("dm", "" + Build.BRAND + " " + Build.MODEL).put("sv", "Android " + Build.VERSION.RELEASE).put("bv", DeviceInfo.getVersionName(context)).put("rn", "" + DisplayUtils.getScreenWidth(context) + "*" + DisplayUtils.getScreenHeight(context)).put("ia", DeviceInfo.getIpAddress(context)).put("ij", DeviceInfo.isRooted() ? 1 : 0).put("ind", "Y".equals(PrefsUtil.getRawValue("first_start")) ? 1 : 0).put("gps", AnalyticsConstants.gpsLatitude + "," + AnalyticsConstants.gpsLongitude).put("ad", PrefsUtil.getString("address", ""));
    }
}
