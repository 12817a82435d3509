package com.brinevik.mbank.app.android.plugin.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.android.activity.gesturelock.LockPatternView;
import com.brinevik.mbank.app.android.activity.gesturelock.LockPrefs;
import com.brinevik.mbank.app.android.activity.gesturelock.LockSettingActivity;
import com.brinevik.mbank.app.android.activity.gesturelock.LockShowActivity;
import com.brinevik.mbank.app.android.h5container.WebViewActivity;
import com.brinevik.runtime.RuntimeFlag;
import com.brinevik.testing.BankServerRule;
import com.brinevik.testing.Dialogs;
import com.brinevik.testing.Gestures;
import com.brinevik.testing.Sessions;
import com.brinevik.testing.Waits;
import com.brinevik.url.UrlConfig;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.net.URLEncoder;

/**
 * checkGesture, setGesture and openOrColse played from a page in the H5 container: each opens a
 * gesture screen and answers the page {status: "1"} or {status: "0"} when that screen is done.
 * The user is 13800000002, whose gesture is 14789.
 */
@RunWith(RobolectricTestRunner.class)
public class GestureLockPluginsTest {
    @Rule
    public BankServerRule server = new BankServerRule();

    private WebViewActivity page;
    private WebView webView;

    @Before
    public void setUp() {
        RuntimeFlag.setEnabled(true);
        Sessions.logIn("13800000002", "654321");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("URL", UrlConfig.resolveServerPath("/page/android.html#page/04/01/04/P040104.html"));
        page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        webView = (WebView) page.findViewById(R.id.webView);
    }

    /** The page calls a plugin, as its script hands the bridge's queue over. */
    private void call(String handlerName) throws Exception {
        WebViewClient client = shadowOf(webView).getWebViewClient();
        client.shouldOverrideUrlLoading(webView, "ytscheme://__YTBASE_QUEUE_MESSAGE__/_fetchQueue");
        String message = "[{\"handlerName\":\"" + handlerName + "\",\"data\":\"{\\\"callback\\\":\\\"page.done\\\"}\"}]";
        client.shouldOverrideUrlLoading(webView, "ytscheme://return/_fetchQueue/" + URLEncoder.encode(message, "UTF-8"));
        ShadowLooper.idleMainLooper();
    }

    private <T extends Activity> T opened(Class<T> type) {
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private String answer() {
        return shadowOf(webView).getLastEvaluatedJavascript();
    }

    private static void draw(Activity screen, String cells) {
        Gestures.draw((LockPatternView) screen.findViewById(R.id.lpvPassword), cells);
    }

    private static void setTwice(LockSettingActivity screen, String cells) {
        draw(screen, cells);
        draw(screen, cells);
        Waits.until(() -> "手势密码设置成功".equals(Dialogs.latestText()));
        Dialogs.confirm();
    }

    @Test
    public void checkGestureAnswersZeroWhenLeftAndOneOnTheRightGesture() throws Exception {
        call("checkGesture");
        opened(LockShowActivity.class).onBackPressed();
        assertEquals("javascript:page.done({\"status\":\"0\"})", answer());

        call("checkGesture");
        LockShowActivity show = opened(LockShowActivity.class);
        draw(show, "14789");
        Waits.until(show::isFinishing);
        assertEquals("javascript:page.done({\"status\":\"1\"})", answer());
    }

    @Test
    public void setGestureAnswersZeroWhenLeftAndOneWhenSet() throws Exception {
        call("setGesture");
        opened(LockSettingActivity.class).onBackPressed();
        assertEquals("javascript:page.done({\"status\":\"0\"})", answer());

        call("setGesture");
        setTwice(opened(LockSettingActivity.class), "7415");
        assertEquals("javascript:page.done({\"status\":\"1\"})", answer());
    }

    @Test
    public void openOrColseSetsAGestureWhenNoneIsSetAndChecksOneThatIsClearingItOnlyWhenRight() throws Exception {
        assertFalse(LockPrefs.isGestureSet(page));
        call("openOrColse");
        setTwice(opened(LockSettingActivity.class), "7415");
        assertEquals("javascript:page.done({\"status\":\"1\"})", answer());
        assertTrue(LockPrefs.isGestureSet(page));

        call("openOrColse");
        opened(LockShowActivity.class).onBackPressed();
        assertEquals("javascript:page.done({\"status\":\"0\"})", answer());
        assertTrue(LockPrefs.isGestureSet(page));

        call("openOrColse");
        LockShowActivity show = opened(LockShowActivity.class);
        draw(show, "7415");
        Waits.until(show::isFinishing);
        assertEquals("javascript:page.done({\"status\":\"1\"})", answer());
        assertFalse(LockPrefs.isGestureSet(page));
    }
}
