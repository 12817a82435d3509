/*
 * Covers MainActivity's right-hand user drawer once a user has logged in from home, against the
 * fake bank server. Setup starts the main screen, taps the user icon, completes the login the tap
 * starts, and pauses and resumes the main screen so it reloads for the logged-in user. The tests
 * then drive the drawer's rows and wait with Waits.until for the asynchronous replies the server
 * sends. Popups, dialogs and started activities are read back through Robolectric's shadows.
 */
package com.brinevik.mbank.app.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.android.h5container.WebViewActivity;
import com.brinevik.mbank.app.utils.LoginManager;
import com.brinevik.runtime.RuntimeFlag;
import com.brinevik.testing.BankServerRule;
import com.brinevik.testing.LoginSteps;
import com.brinevik.testing.Waits;
import com.brinevik.url.UrlConfig;
import com.brinevik.url.handler.ApiClient;
import com.brinevik.utils.prefs.PrefsUtil;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 * MainActivity's right drawer for a user logged in from home: the user panel, the head photo, the
 * dealer switch, the about, version and settings rows, and the logout.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Serves every request the main screen and login make during these tests.
     */
    @Rule
    public BankServerRule server = new BankServerRule();

    /**
     * Replaced in aboutSettingsAndVersionRows when the screen is built again with another app
     * version.
     */
    private MainActivity main;

    /** Home, its user icon, the login screen, and back to home. */
    @Before
    public void loggedInFromHome() {
        RuntimeFlag.setEnabled(true);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        // Not yet logged in, so the user icon starts the login screen rather than opening the
        // drawer.
        main.findViewById(R.id.ivMainTitleUser).performClick();
        Intent toLogin = shadowOf(main).getNextStartedActivity();
        // LoginSteps completes the login from the intent; the login screen finishing shows it
        // succeeded.
        assertTrue(LoginSteps.login(toLogin, "13800000001", "123456").isFinishing());
        // Pause then resume makes the main screen refresh with the logged-in user.
        controller.pause().resume();
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /**
     * The newest popup window the application has shown, used for the head photo and dealer menus.
     */
    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /**
     * Writes a solid colour PNG of size by size pixels to the file behind the given URI.
     */
    private static void writeImage(Uri file, int size) throws IOException {
        Bitmap image = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        image.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(file.getPath())) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void userPanelOpensFromHome() {
        // The version row shows its up-to-date text only once the version check reply has arrived,
        // so the drawer content is ready.
        Waits.until(() -> text(R.id.tvMineVersionCode).equals("已是最新版本"));
        // Logged in, so the right drawer can be opened.
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, main.drawerLayout.getDrawerLockMode(Gravity.RIGHT));
        main.findViewById(R.id.ivMainTitleUser).performClick();
        // Robolectric draws nothing, so the drawer's slide is stepped here.
        for (int i = 0; i < 20 && !main.drawerLayout.isDrawerOpen(Gravity.RIGHT); i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            main.drawerLayout.computeScroll();
        }
        assertTrue(main.drawerLayout.isDrawerOpen(Gravity.RIGHT));
        assertEquals("张三，您好", text(R.id.tvMineUserName));
        assertEquals("上次登录时间：2024-05-06 09:12:30", text(R.id.tvMineDeviceLast));
        assertEquals("南京宁远汽车销售有限公司", text(R.id.tvMineEnp));
        assertEquals(View.VISIBLE, main.findViewById(R.id.tvMineChangeEnp).getVisibility());
    }

    @Test
    public void headPhotoFromCameraOrGalleryIsCroppedUploadedAndKept() throws IOException {
        // The camera route needs external storage mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        main.findViewById(R.id.ivMineHead).performClick();
        latestPopup().getContentView().findViewById(R.id.rlayoutHeadPopTakePhoto).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera is asked to write its photo to this URI, so the test writes a 640-pixel image
        // there in its place.
        Uri photo = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        writeImage(photo, 640);
        // Null result data, as a camera gives when it writes to the output file.
        shadowOf(main).receiveResult(camera.intent, Activity.RESULT_OK, null);

        ShadowActivity.IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // The crop is started on the camera photo's own file.
        assertEquals(photo, crop.intent.getData());
        // The cropped 320-pixel image is written where the crop was told to put its output.
        writeImage((Uri) crop.intent.getParcelableExtra("output"), 320);
        shadowOf(main).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        // The toast appears only after the upload reply, so the test polls for it.
        Waits.until(() -> "头像上传成功".equals(ShadowToast.getTextOfLatestToast()));
        String imageUrl = LoginManager.getInstance().getUser().getIMAGEURL();
        assertTrue(imageUrl.startsWith("files/head_13800000001_"));
        // The uploaded image URL is also stored under the phone number followed by HeadImageUrl.
        assertEquals(imageUrl, PrefsUtil.getRawValue("13800000001HeadImageUrl"));

        // The gallery's pick goes to the crop as a file.
        main.findViewById(R.id.ivMineHead).performClick();
        latestPopup().getContentView().findViewById(R.id.rlayoutHeadPopFromGallery).performClick();
        ShadowActivity.IntentForResult gallery = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        Uri picked = Uri.fromFile(RuntimeEnvironment.getApplication().getFileStreamPath("picked.png"));
        // The picked file is returned as the result intent's data.
        shadowOf(main).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));
        crop = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(162, crop.requestCode);
        // The crop receives the picked file's URI unchanged.
        assertEquals(picked, crop.intent.getData());
    }

    @Test
    public void switchingDealerRefreshesHome() {
        ListView processes = (ListView) main.findViewById(R.id.lvHomeProgressInfo);
        // Home shows two progress items for the first dealer before the switch.
        Waits.until(() -> processes.getAdapter() != null && processes.getAdapter().getCount() == 2);
        main.findViewById(R.id.tvMineChangeEnp).performClick();
        ListView dealers = (ListView) latestPopup().getContentView().findViewById(R.id.lvEnpPop);
        assertEquals(2, dealers.getAdapter().getCount());
        // Choosing the second dealer closes the popup and updates the drawer's company name and
        // the user's dealer id.
        shadowOf(dealers).performItemClick(1);
        assertFalse(latestPopup().isShowing());
        assertEquals("苏州恒通汽车贸易有限公司", text(R.id.tvMineEnp));
        assertEquals("D002", LoginManager.getInstance().getUser().getDEALER_ID());
        // Home reloads for the new dealer, which has one progress item.
        Waits.until(() -> processes.getAdapter().getCount() == 1);
    }

    @Test
    public void aboutSettingsAndVersionRows() {
        main.findViewById(R.id.rLayoutMineAboutUs).performClick();
        Intent about = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), about.getComponent().getClassName());
        // The about page opens in WebViewActivity at a path resolved against the configured
        // server.
        assertEquals(UrlConfig.resolveServerPath("/page/android.html#page/04/01/03/P040103.html"), about.getStringExtra("URL"));
        main.findViewById(R.id.rLayoutMineSetting).performClick();
        assertEquals(SettingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // An older app: the row tells of the update and opens its dialog.
        shadowOf(main.getPackageManager()).getInternalMutablePackageInfo(main.getPackageName()).versionName = "0.9.5";
        // A new screen is built because the version check runs when the screen is set up.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        Waits.until(() -> text(R.id.tvMineVersionCode).equals("最新版本：v1.0.0，请更新"));
        main.findViewById(R.id.rLayoutMineVersionCheck).performClick();
        Dialog update = ShadowDialog.getLatestDialog();
        // The dialog shows the update notes from the server reply.
        assertEquals("1. 首页增加业务进度\n2. 支持手势密码登录", ((TextView) update.findViewById(R.id.tvUpdatePointContent)).getText().toString());
        update.findViewById(R.id.btnUpdatePointPositive).performClick();
        // Confirming the update starts an activity with the download address as its URL extra.
        assertEquals("https://download.example.com/mbank/mbank-1.0.0.apk", shadowOf(main).getNextStartedActivity().getStringExtra("URL"));
    }

    @Test
    public void logoutEndsTheSessionAndHomeIsLoggedOut() {
        // Login left session cookies in the client.
        assertFalse(ApiClient.getCookies().isEmpty());
        main.findViewById(R.id.btnMineLogout).performClick();
        // Logout asks for confirmation first; the positive button goes ahead.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnCommentPointPositive).performClick();
        // Cookies are cleared once the logout reply is handled.
        Waits.until(() -> ApiClient.getCookies().isEmpty());
        assertFalse(LoginManager.getInstance().isLoggedIn());
        // Logged out, the drawer is locked closed and home swaps its logged-in layout for the
        // logged-out one.
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, main.drawerLayout.getDrawerLockMode(Gravity.RIGHT));
        assertEquals(View.VISIBLE, main.findViewById(R.id.lLayoutHomeNoLogin).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.lLayoutHomeLogin).getVisibility());
    }
}
