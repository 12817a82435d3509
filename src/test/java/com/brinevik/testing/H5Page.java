/*
 * Drives WebViewActivity as its H5 page would. The constructor builds the activity, finds its
 * WebView and wraps the bridge's script executor so that every script sent to the page is also
 * recorded. call hands a handler message to the client through the two ytscheme URLs the page
 * script uses. awaitCall polls the last evaluated script for a named page function. login chains
 * these steps: it posts the login request, waits for the success callback and forwards its
 * argument to backSession.
 */
package com.brinevik.testing;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.brinevik.bridge.BridgeBase;
import com.brinevik.bridge.BridgeWebViewClient;
import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.android.h5container.WebViewActivity;
import com.brinevik.mbank.util.security.CryptoUtil;
import com.brinevik.runtime.RuntimeFlag;
import com.brinevik.url.UrlConfig;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * An H5 page in WebViewActivity, played from the page's side of the JS bridge: its script asks for
 * the message queue and hands it over as ytscheme://return/_fetchQueue/..., and the plugins' replies
 * come back as the scripts the WebView evaluates (all of them are kept in scripts).
 */
public class H5Page {
    public final ActivityController<WebViewActivity> controller;
    public final WebViewActivity activity;
    public final WebView webView;
    /**
     * Each entry is prefixed javascript: and is recorded before the script is passed on to
     * executeJs.
     */
    public final List<String> scripts = new ArrayList<>();

    public H5Page(Bundle extras) {
        // The flag is set before the activity is built, so the activity sees it during setup.
        RuntimeFlag.setEnabled(true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class);
        intent.putExtras(extras);
        // setup() takes the activity through create, start, resume and visible, so the WebView and
        // its client exist after this line.
        controller = Robolectric.buildActivity(WebViewActivity.class, intent).setup();
        activity = controller.get();
        webView = (WebView) activity.findViewById(R.id.webView);
        final BridgeWebViewClient client = client();
        try {
            // The bridge is a private field, reached by reflection. If it is renamed or retyped,
            // the constructor throws IllegalStateException.
            Field bridge = BridgeWebViewClient.class.getDeclaredField("bridge");
            bridge.setAccessible(true);
            ((BridgeBase) bridge.get(client)).setExecutor(script -> {
                scripts.add("javascript:" + script);
                return client.executeJs(script);
            });
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A page of the server's H5 bundle. */
    public static String url() {
        // The root is read at call time, so the URL follows whatever server root is in force when
        // the page is opened.
        return UrlConfig.getServerRoot() + "/page/android.html#page/01/02/P0102.html";
    }

    public static H5Page open() {
        Bundle extras = new Bundle();
        extras.putString("URL", url());
        return new H5Page(extras);
    }

    public BridgeWebViewClient client() {
        return (BridgeWebViewClient) shadowOf(webView).getWebViewClient();
    }

    /** The page calls one handler with its data (a JSON text, as the page's script sends it). */
    public void call(String handlerName, String data) {
        try {
            // The queue is a JSON array with one entry, and data is quoted as a JSON string, so
            // the handler receives text. For example, call("post", "{}") gives
            // [{"handlerName":"post","data":"{}"}].
            String message = "[{\"handlerName\":" + JSONObject.quote(handlerName) + ",\"data\":" + JSONObject.quote(data) + "}]";
            // The first URL tells the bridge a message is waiting, and the second hands the queue
            // over URL-encoded. The order is the one the page script follows.
            client().shouldOverrideUrlLoading(webView, "ytscheme://__YTBASE_QUEUE_MESSAGE__/_fetchQueue");
            client().shouldOverrideUrlLoading(webView, "ytscheme://return/_fetchQueue/" + URLEncoder.encode(message, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        // Runs the handler's work that was posted to the main thread, such as replies evaluated in
        // the page.
        ShadowLooper.idleMainLooper();
    }

    /** The last script the native side evaluated in the page. */
    public String lastScript() {
        // The shadow keeps only the latest evaluation, including its javascript: prefix, which
        // awaitCall relies on.
        return shadowOf(webView).getLastEvaluatedJavascript();
    }

    /** Waits for the page function to be called and returns its argument text. */
    public String awaitCall(String function) {
        String prefix = "javascript:" + function + "(";
        Waits.until(() -> lastScript().startsWith(prefix));
        // Strips the prefix and the final parenthesis, so javascript:loggedIn({"A":1}) yields
        // {"A":1}. Only the latest script is checked, so a call followed by another evaluation is
        // missed.
        return lastScript().substring(prefix.length(), lastScript().length() - 1);
    }

    /**
     * Logs in as the login page does: the page posts login/userLogin.do with the password as the
     * password keyboard hands it over (encrypted), then gives the server's answer to backSession.
     */
    public void login(String loginId, String password) {
        try {
            JSONObject params = new JSONObject().put("LOGIN_ID", loginId).put("LOGIN_TYPE", "1")
                    .put("LOGIN_PWD", CryptoUtil.encrypt(activity, password));
            // success and failure name the page functions the bridge calls with the server's
            // reply.
            call("post", new JSONObject().put("url", "login/userLogin.do").put("params", params)
                    .put("success", "loggedIn").put("failure", "failed").toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        // Blocks until loggedIn is called, then passes its argument unchanged to backSession. If
        // the reply goes to failed instead, the wait fails after 30 seconds.
        call("backSession", awaitCall("loggedIn"));
    }
}
