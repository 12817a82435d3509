/*
 * Opens the H5 container through H5Page and checks the page it loads, its cookie, its loading and
 * error states and the handlers it registers. It also covers the back key and the counted wait
 * panel. Tests act through the activity's public pieces (client(), loadingDialog, lastScript())
 * and read the bridge's handler map by reflection. BankServerRule stands in for the server the
 * login test talks to.
 */
package com.brinevik.mbank.app.android.h5container;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;

import com.brinevik.bridge.BridgeHandler;
import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.android.plugin.common.InitPageTitlePlugin;
import com.brinevik.testing.BankServerRule;
import com.brinevik.testing.H5Page;
import com.brinevik.url.UrlConfig;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * The H5 container: the page it opens, its loading and error states, the plugins it registers,
 * the back key and the counted wait panel.
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
    @Rule
    public BankServerRule server = new BankServerRule();

    @SuppressWarnings("unchecked")
    private static Map<String, BridgeHandler> handlers(H5Page page) throws Exception {
        // Reads the private bridge field of BridgeWebViewClient and then BridgeBase's
        // messageHandlers map. Renaming either field breaks this helper.
        Field bridge = com.brinevik.bridge.BridgeWebViewClient.class.getDeclaredField("bridge");
        bridge.setAccessible(true);
        Field map = com.brinevik.bridge.BridgeBase.class.getDeclaredField("messageHandlers");
        map.setAccessible(true);
        return (Map<String, BridgeHandler>) map.get(bridge.get(page.client()));
    }

    private static void pressBack(H5Page page) {
        // Sends a full press, down and then up, the way a real key would.
        page.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        page.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void pageOpensInTheFragmentContainerWithTheSessionCookies() {
        H5Page login = H5Page.open();
        login.login("13800000001", "123456");
        // The login page is torn down before the second page opens, so its session can only carry
        // over through CookieManager.
        login.controller.pause().stop().destroy();

        H5Page page = H5Page.open();

        assertTrue(page.activity.getSupportFragmentManager()
                .findFragmentById(com.brinevik.basic.R.id.fragments_contain) instanceof WebViewFragment);
        assertEquals(H5Page.url(), shadowOf(page.webView).getLastLoadedUrl());
        assertTrue(page.webView.getSettings().getJavaScriptEnabled());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, page.webView.getSettings().getMixedContentMode());
        assertTrue(CookieManager.getInstance().getCookie(UrlConfig.getServerRoot()).contains("JSESSIONID="));
    }

    @Test
    public void loadingShowsTheDialogAndProgressAndAFailedLoadTheErrorLayout() {
        H5Page page = H5Page.open();
        WebViewClient client = page.client();

        client.onPageStarted(page.webView, H5Page.url(), null);
        assertTrue(page.activity.loadingDialog.isShowing());
        shadowOf(page.webView).getWebChromeClient().onProgressChanged(page.webView, 40);
        assertEquals(View.VISIBLE, page.activity.findViewById(R.id.pbLoading).getVisibility());
        client.onPageFinished(page.webView, H5Page.url());
        // After a finished load the dialog is dropped altogether, not just hidden.
        assertNull(page.activity.loadingDialog);

        client.onReceivedError(page.webView, WebViewClient.ERROR_CONNECT, "refused", H5Page.url());
        assertEquals(View.VISIBLE, page.activity.findViewById(R.id.rLayoutWebServiceError).getVisibility());
        Dialog alert = ShadowDialog.getLatestDialog();
        ((android.app.AlertDialog) alert).getButton(Dialog.BUTTON_POSITIVE).performClick();
        // The dialog's click work is posted, so the looper is run before the activity is checked.
        ShadowLooper.idleMainLooper();
        assertTrue(page.activity.isFinishing());
    }

    @Test
    public void everyOnloadPluginOfTheConfigIsRegisteredUnderItsConfigName() throws Exception {
        H5Page page = H5Page.open();
        Map<String, BridgeHandler> handlers = handlers(page);

        PluginConfigParser parser = new PluginConfigParser();
        parser.loadConfig(page.activity);
        // Every entry in the config must be marked onLoad and be registered under its config name,
        // with exactly the class the config names.
        assertEquals(47, parser.getPlugins().size());
        for (PluginEntry entry : parser.getPlugins()) {
            assertTrue(entry.onLoad);
            assertEquals(entry.pluginName, entry.className, handlers.get(entry.pluginName).getClass().getName());
        }
        assertTrue(handlers.get("initPageTitle") instanceof InitPageTitlePlugin);
        // There is one more handler than config entries: initPageTitle, registered outside the
        // config.
        assertEquals(parser.getPlugins().size() + 1, handlers.size());
    }

    @Test
    public void backKeyCallsThePageBackFunctionOncePerSecond() throws Exception {
        H5Page page = H5Page.open();
        // leftButton.func sets the function the back key calls.
        page.call("initPageTitle", "{\"title\":\"审批\",\"leftButton\":{\"exist\":true,\"name\":\"返回\",\"func\":\"Fw.back\"}}");

        pressBack(page);
        assertEquals("javascript:Fw.back()", page.lastScript());
        // This leaves a different last script. The second press, coming within the second, must
        // leave it in place instead of calling Fw.back again.
        page.call("getSession", "{\"callback\":\"marker\"}");
        pressBack(page);
        assertTrue(page.lastScript().startsWith("javascript:marker("));
        // Waits past the one-second window so the next press is honoured again.
        Thread.sleep(1100);
        pressBack(page);
        assertEquals("javascript:Fw.back()", page.lastScript());
        assertFalse(page.activity.isFinishing());
    }

    @Test
    public void backKeyWithoutAPageFunctionClosesThePage() {
        H5Page page = H5Page.open();

        pressBack(page);

        assertTrue(page.activity.isFinishing());
    }

    @Test
    public void backKeyIsSwallowedWhenTheCallerTurnsItOff() {
        Bundle extras = new Bundle();
        extras.putString("URL", H5Page.url());
        extras.putBoolean("KEYBACK_USE", false);
        H5Page page = new H5Page(extras);
        page.call("initPageTitle", "{\"title\":\"修改密码\",\"leftButton\":{\"exist\":true,\"name\":\"返回\",\"func\":\"Fw.back\"}}");
        String before = page.lastScript();

        pressBack(page);

        // The very same string object is still last, so no script was run at all.
        assertSame(before, page.lastScript());
        assertFalse(page.activity.isFinishing());
    }

    @Test
    public void waitPanelIsCountedOpenAndHide() {
        H5Page page = H5Page.open();

        page.call("openWaitPanel", "{}");
        Dialog panel = page.activity.loadingDialog;
        assertNotNull(panel);
        page.call("openWaitPanel", "{}");
        // Two opens need two hides. After one hide the panel is still up.
        page.call("hideWaitPanel", "{}");
        assertTrue(panel.isShowing());
        page.call("hideWaitPanel", "{}");
        assertFalse(panel.isShowing());
        // A hide with no panel open does not stop the next open from showing it.
        page.call("hideWaitPanel", "{}");
        page.call("openWaitPanel", "{}");
        assertTrue(page.activity.loadingDialog.isShowing());
    }
}
