/*
 * Checks the plugins that hand the page's data to something outside it. Each test opens an H5Page,
 * calls one handler, and then inspects what came out. That can be the intent the activity
 * recorded, the dialog the plugin showed, the files of the analytics event store, the script run
 * back in the page, or the log lines under the plugin's tag. The dialler waits behind a
 * confirmation dialog. The behaviour events reach their server through two store directories,
 * which are read by reflection and polled until they settle.
 */
package com.brinevik.mbank.app.android.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.brinevik.common.zxing.ShowBarcodeActivity;
import com.brinevik.mbank.app.R;
import com.brinevik.testing.BankServerRule;
import com.brinevik.testing.H5Page;
import com.brinevik.testing.Waits;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * What the page hands to the outside: the dialler, messages, the browser, a QR code screen, the
 * behaviour collector and the share service.
 */
@RunWith(RobolectricTestRunner.class)
public class OutwardPluginsTest {
    @Rule
    public BankServerRule server = new BankServerRule();

    /**
     * Removes and returns the next intent started by the page's activity, or null when none is
     * queued.
     */
    private static Intent started(H5Page page) {
        return shadowOf(page.activity).getNextStartedActivity();
    }

    @Test
    public void callPhoneAsksFirstThenOpensTheDialler() {
        H5Page page = H5Page.open();
        page.call("callPhone", "{\"phoneNo\":\"400-820-8820\"}");
        // Nothing has started yet: the dialler waits for the user to confirm in the dialog.
        assertNull(started(page));

        Dialog dialog = ShadowDialog.getLatestDialog();
        // The shared dialog layout's positive button is the confirmation.
        dialog.findViewById(R.id.btnCommentPointPositive).performClick();

        Intent dial = started(page);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The number goes into the tel: URI exactly as the page sent it, dashes included.
        assertEquals("tel:400-820-8820", dial.getDataString());
    }

    @Test
    public void smsAndExternalWebOpenTheirApps() {
        H5Page page = H5Page.open();
        page.call("sendSms", "{\"phoneNo\":\"95588\"}");
        Intent sms = started(page);
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // The number goes into an smsto: URI, and ACTION_SENDTO opens a messaging app addressed to
        // it.
        assertEquals("smsto:95588", sms.getDataString());

        page.call("openExternalWeb", "{\"webUrl\":\"https://www.example.com/notice.html\"}");
        Intent web = started(page);
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://www.example.com/notice.html", web.getDataString());
    }

    @Test
    public void geneQrcShowsTheCardsCode() {
        H5Page page = H5Page.open();
        // The call passes an empty object, so the code's text comes from data the plugin gathers
        // itself, not from the page.
        page.call("geneQRC", "{}");
        Intent intent = started(page);
        assertEquals(ShowBarcodeActivity.class.getName(), intent.getComponent().getClassName());
        // The expected text is three fields joined by the same control character.
        assertEquals("MOBILE\u001d1\u001d111111111", intent.getStringExtra("message"));

        // The barcode screen is built from the recorded intent to show that it turns the message
        // into an image.
        ShowBarcodeActivity barcode = Robolectric.buildActivity(ShowBarcodeActivity.class, intent).setup().get();
        ImageView image = (ImageView) barcode.findViewById(com.brinevik.common.zxing.R.id.show_barcode_image);
        Bitmap code = ((BitmapDrawable) image.getDrawable()).getBitmap();
        assertEquals(300, code.getWidth());
    }

    /**
     * Reads a private static File field of the event store by its name; get(null) works because
     * the field is static.
     */
    private static File storeDir(String name) throws Exception {
        Field field = Class.forName("com.brinevik.analytics.event.EventFileStore").getDeclaredField(name);
        field.setAccessible(true);
        return (File) field.get(null);
    }

    /**
     * True only when the directory holds exactly one file and that file's UTF-8 text contains the
     * given text.
     */
    private static boolean holds(File dir, String text) {
        File[] files = dir.listFiles();
        try {
            // A missing directory (null list) or an unreadable file yields false rather than an
            // error, so a polling wait simply tries again.
            return files != null && files.length == 1
                    && new String(Files.readAllBytes(files[0].toPath()), StandardCharsets.UTF_8).contains(text);
        } catch (IOException e) {
            return false;
        }
    }

    @Test
    public void behaviourEventsAreStoredThenUploadedToTheCollectServer() throws Exception {
        File saveDir = storeDir("saveDir");
        File uploadDir = storeDir("uploadDir");
        H5Page page = H5Page.open();
        try {
            page.call("BehaviorCollection", "{\"mt\":\"5\",\"en\":\"还款试算\",\"pp\":\"/page/01/02/P0102.html\"}");
            // The first event is waited for rather than checked at once, and it must end up as the
            // only file in the save directory.
            Waits.until(() -> holds(saveDir, "还款试算"));

            // The next event moves the filled file out; it is deleted once the server took it.
            page.call("BehaviorCollection", "{\"mt\":\"5\",\"en\":\"提前还款\"}");
            // The save directory now holds just the second event, and the upload directory is
            // empty.
            Waits.until(() -> holds(saveDir, "提前还款") && uploadDir.list().length == 0);
        } finally {
            // Empties the save directory even when a wait fails, so event files do not carry over
            // into a later test.
            for (File file : saveDir.listFiles()) {
                file.delete();
            }
        }
    }

    @Test
    public void shareOfALinkAnswersDone() {
        H5Page page = H5Page.open();
        page.call("SharePlugin", "{\"callback\":\"Fw.shared\",\"data\":{\"sharetype\":\"link\",\"title\":\"车贷\","
                + "\"content\":\"低息车贷\",\"href_url\":\"https%3A%2F%2Fwww.example.com%2Floan\",\"img_url\":\"\"}}");

        // On a successful share the callback gets '1'; this link arrives URL-encoded.
        assertEquals("javascript:Fw.shared('1')", page.lastScript());

        // A link that does not decode is shared as it is; a call without its data is logged.
        page.call("SharePlugin", "{\"callback\":\"Fw.sharedRaw\",\"data\":{\"sharetype\":\"link\",\"href_url\":\"https://www.example.com/loan?rate=5%\"}}");
        // The bare "%" at the end does not make a valid escape, yet the share still succeeds and
        // answers '1'.
        assertEquals("javascript:Fw.sharedRaw('1')", page.lastScript());
        page.call("SharePlugin", "{\"callback\":\"Fw.shared\"}");
        // Exactly one log line under the tag: the first two calls logged nothing, and the call
        // without data logged once.
        assertEquals(1, ShadowLog.getLogsForTag("SharePlugin").size());
    }
}
