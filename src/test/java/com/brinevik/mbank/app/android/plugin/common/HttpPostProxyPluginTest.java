/*
 * Drives the page's "post" call through the native proxy against the BankServerRule server and
 * reads back which page function the result reached. Each test opens an H5Page and passes a JSON
 * request that names a relative url, its params and the success and failure function names. It
 * then waits until the WebView evaluates a call to one of them. The session test logs in, then
 * posts a logout so the server's session ends while LoginManager still holds the login. It then
 * shows that the next request opens a dialog, clears the login and never reaches the success
 * function.
 */
package com.brinevik.mbank.app.android.plugin.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.utils.LoginManager;
import com.brinevik.testing.BankServerRule;
import com.brinevik.testing.H5Page;
import com.brinevik.testing.Waits;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The page's requests through the native proxy: the answer to its success or failure function,
 * and the session-expired dialog instead of an answer.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpPostProxyPluginTest {
    @Rule
    public BankServerRule server = new BankServerRule();

    @Test
    public void answerOfARelativeUrlGoesToTheSuccessFunction() throws Exception {
        H5Page page = H5Page.open();
        page.call("post", "{\"url\":\"common/queryStarNotice.do\",\"params\":{\"DEALER_ID\":\"\",\"BANNER_CODE\":\"01\"},"
                + "\"success\":\"Fw.ok\",\"failure\":\"Fw.fail\"}");

        // awaitCall returns the argument the named function was called with, and it is parsed here
        // as JSON, so a successful answer is the server's response object itself.
        JSONObject answer = new JSONObject(page.awaitCall("Fw.ok"));
        assertEquals("1", answer.getString("STATUS"));
        assertEquals("汽车金融", answer.getJSONArray("bannerList").getJSONObject(0).getString("BANNER_NAME"));
    }

    @Test
    public void httpErrorGoesToTheFailureFunction() throws Exception {
        H5Page page = H5Page.open();
        page.call("post", "{\"url\":\"common/noSuchService.do\",\"params\":{},\"success\":\"Fw.ok\",\"failure\":\"Fw.fail\"}");

        // An unknown service path gets HTTP 404, which lands in the failure function with STATUS
        // carrying the code as a string.
        assertEquals("404", new JSONObject(page.awaitCall("Fw.fail")).getString("STATUS"));
    }

    @Test
    public void expiredSessionOpensTheDialogAndLogsOut() {
        H5Page page = H5Page.open();
        page.login("13800000001", "123456");
        page.call("post", "{\"url\":\"login/loginOut.do\",\"params\":{},\"success\":\"Fw.out\",\"failure\":\"Fw.fail\"}");
        page.awaitCall("Fw.out");
        // Ending the session on the server leaves the app's own login in place, so the dialog
        // checked below comes from the server's answer and not from a local logout.
        assertTrue(LoginManager.getInstance().isLoggedIn());

        page.call("post", "{\"url\":\"easy/queryTransactionProcess.do\",\"params\":{},\"success\":\"Fw.ok\",\"failure\":\"Fw.fail\"}");
        // The dialog appears asynchronously, so the test polls until Robolectric's latest dialog
        // exists and is showing.
        Waits.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("登录已失效，请重新登录", ((TextView) dialog.findViewById(R.id.tvCommentPointContent)).getText().toString());
        Waits.until(() -> !LoginManager.getInstance().isLoggedIn());
        // page.scripts keeps every evaluated script, so this proves Fw.ok was never called, not
        // only that it was not the last call.
        assertFalse(page.scripts.stream().anyMatch(s -> s.startsWith("javascript:Fw.ok(")));
    }
}
