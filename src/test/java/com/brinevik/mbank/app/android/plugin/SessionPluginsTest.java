/*
 * Checks the plugins that store and read values on the device for the page. Covered here are
 * session values, login parameters, the logged-in user, form drafts, the menu group and the
 * network kind. Each test calls a handler with a JSON argument and then reads one of several
 * things. It may read the script sent back to the page, wait for a named callback's argument
 * through awaitCall, or look at app state the plugin changed. That state is the LoginManager
 * singleton, the menu grid adapter, private fields of MenuManager reached by reflection, or the
 * shadowed connectivity service.
 */
package com.brinevik.mbank.app.android.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.utils.LoginManager;
import com.brinevik.mbank.app.utils.menu.MenuItem;
import com.brinevik.mbank.app.utils.menu.MenuGridAdapter;
import com.brinevik.mbank.app.utils.menu.MenuManager;
import com.brinevik.testing.BankServerRule;
import com.brinevik.testing.H5Page;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;

/**
 * What the page keeps and reads on the device: its session values, the login parameters, the
 * logged-in user, its stored form drafts, the menu group and the network kind.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionPluginsTest {
    @Rule
    public BankServerRule server = new BankServerRule();

    @Test
    public void webSessionSetIsGivenBack() {
        H5Page page = H5Page.open();
        // sessData is stored as an object and getSession later returns it as JSON text.
        page.call("setSession", "{\"sessData\":{\"CONTRACT_NO\":\"HT2024\"}}");
        page.call("getSession", "{\"callback\":\"Fw.session\"}");

        // The JSON is escaped as \" inside a single-quoted JavaScript argument; each \\\" in the
        // Java literal stands for \" in the script.
        assertEquals("javascript:Fw.session('{\\\"CONTRACT_NO\\\":\\\"HT2024\\\"}')", page.lastScript());
    }

    @Test
    public void loginParamsNameThisDevice() throws Exception {
        H5Page page = H5Page.open();
        // Robolectric's secure settings give the plugin a known ANDROID_ID, which it reports as
        // DEVICE_ID.
        Settings.Secure.putString(page.activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        page.call("getLoginParams", "{\"callback\":\"Fw.params\"}");

        // awaitCall waits for the named callback and returns its argument, here plain JSON.
        JSONObject params = new JSONObject(page.awaitCall("Fw.params"));
        // DEVICE_TYPE is a fixed value for this platform.
        assertEquals("A", params.getString("DEVICE_TYPE"));
        assertEquals("a1b2c3", params.getString("DEVICE_ID"));
        // Only the presence of LOGIN_IP is checked, since its value follows the machine's network.
        assertTrue(params.has("LOGIN_IP"));
    }

    @Test
    public void userSessionIsAnsweredOnlyOnceThePageHandedItBack() throws Exception {
        // The LoginManager singleton is set logged out explicitly so the first call sees no user,
        // whatever ran earlier.
        LoginManager.getInstance().setLoggedIn(false);
        H5Page page = H5Page.open();
        page.call("getUserLoginSession", "{\"callback\":\"Fw.user\"}");
        // With no user, the callback is not answered; the last script is only the bridge asking
        // the page for its queued messages.
        assertEquals("javascript:WebViewJavascriptBridge._fetchQueue();", page.lastScript());

        page.login("13800000001", "123456");
        page.call("getUserLoginSession", "{\"callback\":\"Fw.user\"}");

        // This argument arrives quoted and escaped, so \" is unescaped and the outer single quotes
        // are stripped before parsing.
        JSONObject user = new JSONObject(page.awaitCall("Fw.user").replace("\\\"", "\"").replaceAll("^'|'$", ""));
        assertEquals("张三", user.getString("USER_NAME"));
        assertEquals("D001", user.getString("DEALER_ID"));
        // The same user is kept in LoginManager, not only sent to the page.
        assertEquals("张三", LoginManager.getInstance().getUser().getUSER_NAME());
    }

    @Test
    public void clientDbSetsGetsAndDeletesTheUsersDraftAndCountsIt() {
        H5Page page = H5Page.open();
        page.login("13800000001", "123456");

        // set stores the data object under the key for the logged-in user and keeps totalNum as a
        // count; it answers with a fixed message.
        page.call("operateClientDB", "{\"type\":\"set\",\"key\":\"loanDraft\",\"data\":{\"AMOUNT\":\"5000\"},\"totalNum\":\"3\",\"callback\":\"Fw.saved\"}");
        assertEquals("javascript:Fw.saved('暂存成功')", page.lastScript());
        page.call("operateClientDB", "{\"type\":\"get\",\"key\":\"loanDraft\",\"callback\":\"Fw.draft\"}");
        assertEquals("javascript:Fw.draft('{\\\"AMOUNT\\\":\\\"5000\\\"}')", page.lastScript());
        page.call("operateClientDB", "{\"type\":\"del\",\"key\":\"loanDraft\",\"callback\":\"Fw.deleted\"}");
        assertEquals("javascript:Fw.deleted('删除成功')", page.lastScript());
        page.call("operateClientDB", "{\"type\":\"get\",\"key\":\"loanDraft\",\"callback\":\"Fw.draft\"}");
        // Once deleted, get answers with an empty argument rather than skipping its callback.
        assertEquals("javascript:Fw.draft('')", page.lastScript());

        // The count is the badge of the approvals menu on the home grid.
        MenuItem approvals = new MenuItem();
        // This menu id is the one whose badge shows the stored count.
        approvals.setMenuId("010002");
        approvals.setMenuName("业务审批");
        MenuGridAdapter adapter = new MenuGridAdapter(page.activity);
        adapter.setItems(Collections.singletonList(approvals));
        // getView with a null convertView inflates a new cell, which holds the badge.
        TextView badge = (TextView) adapter.getView(0, null, new FrameLayout(page.activity)).findViewById(R.id.ivMenuDot);
        assertEquals(View.VISIBLE, badge.getVisibility());
        // The badge still shows the "3" from set, even though the draft was deleted; del does not
        // reset the count.
        assertEquals("3", badge.getText().toString());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void groupIdOfTheLoggedInUserGoesToTheMenus() throws Exception {
        H5Page page = H5Page.open();
        page.login("13800000001", "123456");
        page.call("updateGroupId", "{\"FUNC_GR_ID\":\"1201\"}");

        // dao is private, so it is reached by reflection on the MenuManager singleton for this
        // activity.
        Field dao = MenuManager.class.getDeclaredField("dao");
        dao.setAccessible(true);
        Object menuDao = dao.get(MenuManager.getInstance(page.activity));
        Field groupIds = menuDao.getClass().getDeclaredField("groupIds");
        groupIds.setAccessible(true);
        // After the call, the group list is exactly the one id the page sent.
        assertEquals(Collections.singletonList("1201"), (List<String>) groupIds.get(menuDao));
    }

    @Test
    public void wifiStatusFollowsTheActiveNetwork() {
        H5Page page = H5Page.open();
        ConnectivityManager manager = (ConnectivityManager) page.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The shadow's active network decides what the plugin reports; here it is a connected
        // Wi-Fi network.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        page.call("getUserWiFiStatus", "{\"callback\":\"Fw.wifi\"}");
        assertEquals("javascript:Fw.wifi('YES')", page.lastScript());

        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        page.call("getUserWiFiStatus", "{\"callback\":\"Fw.wifi\"}");
        // On a mobile network the answer is anything other than YES.
        assertFalse(page.lastScript().contains("YES"));
    }
}
