package com.brinevik.mbank.app.android.plugin.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.android.h5container.WebViewActivity;
import com.brinevik.runtime.RuntimeFlag;
import com.brinevik.url.UrlConfig;
import com.brinevik.utils.prefs.PrefsUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;

/**
 * The fingerprint plugins played from the page's side of the bridge, on the device's fingerprint
 * service as Robolectric stands in for it.
 */
@RunWith(RobolectricTestRunner.class)
public class FingerPrintPluginTest {
    private WebViewActivity activity;
    private WebView webView;
    private ShadowFingerprintManager device;

    @Before
    public void setUp() {
        RuntimeFlag.setEnabled(true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("URL", UrlConfig.getServerRoot() + "/page/android.html");
        activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        webView = (WebView) activity.findViewById(R.id.webView);
        device = Shadow.extract(activity.getSystemService(FingerprintManager.class));
        device.setIsHardwareDetected(true);
    }

    private void call(String handler, JSONObject data) throws Exception {
        WebViewClient client = shadowOf(webView).getWebViewClient();
        client.shouldOverrideUrlLoading(webView, "ytscheme://__YTBASE_QUEUE_MESSAGE__/_fetchQueue");
        String messages = "[" + new JSONObject().put("handlerName", handler).put("data", data.toString()) + "]";
        client.shouldOverrideUrlLoading(webView, "ytscheme://return/_fetchQueue/" + URLEncoder.encode(messages, "UTF-8"));
        ShadowLooper.idleMainLooper();
    }

    private static String dialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void openingNeedsAnEnrolledFingerAndAnswersThePageOnAMatch() throws Exception {
        JSONObject open = new JSONObject().put("FIGIN_OPERN", "Y").put("callback", "page.opened");
        device.setHasEnrolledFingerprints(false);
        call("setting", open);
        assertEquals("您的设备未录入指纹", dialogMessage());

        device.setHasEnrolledFingerprints(true);
        call("setting", open);
        assertEquals("请验证指纹", dialogMessage());
        device.authenticationFails();
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertFalse(PrefsUtil.getBoolean("name_fingure", false));

        device.authenticationSucceeds();
        ShadowLooper.idleMainLooper();
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertTrue(PrefsUtil.getBoolean("name_fingure", false));
        assertEquals("javascript:page.opened()", shadowOf(webView).getLastEvaluatedJavascript());
    }

    @Test
    public void checkToastsAMismatchAndThenTheMatch() throws Exception {
        device.setHasEnrolledFingerprints(true);
        call("fingerPrintCheck", new JSONObject().put("callback", "page.checked"));
        assertEquals("请验证指纹", dialogMessage());

        device.authenticationFails();
        ShadowLooper.idleMainLooper();
        assertEquals("校验失败,再次尝试", ShadowToast.getTextOfLatestToast());
        device.authenticationSucceeds();
        ShadowLooper.idleMainLooper();
        assertEquals("校验成功", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }
}
