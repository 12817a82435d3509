/*
 * Tests BridgeWebViewClient's handling of the page-to-native message bridge on a Robolectric
 * WebView. A message arrives in two URL loads: the first says the queue has messages and makes the
 * client evaluate the page's fetch call, the second returns the queue as URL-encoded JSON. Each
 * message is passed to the handler registered under its name, and a handler replies through a
 * JsCaller whose call forms differ in how arguments are quoted.
 */
package com.brinevik.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLEncoder;

/**
 * Plays the page's part of the bridge exactly as its script does: the queue url, then the
 * URL-encoded message array under return/_fetchQueue.
 */
@RunWith(RobolectricTestRunner.class)
public class BridgeWebViewClientTest {
    /**
     * A fresh WebView and client per test, so registered handlers and evaluated scripts don't
     * carry over.
     */
    private WebView webView;
    private BridgeWebViewClient client;

    @Before
    public void setUp() {
        webView = new WebView(RuntimeEnvironment.getApplication());
        client = new BridgeWebViewClient(webView);
    }

    /**
     * Both URLs must be taken by the client, which shows they are bridge URLs and not page loads.
     */
    private void pageSends(String messagesJson) throws Exception {
        assertTrue(client.shouldOverrideUrlLoading(webView, "ytscheme://__YTBASE_QUEUE_MESSAGE__/_fetchQueue"));
        // The client reacts to the queue URL by asking the page for its queue.
        assertEquals("javascript:WebViewJavascriptBridge._fetchQueue();", shadowOf(webView).getLastEvaluatedJavascript());
        assertTrue(client.shouldOverrideUrlLoading(webView,
                "ytscheme://return/_fetchQueue/" + URLEncoder.encode(messagesJson, "UTF-8")));
    }

    @Test
    public void queuedMessageReachesItsHandlerAndTheReplyIsEvaluated() throws Exception {
        final String[] received = new String[1];
        client.registerHandler("echo", new BridgeHandler() {
            @Override
            public void handler(String data, JsCaller callback) {
                received[0] = data;
                callback.callWithQuotedArg("page.done", data + " it's");
            }
        });

        // The data field is itself a JSON string holding a slash, which must reach the handler
        // intact after URL decoding and JSON parsing.
        pageSends("[{\"handlerName\":\"echo\",\"data\":\"{\\\"a\\\":\\\"1/2\\\"}\"}]");

        assertEquals("{\"a\":\"1/2\"}", received[0]);
        // The quoted form wraps the argument in single quotes and escapes the double quotes and
        // the apostrophe inside it.
        assertEquals("javascript:page.done('{\\\"a\\\":\\\"1/2\\\"} it\\'s')", shadowOf(webView).getLastEvaluatedJavascript());
    }

    @Test
    public void replyFormsFollowTheCallType() throws Exception {
        final JsCaller[] caller = new JsCaller[1];
        client.registerHandler("keep", new BridgeHandler() {
            @Override
            public void handler(String data, JsCaller callback) {
                // Keeping the caller lets the test make replies after the handler has returned.
                caller[0] = callback;
            }
        });
        pageSends("[{\"handlerName\":\"keep\",\"data\":\"\"}]");

        caller[0].callNoArgs("page.back");
        assertEquals("javascript:page.back()", shadowOf(webView).getLastEvaluatedJavascript());
        caller[0].callWithJsonString("page.show", "{\"STATUS\":\"1\"}");
        // The JSON form inserts its argument unquoted, so the page receives an object rather than
        // a string.
        assertEquals("javascript:page.show({\"STATUS\":\"1\"})", shadowOf(webView).getLastEvaluatedJavascript());
    }

    @Test
    public void messageForAnUnknownHandlerIsDropped() throws Exception {
        pageSends("[{\"handlerName\":\"nobody\",\"data\":\"x\"}]");

        // The last script is still the fetch call, so a message with no registered handler causes
        // no evaluation.
        assertEquals("javascript:WebViewJavascriptBridge._fetchQueue();", shadowOf(webView).getLastEvaluatedJavascript());
    }

    @Test
    public void plainLinkIsLeftToTheWebViewToLoadOnce() {
        // False hands the load back to the WebView itself.
        assertFalse(client.shouldOverrideUrlLoading(webView, "http://127.0.0.1/page.html"));

        // The client does not load the URL itself, so the page is loaded only once.
        assertNull(shadowOf(webView).getLastLoadedUrl());
    }
}
