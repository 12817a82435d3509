/*
 * Checks the page's dialog plugins: alert, confirm, the bottom list and the date and time pickers.
 * Each test calls a handler, takes the newest dialog from ShadowDialog, and reads its views or
 * clicks them. It then checks the script run back in the page. Clicking a button, picking a list
 * item or confirming a picker calls the function the page named in its JSON. The calendar test
 * also shows that the date dialog is kept between calls while its callback is replaced.
 */
package com.brinevik.mbank.app.android.plugin.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brinevik.mbank.app.R;
import com.brinevik.testing.BankServerRule;
import com.brinevik.testing.H5Page;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The page's dialogs: alert, confirm, the bottom list and the date and time pickers.
 */
@RunWith(RobolectricTestRunner.class)
public class DialogPluginsTest {
    @Rule
    public BankServerRule server = new BankServerRule();

    /**
     * Reads a TextView's text in the dialog; an id that is missing or not a TextView throws
     * instead of returning.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void alertShowsThePageTextsAndOkCallsItsFunction() {
        H5Page page = H5Page.open();
        page.call("alertinfo", "{\"title\":\"提示\",\"msg\":\"保存成功\",\"ok_text\":\"知道了\",\"ok_func\":\"Fw.afterAlert\"}");

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("提示", text(dialog, R.id.tvCommentPointTitle));
        assertEquals("保存成功", text(dialog, R.id.tvCommentPointContent));
        // An alert has only one button, so the negative one is hidden.
        assertEquals(View.GONE, dialog.findViewById(R.id.btnCommentPointNegative).getVisibility());
        dialog.findViewById(R.id.btnCommentPointPositive).performClick();

        // The page's ok_func is called with no arguments.
        assertEquals("javascript:Fw.afterAlert()", page.lastScript());
        // The click also dismisses the dialog.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void confirmCancelCallsTheCancelFunction() {
        H5Page page = H5Page.open();
        page.call("confirm", "{\"title\":\"确认\",\"msg\":\"提交申请？\",\"ok_text\":\"提交\",\"ok_func\":\"Fw.submit\","
                + "\"cancel_text\":\"取消\",\"cancel_func\":\"Fw.stay\"}");

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("提交", text(dialog, R.id.btnCommentPointPositive));
        assertEquals("取消", text(dialog, R.id.btnCommentPointNegative));
        // The negative button calls cancel_func, not ok_func.
        dialog.findViewById(R.id.btnCommentPointNegative).performClick();

        assertEquals("javascript:Fw.stay()", page.lastScript());
    }

    @Test
    public void popupWindowListsThePageItemsAndAPickCallsItsFunction() {
        H5Page page = H5Page.open();
        // The argument is a JSON array; each item gives a row's name and the function it calls.
        page.call("showPopupWindow", "[{\"name\":\"拍照\",\"func\":\"Fw.camera\"},{\"name\":\"相册\",\"func\":\"Fw.album\"}]");

        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = (ListView) dialog.findViewById(R.id.listView);
        assertEquals(2, list.getAdapter().getCount());
        // An adapter item's toString is the row's name.
        assertEquals("相册", list.getAdapter().getItem(1).toString());
        // Position 1 picks the second row, so its function runs.
        list.performItemClick(null, 1, 1);

        assertEquals("javascript:Fw.album()", page.lastScript());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void calendarAnswersThePickedDateOrTimeToTheLatestCallback() {
        H5Page page = H5Page.open();
        // min and max bound the picker, and format sets both how the date is written and that a
        // date picker is used.
        page.call("showCalendarView", "{\"format\":\"yyyy-MM-dd\",\"min\":\"2020-01-01\",\"max\":\"2030-12-31\",\"callback\":\"Fw.startDate\"}");
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month is zero-based, so 4 is May, answered as '2024-05-06'.
        date.updateDate(2024, 4, 6);
        // Clicking the positive button is the same as the user pressing OK.
        date.onClick(date, DialogInterface.BUTTON_POSITIVE);
        // A keyboard-hiding script runs after the date answer, so the answer is looked for in the
        // whole script list.
        assertTrue(page.scripts.contains("javascript:Fw.startDate('2024-05-06')"));
        assertEquals("javascript:_hideKeyboard()", page.lastScript());

        // The dialog is made once; the second call's pick goes to the second call's function.
        page.call("showCalendarView", "{\"format\":\"yyyy-MM-dd\",\"callback\":\"Fw.endDate\"}");
        // The same dialog object is reused; month 5 is June, and the pick goes to Fw.endDate.
        date.updateDate(2024, 5, 30);
        date.onClick(date, DialogInterface.BUTTON_POSITIVE);
        assertTrue(page.scripts.contains("javascript:Fw.endDate('2024-06-30')"));

        // An HH:mm format switches the plugin to a time picker.
        page.call("showCalendarView", "{\"format\":\"HH:mm\",\"callback\":\"Fw.time\"}");
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(9, 5);
        time.onClick(time, DialogInterface.BUTTON_POSITIVE);
        // The time answer is checked only after the main looper has run its queued work.
        ShadowLooper.idleMainLooper();
        // Single-digit hours and minutes are zero-padded, so 9 and 5 become '09:05'.
        assertTrue(page.scripts.contains("javascript:Fw.time('09:05')"));
    }
}
