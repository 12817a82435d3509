/*
 * Plays the fingerprint plugins from the page's side of the bridge, using the shadowed fingerprint
 * service. Each test's setup opens a page and marks fingerprint hardware as present. The test then
 * switches enrolment on or off and triggers the service's success or failure callbacks. After each
 * step it checks the prompt dialog, toasts, the stored preference and the script sent back to the
 * page.
 */
package com.brinevik.mbank.app.android.plugin.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.hardware.fingerprint.FingerprintManager;
import android.widget.TextView;

import com.brinevik.testing.H5Page;
import com.brinevik.utils.prefs.PrefsUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The fingerprint plugins played from the page's side of the bridge, on the device's fingerprint
 * service as Robolectric stands in for it.
 */
@RunWith(RobolectricTestRunner.class)
public class FingerPrintPluginTest {
    private H5Page page;
    private ShadowFingerprintManager device;

    @Before
    public void setUp() {
        page = H5Page.open();
        device = Shadow.extract(page.activity.getSystemService(FingerprintManager.class));
        device.setIsHardwareDetected(true);
    }

    private static String dialogMessage() {
        // Takes the newest AlertDialog and returns the text of its standard message view.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void openingNeedsAnEnrolledFingerAndAnswersThePageOnAMatch() throws Exception {
        // Both calls send the same argument; only the device's enrolment changes between them.
        JSONObject open = new JSONObject().put("FIGIN_OPERN", "Y").put("callback", "page.opened");
        device.setHasEnrolledFingerprints(false);
        page.call("setting", open.toString());
        // With no enrolled finger, the plugin shows a message instead of starting authentication.
        assertEquals("您的设备未录入指纹", dialogMessage());

        device.setHasEnrolledFingerprints(true);
        page.call("setting", open.toString());
        assertEquals("请验证指纹", dialogMessage());
        device.authenticationFails();
        // The failure result is delivered through the main looper, so it is idled before checking.
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // A failed match keeps the prompt open and leaves the preference false.
        assertFalse(PrefsUtil.getBoolean("name_fingure", false));

        device.authenticationSucceeds();
        ShadowLooper.idleMainLooper();
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // Only a successful match stores true under this preference key, dismisses the prompt and
        // calls the page's function.
        assertTrue(PrefsUtil.getBoolean("name_fingure", false));
        assertEquals("javascript:page.opened()", page.lastScript());
    }

    @Test
    public void checkToastsAMismatchAndAnswersThePageOnTheMatch() throws Exception {
        device.setHasEnrolledFingerprints(true);
        page.call("fingerPrintCheck", new JSONObject().put("callback", "page.checked").toString());
        assertEquals("请验证指纹", dialogMessage());

        device.authenticationFails();
        ShadowLooper.idleMainLooper();
        // In a check, a failed match shows a toast and does not call the page's function.
        assertEquals("校验失败,再次尝试", ShadowToast.getTextOfLatestToast());
        assertFalse(page.scripts.contains("javascript:page.checked()"));
        device.authenticationSucceeds();
        ShadowLooper.idleMainLooper();
        assertEquals("校验成功", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // The match dismisses the prompt and calls the callback with no arguments.
        assertEquals("javascript:page.checked()", page.lastScript());
    }
}
