/*
 * Shows a native date or time picker for a page field and returns the choice as text formatted by
 * the current pattern. execute takes an optional "format" from the JSON argument and chooses the
 * time picker when it contains "HH:mm", otherwise the date picker. Both dialogs are created on
 * first use and then reused. The reused listeners read the shared callback and formatter fields,
 * so each call's callback name and pattern apply to the next selection. After reporting the
 * choice, the page's keyboard is hidden through JS.
 */
package com.brinevik.mbank.app.android.plugin.common;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.brinevik.bridge.BridgeWebViewClient;
import com.brinevik.bridge.JsCaller;
import com.brinevik.bridge.plugin.BridgePlugin;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 日期、时间选择插件
 *
 */
public class CalendarPlugin extends BridgePlugin {
    
    private final String pluginId = "showCalendarView";

    /**
     * Created on the first date request and kept, so its listener and starting date come from that
     * first call.
     */
    DatePickerDialog dateDialog;

    TimePickerDialog timeDialog;

    /**
     * Starts as year-month-day. A "format" argument replaces it, and the new pattern stays in
     * force for later calls that pass no format.
     */
    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * 最近一次调用的回调函数名，对话框只创建一次，选中后回调它
     */
    String callback;

    public CalendarPlugin(Activity activity, BridgeWebViewClient bridge) {
        super(activity, bridge);
    }

    @Override
    public String pluginName() {
        return pluginId;
    }

    private void showDatePicker(JSONObject json, final JsCaller caller) {

        String min = json.optString("min");
        String max = json.optString("max");
        // Overwrites the shared name, so the reused dialog reports to the latest caller's
        // function. The listener still uses the JsCaller captured when the dialog was made.
        callback = json.optString("callback");

        // The dialog first opens on today's date.
        Calendar c = Calendar.getInstance();
        if (dateDialog == null) {
            dateDialog = new DatePickerDialog(activity,
                    new DatePickerDialog.OnDateSetListener() {

                        @Override
                        public void onDateSet(DatePicker view, int year,
                                int monthOfYear, int dayOfMonth) {
                            Calendar c = Calendar.getInstance();
                            // DatePicker gives zero-based months, which is what Calendar.set
                            // expects.
                            c.set(year, monthOfYear, dayOfMonth);
                            JsCaller.enabled = true;
                            // With the default pattern, the choice is sent as a four-digit year,
                            // two-digit month and two-digit day joined by hyphens.
                            caller.callWithQuotedArg(callback,
                                    formatter.format(c.getTime()));
                            bridge.executeJs("_hideKeyboard()");
                           
                        }
                    }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        }
        
        DatePicker datePicker = dateDialog.getDatePicker();
        try {
            // If "min" is missing or does not fit the pattern, the parse throws and the max bound
            // is skipped too. Bounds from an earlier call then remain on the reused picker.
            datePicker.setMinDate(formatter.parse(min).getTime());
            datePicker.setMaxDate(formatter.parse(max).getTime());
        } catch (Exception e) {
        }

        dateDialog.show();
    }

    private void showTimePicker(JSONObject json, final JsCaller caller) {

        callback = json.optString("callback");

        Calendar c = Calendar.getInstance();
        if (timeDialog == null) {
            timeDialog = new TimePickerDialog(activity,
                    new TimePickerDialog.OnTimeSetListener() {

                        @Override
                        public void onTimeSet(TimePicker view, int hourOfDay,
                                int minute) {
                            Calendar c = Calendar.getInstance();
                            // Only the hour and minute are changed on the current moment, so any
                            // date fields in the pattern come from today.
                            c.set(Calendar.HOUR_OF_DAY, hourOfDay);
                            c.set(Calendar.MINUTE, minute);
                            JsCaller.enabled = true;
                            caller.callWithQuotedArg(callback,
                                    formatter.format(c.getTime()));
                            bridge.executeJs("_hideKeyboard()");
                        }
                    }, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE),
                    true);
        }
        
        // The time dialog uses the 24-hour view set above, and its starting time comes from the
        // first call.
        timeDialog.show();
    }

    @Override
    public void execute(String args, JsCaller caller) {
        try {
            String format = "";
            JSONObject json = new JSONObject(args);
            if (json.has("format")) {
                format = json.getString("format");
                // A pattern that SimpleDateFormat cannot read throws IllegalArgumentException,
                // which this catch does not cover.
                formatter = new SimpleDateFormat(format);
            }

            // For example, "yyyy-MM-dd HH:mm" opens only the time picker, while "yyyy/MM/dd" or no
            // format opens the date picker.
            if (format.contains("HH:mm")) {
                showTimePicker(json, caller);
            } else {
                showDatePicker(json, caller);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
