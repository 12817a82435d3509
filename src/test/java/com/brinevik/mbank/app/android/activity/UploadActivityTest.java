/*
 * Exercises UploadActivity against BankServerRule: picking a local file through the file picker,
 * sending it, pausing and resuming from a kept offset, refusing a resume the server cannot
 * continue, and sending when the server's list is unavailable. Helpers create files under external
 * storage and open the screen once its list adapter exists. They render the list as bracketed rows
 * and wait for AppGlobals.isUploading to drop before results are read. A paused upload is kept in
 * the "upload_tmp" preference as a JSON entry holding a contentRange offset and the file path plus
 * ".tmp". The list shows it with a resume marker until it completes.
 */
package com.brinevik.mbank.app.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.android.view.CustomProgressBar;
import com.brinevik.mbank.app.common.AppGlobals;
import com.brinevik.runtime.RuntimeFlag;
import com.brinevik.testing.BankServerRule;
import com.brinevik.testing.Waits;
import com.brinevik.url.UrlConfig;
import com.brinevik.utils.prefs.PrefsUtil;
import com.nononsenseapps.filepicker.FilePickerActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class UploadActivityTest {
    @Rule
    public BankServerRule server = new BankServerRule();

    private static File localFile(String name, int size) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), name);
        // Creates the storage directory in case it is missing, so the stream can be opened.
        file.getParentFile().mkdirs();
        byte[] data = new byte[size];
        for (int i = 0; i < size; i++) {
            // A varying pattern keeps the bytes from being all alike. The cast keeps the low 8
            // bits, so for i = 1025 the value 31775 + 1 = 31776 becomes 32.
            data[i] = (byte) (i * 31 + i / 1024);
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
        return file;
    }

    /** The screen as opened, once the server's list has arrived. */
    private static UploadActivity open() {
        RuntimeFlag.setEnabled(true);
        UploadActivity upload = Robolectric.buildActivity(UploadActivity.class).setup().get();
        ListView list = upload.findViewById(R.id.activity_upload_lv_file_list);
        // The adapter is set only once the list request has been handled. The last test expects an
        // empty list with no server, so this wait also ends when the request fails.
        Waits.until(() -> list.getAdapter() != null);
        return upload;
    }

    /** The list's rows as "name|progress|size|operate". */
    private static String rows(UploadActivity upload) {
        ListAdapter adapter = ((ListView) upload.findViewById(R.id.activity_upload_lv_file_list)).getAdapter();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each item is a map keyed by name, progress, size and operate; an empty list renders
            // as "".
            Map<?, ?> row = (Map<?, ?>) adapter.getItem(i);
            sb.append('[').append(row.get("name")).append('|').append(row.get("progress")).append('|')
                    .append(row.get("size")).append('|').append(row.get("operate")).append(']');
        }
        return sb.toString();
    }

    private static String percent(UploadActivity upload) {
        return ((TextView) upload.findViewById(R.id.activity_upload_txt_percent)).getText().toString();
    }

    /** Picks a file with the choose button's picker. */
    private static void pick(UploadActivity upload, String name) {
        upload.findViewById(R.id.activity_upload_btn_choose).performClick();
        // The choose button starts the picker for a result. Its intent is used both to build the
        // picker screen and to hand the picker's result back.
        Intent pick = shadowOf(upload).getNextStartedActivityForResult().intent;
        FilePickerActivity picker = Robolectric.buildActivity(FilePickerActivity.class, pick).setup().get();
        // The picker's file list is the first child of its content view. Its items are compared
        // with the name, and clicking the match sets the picker's result.
        ListView files = (ListView) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < files.getCount(); i++) {
            if (name.equals(files.getItemAtPosition(i))) {
                files.performItemClick(null, i, i);
            }
        }
        shadowOf(upload).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** Waits for the task's end (onFinish), then lets the progress loop take its next look. */
    private static void finish(UploadActivity upload) {
        Waits.until(() -> !AppGlobals.isUploading);
        // Idling one second of main-looper time lets the once-a-second progress check run after
        // the task ends, so the percent text shows the final state.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    public void picksAFileUploadsItAndListsIt() throws Exception {
        localFile("report.bin", 3000);
        UploadActivity upload = open();
        pick(upload, "report.bin");
        assertEquals("文件名称：report.bin", ((TextView) upload.findViewById(R.id.activity_upload_txt_filePath)).getText().toString());

        upload.findViewById(R.id.activity_upload_btn_upload).performClick();
        finish(upload);
        assertEquals("上传任务完成！", ShadowToast.getTextOfLatestToast());
        assertEquals("上传完成", percent(upload));
        // 3000 bytes shows as 2.93KB (3000 / 1024 = 2.929). A freshly opened screen lists the file
        // as finished, with "----" in the operate column.
        assertEquals("[report.bin|上传完成|2.93KB|----]", rows(open()));
    }

    @Test
    public void aPauseKeepsTheOffsetThatTheResumeGoesOnFrom() throws Exception {
        // At 8 MiB the upload is still running when the loop below sees a progress between 1% and
        // 89%, the range the pattern allows.
        File file = localFile("film.bin", 8 * 1024 * 1024);
        UploadActivity upload = open();
        pick(upload, "film.bin");
        upload.findViewById(R.id.activity_upload_btn_upload).performClick();
        // the main thread's tasks one at a time (the progress loop looks once a second) until part of
        // the file has gone
        Waits.until(() -> {
            // Each runToNextTask runs one queued main-thread task, which is how the polling moves
            // the progress loop forward.
            shadowOf(Looper.getMainLooper()).runToNextTask();
            return percent(upload).matches("正在上传：([1-9]|[1-8]\\d)%");
        });
        CustomProgressBar bar = upload.findViewById(R.id.activity_upload_cpb_progress);
        assertEquals(View.VISIBLE, bar.getVisibility());
        // The percent text and the progress bar must show the same number.
        assertEquals(percent(upload), "正在上传：" + bar.getProgress() + "%");
        upload.findViewById(R.id.activity_upload_btn_cancel).performClick();

        // Cancelling keeps what was sent so far as a single entry: contentRange is the byte offset
        // and name is the file path plus ".tmp".
        String kept = PrefsUtil.getString("upload_tmp", null);
        assertTrue(kept, kept.matches("\\[\\{\"contentRange\":\"\\d+\",\"name\":\"" + file.getPath() + ".tmp\"}]"));
        // Takes the first run of digits, which is the contentRange value because it comes before
        // the path.
        long offset = Long.parseLong(kept.replaceAll("\\D*(\\d+).*", "$1"));
        assertTrue(offset > 0 && offset < file.length());
        // The row shows offset * 100 / length as a whole percent: an offset of 2,097,152 out of
        // 8,388,608 gives 25%.
        String pending = "[film.bin|" + offset * 100 / file.length() + "%|8MB|续传]";
        assertEquals(pending, rows(upload));
        // the reply to the paused part: the sending stopped, so the server holds no finished file
        Waits.until(() -> "上传任务完成！".equals(ShadowToast.getTextOfLatestToast()));
        // A new screen rebuilds the same pending row from the kept entry.
        UploadActivity again = open();
        assertEquals(pending, rows(again));

        ListView list = again.findViewById(R.id.activity_upload_lv_file_list);
        // Clicking the pending row resumes from the kept offset.
        list.performItemClick(null, 0, 0);
        finish(again);
        assertEquals("上传完成", percent(again));
        // Completion removes the kept entry and leaves an empty JSON array.
        assertEquals("[]", PrefsUtil.getString("upload_tmp", null));
        assertEquals("[film.bin|上传完成|8MB|----]", rows(open()));
    }

    @Test
    public void aResumePastWhatTheServerHoldsIsRefused() throws Exception {
        File file = localFile("notes.bin", 3000);
        // a part of 1024 bytes kept from an earlier run, which this server never received
        PrefsUtil.putString("upload_tmp", "[{\"contentRange\":\"1024\",\"name\":\"" + file.getPath() + ".tmp\"}]");
        UploadActivity upload = open();
        // 1024 of 3000 bytes gives 102400 / 3000 = 34.13, cut to 34%.
        assertEquals("[notes.bin|34%|2.93KB|续传]", rows(upload));

        ListView list = upload.findViewById(R.id.activity_upload_lv_file_list);
        list.performItemClick(null, 0, 0);
        finish(upload);
        // The server will not continue from 1024 bytes it never received, and this shows as a
        // failure toast.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("上传失败！"));
        // still to be resumed on this screen, and it can be tried again
        assertFalse(percent(upload).equals("上传完成"));
        assertTrue(rows(upload), rows(upload).endsWith("|续传]"));
        list.performItemClick(null, 0, 0);
        // The retry starts a new task at once, so isUploading is already true straight after the
        // click.
        assertTrue(AppGlobals.isUploading);
        finish(upload);
        // the server took no part of it
        assertFalse(rows(open()).contains("上传完成"));
    }

    @Test
    public void withoutTheServersListAPickedFileCanStillBeSent() throws Exception {
        localFile("memo.bin", 2000);
        UrlConfig.setServerRoot("http://127.0.0.1:9/mbank"); // nothing listens there
        UploadActivity upload = open();
        // With the list request failing, the screen still opens and shows no rows.
        assertEquals("", rows(upload));

        pick(upload, "memo.bin");
        upload.findViewById(R.id.activity_upload_btn_upload).performClick();
        finish(upload);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("上传失败！"));
        // A failed send leaves the picked file as a pending row at 0%, and 2000 bytes shows as
        // 1.95KB.
        assertEquals("[memo.bin|0%|1.95KB|续传]", rows(upload));
    }
}
