/*
 * Builds MainActivity on its home page against the server from BankServerRule and checks what it
 * shows, logged out and logged in, and where its taps lead. Before each test, preloadMenus loads
 * the menus through MenuManager and waits for its callback, because the home grid is filled from
 * what MenuManager holds. The helpers read the ViewFlow's banner adapter and tap a grid menu by
 * name. Server replies arrive asynchronously, so most checks poll with Waits.until before
 * asserting.
 */
package com.brinevik.mbank.app.android.fragment.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.Gravity;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.brinevik.android.adapter.BaseListAdapter;
import com.brinevik.android.widget.viewflow.ViewFlow;
import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.android.activity.GoLoginActivity;
import com.brinevik.mbank.app.android.activity.MainActivity;
import com.brinevik.mbank.app.android.h5container.WebViewActivity;
import com.brinevik.mbank.app.android.model.BannerItem;
import com.brinevik.mbank.app.utils.LoginManager;
import com.brinevik.mbank.app.utils.menu.MenuItem;
import com.brinevik.mbank.app.utils.menu.MenuManager;
import com.brinevik.runtime.RuntimeFlag;
import com.brinevik.testing.BankServerRule;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * MainActivity's home against the server stand-in, after the splash's menu preload.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    @Rule
    public BankServerRule server = new BankServerRule();

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void preloadMenus() {
        RuntimeFlag.setEnabled(true);
        // A one-element array lets the lambda set the flag, because a captured local has to be
        // effectively final.
        final boolean[] loaded = new boolean[1];
        MenuManager.getInstance(app).requestMenus(() -> loaded[0] = true);
        Waits.until(() -> loaded[0]);
    }

    /**
     * Returns null until home has given the ViewFlow an adapter, which is why the waits test for
     * null first.
     */
    private static BaseListAdapter banners(MainActivity main) {
        return (BaseListAdapter) ((ViewFlow) main.findViewById(R.id.viewFlow)).getAdapter();
    }

    /**
     * Finds the menu by name rather than by position, because the grid's contents depend on the
     * login state; an unknown name fails with that name.
     */
    private static void tapMenu(MainActivity main, String name) {
        GridView grid = (GridView) main.findViewById(R.id.gridview);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (name.equals(((MenuItem) grid.getAdapter().getItem(i)).getMenuName())) {
                grid.performItemClick(grid.getChildAt(i), i, i);
                return;
            }
        }
        throw new AssertionError("no menu " + name);
    }

    @Test
    public void loggedOutHomeShowsTheServersBannersNoticesAndMenus() {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        // Logged out, the banner list holds two items once the server has answered.
        Waits.until(() -> banners(main) != null && banners(main).getItems().size() == 2);
        assertEquals("files/banner_general.png", ((BannerItem) banners(main).getItem(0)).getFILE_PATH());
        assertEquals("五一假期业务办理时间调整", ((android.widget.TextView) ((android.widget.TextSwitcher)
                main.findViewById(R.id.tvHomeScroll)).getCurrentView()).getText().toString());
        GridView grid = (GridView) main.findViewById(R.id.gridview);
        // A guest sees four menus, against two for the logged-in user in the next test.
        assertEquals(4, grid.getAdapter().getCount());
        assertEquals("产品介绍", ((MenuItem) grid.getAdapter().getItem(0)).getMenuName());
        // Logged out, home shows the no-login panel and hides the login panel.
        assertEquals(View.VISIBLE, main.findViewById(R.id.lLayoutHomeNoLogin).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.lLayoutHomeLogin).getVisibility());
    }

    @Test
    public void loggedInHomeShowsTheUsersMenusAndTheDealersProcesses() {
        Sessions.logIn("13800000002", "654321");
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        final ListView processes = (ListView) main.findViewById(R.id.lvHomeProgressInfo);
        // The adapter is set only once the process reply has arrived.
        Waits.until(() -> processes.getAdapter() != null);
        // The dealer's processes of this user are NUM 1, 2 and 4; NUM 2 is still in BILLSTATUS 001.
        assertEquals(2, processes.getAdapter().getCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.lLayoutHomeLogin).getVisibility());
        assertEquals(2, ((GridView) main.findViewById(R.id.gridview)).getAdapter().getCount());
        // The banners are reloaded for the logged-in user, so the test waits until the list holds
        // a single item.
        Waits.until(() -> banners(main).getItems().size() == 1);
        assertEquals("B11", ((BannerItem) banners(main).getItem(0)).getBANNER_ID());
    }

    @Test
    public void menuTapOpensItsPageOrTheLoginScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(main);

        // A menu that needs no login opens its page directly in WebViewActivity, with a URL built
        // from the server root and the menu's page path.
        tapMenu(main, "产品介绍");
        Intent page = shadow.getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(UrlConfig.getServerRoot() + "/page/android.html#page/01/01/P0101.html", page.getStringExtra("URL"));

        // A menu that needs login sends a guest to GoLoginActivity and is left as LoginManager's
        // listener, with its menu id.
        tapMenu(main, "业务审批");
        assertEquals(GoLoginActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        assertEquals("010002", LoginManager.getInstance().getListener().getMenuId());

        // This entry starts nothing.
        tapMenu(main, "敬请期待");
        assertNull(shadow.getNextStartedActivity());
    }

    @Test
    public void titleBarOpensMessagesAndTheLoginScreenOrTheDrawer() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        ShadowActivity shadow = shadowOf(main);

        // The message icon starts a page whose URL ends with the message page path.
        main.findViewById(R.id.ivMainTitleMessage).performClick();
        assertTrue(shadow.getNextStartedActivity().getStringExtra("URL").endsWith("#page/04/12/P0412.html"));
        // Logged out, the user icon goes to the login screen and the drawer stays shut.
        main.findViewById(R.id.ivMainTitleUser).performClick();
        assertEquals(GoLoginActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        assertFalse(main.drawerLayout.isDrawerVisible(Gravity.RIGHT));

        // Back from the login screen, logged in.
        Sessions.logIn("13800000001", "123456");
        // Pausing and resuming lets the activity pick up the new login, as it would on return from
        // the login screen.
        controller.pause().resume();
        main.findViewById(R.id.ivMainTitleUser).performClick();
        // The drawer slides in frame by frame: draw the window's frames for half a second.
        Canvas frame = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        // Runs 30 frames of 16 ms, about half a second, so the slide can finish before the drawer
        // is checked as open.
        for (int i = 0; i < 30; i++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            main.getWindow().getDecorView().draw(frame);
        }
        assertTrue(main.drawerLayout.isDrawerOpen(Gravity.RIGHT));
        // Logged in, the user icon opens the drawer and starts no activity.
        assertNull(shadow.getNextStartedActivity());
    }
}
