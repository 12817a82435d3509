package com.brinevik.mbank.app.android.plugin.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static com.brinevik.testing.Keys.press;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.android.h5container.WebViewActivity;
import com.brinevik.runtime.RuntimeFlag;
import com.brinevik.url.UrlConfig;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.net.URLEncoder;

import bankserver.ServerCrypto;

/**
 * The keyboard plugins played from the page's side of the bridge in WebViewActivity: the page
 * asks for a keyboard, the keys are pressed on it, and the page's functions are read back as the
 * scripts the WebView evaluated.
 */
@RunWith(RobolectricTestRunner.class)
public class KeyboardPluginTest {
    private WebViewActivity activity;
    private WebView webView;

    @Before
    public void setUp() {
        RuntimeFlag.setEnabled(true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("URL", UrlConfig.getServerRoot() + "/page/android.html");
        activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        webView = (WebView) activity.findViewById(R.id.webView);
    }

    @Test
    public void plainKeyboardsAnswerTheTextWithinTheLengthAndHideByFieldId() throws Exception {
        String[][] keyboards = {{"showNumberKeyboard", "7"}, {"showMoneyKeyboard", "."}, {"showIDCKeyboard", "X"}};
        for (String[] keyboard : keyboards) {
            call(keyboard[0], new JSONObject().put("text", "1").put("len", 3).put("id", "field").put("callback", "page.typed"));
            press(activity, keyboard[1]);
            assertEquals("javascript:page.typed('1" + keyboard[1] + "')", script());
            press(activity, "2", "3");
            assertEquals(keyboard[0], "javascript:page.typed('1" + keyboard[1] + "2')", script());
            press(activity, "完成");
            assertEquals("javascript:_hideKeyboard(\"field\")", script());
        }
    }

    @Test
    public void passwordKeyboardsAnswerMasksAndOnHideOnlyTheEncryptedValue() throws Exception {
        String[][] keyboards = {{"showTPwdKeyboard", "javascript:page.pwd(", ")"}, {"showLPwdKeyboard", "javascript:page.pwd('", "')"}};
        for (String[] keyboard : keyboards) {
            call(keyboard[0], new JSONObject().put("len", 6).put("id", "pwd").put("callback", "page.pwd").put("random", "1"));
            press(activity, "8", "9");
            JSONObject typed = answer(keyboard);
            assertEquals("1", typed.getString("passVal"));
            assertEquals("**", typed.getString("showVal"));

            press(activity, "完成");
            JSONObject done = answer(keyboard);
            assertEquals("**", done.getString("showVal"));
            String passVal = done.getString("passVal");
            assertNotEquals("89", passVal);
            assertEquals(keyboard[0], "89", new ServerCrypto().openValue(passVal));
        }
    }

    /** The JSON object the page's function was called with, as an object or as a quoted string. */
    private JSONObject answer(String[] keyboard) throws Exception {
        String script = script();
        assertEquals(keyboard[1], script.substring(0, keyboard[1].length()));
        String argument = script.substring(keyboard[1].length(), script.length() - keyboard[2].length());
        return new JSONObject(argument.replaceAll("\\\\(.)", "$1"));
    }

    private void call(String handler, JSONObject data) throws Exception {
        WebViewClient client = shadowOf(webView).getWebViewClient();
        client.shouldOverrideUrlLoading(webView, "ytscheme://__YTBASE_QUEUE_MESSAGE__/_fetchQueue");
        String messages = "[" + new JSONObject().put("handlerName", handler).put("data", data.toString()) + "]";
        client.shouldOverrideUrlLoading(webView, "ytscheme://return/_fetchQueue/" + URLEncoder.encode(messages, "UTF-8"));
        ShadowLooper.idleMainLooper();
    }

    private String script() {
        ShadowLooper.idleMainLooper();
        return shadowOf(webView).getLastEvaluatedJavascript();
    }
}
