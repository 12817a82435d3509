/*
 * Checks SplashActivity's start-up version check against the BankServerRule server. Each test sets
 * the installed versionName through Robolectric's package manager shadow, builds the splash, then
 * follows the UpdatePointDialog or the next started activity. The current version goes straight to
 * MainActivity with the menus loaded. A version between the lowest supported and the current one
 * gets an optional update. A version below the lowest gets a forced one, and an unreachable server
 * still lets start-up carry on. The splash work ends asynchronously, so every look at dialogs and
 * started activities goes through Waits.until.
 */
package com.brinevik.mbank.app.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.android.dialog.UpdatePointDialog;
import com.brinevik.mbank.app.common.AppGlobals;
import com.brinevik.mbank.app.utils.menu.MenuManager;
import com.brinevik.testing.BankServerRule;
import com.brinevik.testing.Waits;
import com.brinevik.url.UrlConfig;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * The launcher against the server stand-in, whose current version is 1.0.0 and lowest supported
 * 0.9.0.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    @Rule
    public BankServerRule server = new BankServerRule();

    private final Application app = RuntimeEnvironment.getApplication();

    private void installedVersion(String versionName) {
        // Tests that skip this keep the default installed version, which the first test expects to
        // count as current.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = versionName;
    }

    private static Intent nextStarted(final SplashActivity splash) {
        final ShadowActivity shadow = shadowOf(splash);
        // Peeking lets the poll leave the intent in place. The get afterwards removes it, so a
        // later call waits for the next start.
        Waits.until(() -> shadow.peekNextStartedActivity() != null);
        return shadow.getNextStartedActivity();
    }

    private static UpdatePointDialog updateDialog() {
        // Polls until the most recent dialog is the update dialog, so an earlier dialog of another
        // type is waited past.
        Waits.until(() -> ShadowDialog.getLatestDialog() instanceof UpdatePointDialog);
        return (UpdatePointDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void currentVersionPreloadsTheMenusAndStartsMain() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        assertEquals(MainActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
        // Four menus under the "" key show that the menus were preloaded on this path; the
        // forced-update case expects none.
        assertEquals(4, MenuManager.getInstance(app).getMenus("").size());
    }

    @Test
    public void optionalUpdateDeclinedGoesOnToMain() {
        // 0.9.5 lies between 0.9.0 and 1.0.0, so an update is offered but may be declined.
        installedVersion("0.9.5");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        UpdatePointDialog dialog = updateDialog();
        // The dialog body carries the server's update notes; only one phrase of them is checked.
        assertTrue(((TextView) dialog.findViewById(R.id.tvUpdatePointContent)).getText().toString().contains("手势密码登录"));
        dialog.findViewById(R.id.btnUpdatePointNegative).performClick();

        assertEquals(MainActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
    }

    @Test
    public void optionalUpdateAcceptedOpensTheDownloadAddress() {
        installedVersion("0.9.5");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        updateDialog().findViewById(R.id.btnUpdatePointPositive).performClick();

        Intent browser = nextStarted(splash);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://download.example.com/mbank/mbank-1.0.0.apk", browser.getDataString());
        // Accepting opens the download address with ACTION_VIEW, and the splash also finishes.
        assertTrue(splash.isFinishing());
    }

    @Test
    public void forcedUpdateOffersOnlyTheDownload() {
        // 0.8.0 is below the lowest supported 0.9.0, so the update is forced and the decline
        // button is hidden.
        installedVersion("0.8.0");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        UpdatePointDialog dialog = updateDialog();
        assertEquals(View.GONE, dialog.findViewById(R.id.btnUpdatePointNegative).getVisibility());
        dialog.findViewById(R.id.btnUpdatePointPositive).performClick();

        assertEquals(Intent.ACTION_VIEW, nextStarted(splash).getAction());
        // The browser intent was the only start, so MainActivity never follows.
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertEquals(0, MenuManager.getInstance(app).getMenus("").size());
    }

    @Test
    public void unreachableServerStillStartsMain() {
        // Port 1 on the loopback address is expected to refuse connections, so the version check
        // fails and start-up must carry on regardless.
        AppGlobals.setServerUrls("http://127.0.0.1:1/mbank", UrlConfig.getMirrorRoot(), UrlConfig.getFileRoot());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        assertEquals(MainActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
    }
}
