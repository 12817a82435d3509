/*
 * Runs the password login of GoLoginActivity against the server from BankServerRule, mostly
 * through LoginSteps. The tests cover where a login continues depending on the user returned, the
 * field checks that stop a request and the captcha shown after a failed login. They also cover the
 * history of remembered accounts in PrefsUtil and the eye, clear and other-mode controls.
 * readCaptcha reads the captcha from its bitmap by matching sampled dots against DIGITS, so a test
 * can answer it as a user would. Replies are asynchronous, so the tests wait on loadingDialog
 * becoming null, on finishing or on a new captcha image.
 */
package com.brinevik.mbank.app.android.gesture.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brinevik.android.adapter.BaseListAdapter;
import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.android.activity.GoLoginActivity;
import com.brinevik.mbank.app.android.activity.MainActivity;
import com.brinevik.mbank.app.android.h5container.WebViewActivity;
import com.brinevik.mbank.app.utils.LoginManager;
import com.brinevik.mbank.app.utils.menu.MenuItem;
import com.brinevik.mbank.app.utils.menu.MenuManager;
import com.brinevik.runtime.RuntimeFlag;
import com.brinevik.testing.BankServerRule;
import com.brinevik.testing.LoginSteps;
import com.brinevik.testing.Waits;
import com.brinevik.url.UrlConfig;
import com.brinevik.utils.prefs.PrefsUtil;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/**
 * The password login screen against the server stand-in: the login and where it goes on to, the
 * checks before the request, the captcha, the remembered account and its history, and the
 * screen's small controls.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginFragmentTest {
    @Rule
    public BankServerRule server = new BankServerRule();

    /** The server's 3x5 dot digits, row by row, as the captcha image draws them. */
    private static final String[] DIGITS = {"111101101101111", "010110010010111", "111001111100111", "111001111001111",
            "101101111001001", "111100111001111", "111100111101111", "111001001001001", "111101111101111", "111101111001111"};

    @Before
    public void started() {
        RuntimeFlag.setEnabled(true);
    }

    private static EditText field(GoLoginActivity login, int id) {
        return (EditText) login.findViewById(id);
    }

    /**
     * Reads the latest popup from the application's shadow, which keeps the most recently shown
     * one.
     */
    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Reads the four digits off the captcha image, as the user does. */
    private static String readCaptcha(Drawable image) {
        // The cast assumes a BitmapDrawable; newCaptcha waits until the background is one.
        Bitmap bitmap = ((BitmapDrawable) image).getBitmap();
        StringBuilder code = new StringBuilder();
        // Digit i starts at x 8 + 18·i. Its 15 dots are sampled 4 px apart in 3 columns and 5 rows
        // from y 7. For example, digit 1, dot 4 (column 1, row 1) is read at x 8+18+4 = 30, y 7+4
        // = 11.
        for (int i = 0; i < 4; i++) {
            StringBuilder dots = new StringBuilder();
            for (int cell = 0; cell < 15; cell++) {
                int pixel = bitmap.getPixel(8 + i * 18 + cell % 3 * 4, 7 + cell / 3 * 4);
                // A red channel under 0x80 counts as a drawn dot, written '1'; anything lighter
                // counts as background, written '0'.
                dots.append(Color.red(pixel) < 0x80 ? '1' : '0');
            }
            // indexOf turns the dot string into the digit whose DIGITS row equals it; an unmatched
            // string appends -1.
            code.append(Arrays.asList(DIGITS).indexOf(dots.toString()));
        }
        return code.toString();
    }

    /**
     * Waits for a bitmap background that is not the same object as old, so a refresh is detected
     * by identity; passing null accepts the first image.
     */
    private static Drawable newCaptcha(GoLoginActivity login, Drawable old) {
        View image = login.findViewById(R.id.login_code_iv);
        Waits.until(() -> image.getBackground() instanceof BitmapDrawable && image.getBackground() != old);
        return image.getBackground();
    }

    @Test
    public void loginFromAMenuThatNeedsItOpensThatMenusPage() {
        final boolean[] loaded = new boolean[1];
        MenuManager.getInstance(RuntimeEnvironment.getApplication()).requestMenus(() -> loaded[0] = true);
        Waits.until(() -> loaded[0]);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        GridView grid = (GridView) main.findViewById(R.id.gridview);
        // A null view is enough for the click; the listener works from the position.
        grid.performItemClick(null, 1, 1); // 业务审批, IS_NEED_LOGIN Y
        Intent toLogin = shadowOf(main).getNextStartedActivity();
        assertEquals(GoLoginActivity.class.getName(), toLogin.getComponent().getClassName());

        // Logs in from the intent home started, while LoginManager still holds the tapped menu as
        // its listener.
        GoLoginActivity login = LoginSteps.login(toLogin, "13800000001", "123456");

        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertEquals("张三", LoginManager.getInstance().getUser().getUSER_NAME());
        assertEquals("13800000001", PrefsUtil.getRawValue("name_memory_acc"));
        // After login the pending menu's page opens, the listener is cleared and the login screen
        // finishes.
        Intent page = shadowOf(login).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(UrlConfig.resolveServerPath("/page/android.html#page/01/02/P0102.html"), page.getStringExtra("URL"));
        assertNull(LoginManager.getInstance().getListener());
        assertTrue(login.isFinishing());
    }

    @Test
    public void loginGoesOnToWhatTheUserNeeds() {
        // IS_CHANGEPWD 1: the change-password page; the user is not kept.
        GoLoginActivity login = LoginSteps.login(null, "13800000003", "111111");
        assertEquals(UrlConfig.resolveServerPath("/page/android.html#page/04/01/05/P040105.html"),
                shadowOf(login).getNextStartedActivity().getStringExtra("URL"));
        assertFalse(LoginManager.getInstance().isLoggedIn());
        assertFalse(login.isFinishing());

        // IS_BINDING 0: the binding page, for a result; the user is kept.
        login = LoginSteps.login(null, "13800000004", "222222");
        // The binding page is started for a result with request code 1.
        ShadowActivity.IntentForResult binding = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(1, binding.requestCode);
        assertEquals(UrlConfig.resolveServerPath("/page/android.html#page/01/07/P0107.html"), binding.intent.getStringExtra("URL"));
        assertEquals("赵六", LoginManager.getInstance().getUser().getUSER_NAME());
        assertFalse(login.isFinishing());

        // Started with flags 0x110 (the session-expired way): home again, then the pending menu's
        // page, which home's start would otherwise close.
        MenuItem pending = new MenuItem();
        pending.setMenuUrl("page/01/02/P0102.html");
        LoginManager.getInstance().setListener(pending);
        Intent relogin = new Intent(RuntimeEnvironment.getApplication(), GoLoginActivity.class).setFlags(0x110);
        login = LoginSteps.login(relogin, "13800000002", "654321");
        // the most recent start first
        assertEquals(WebViewActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        Intent home = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("GotoIndex", home.getAction());
    }

    @Test
    public void accountAndPasswordAreCheckedBeforeAnyRequest() {
        // Each row holds the account, the password and the toast expected.
        String[][] cases = {
                {"", "123456", "账号不能为空"},
                {"1380000000", "123456", "请输入11位手机号码"},
                {"13800000001", "", "密码不能为空"},
                {"13800000001", "12345", "密码不能少于6位"},
        };
        for (String[] c : cases) {
            GoLoginActivity login = LoginSteps.tapLogin(null, c[0], c[1]);
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
            // loadingDialog stays null because each check stops the login before the request that
            // would create it.
            assertNull(login.loadingDialog);
        }
    }

    @Test
    public void afterAFailureTheCaptchaIsAskedForAndChecked() {
        // A wrong password fails the login, clears the password field and shows the captcha row
        // with a first image.
        GoLoginActivity login = LoginSteps.login(null, "13800000001", "000000");
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertEquals("", field(login, R.id.login_pwd_et).getText().toString());
        assertEquals(View.VISIBLE, login.findViewById(R.id.codeRlay).getVisibility());
        Drawable captcha = newCaptcha(login, null);

        field(login, R.id.login_pwd_et).setText("123456");
        login.findViewById(R.id.login_btn).performClick();
        assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());

        String code = readCaptcha(captcha);
        // Enters a code that cannot match the image: 1111 if the image reads 0000, else 0000.
        field(login, R.id.login_photo_et).setText(code.equals("0000") ? "1111" : "0000");
        login.findViewById(R.id.login_btn).performClick();
        Waits.until(() -> login.loadingDialog == null);
        assertEquals("验证码输入错误", ShadowToast.getTextOfLatestToast());
        // A captcha error keeps the password and loads a new image.
        assertEquals("123456", field(login, R.id.login_pwd_et).getText().toString());
        captcha = newCaptcha(login, captcha);

        // Tapping the image also loads a new one, which is then read and entered so the login
        // succeeds.
        login.findViewById(R.id.login_code_iv).performClick();
        captcha = newCaptcha(login, captcha);
        field(login, R.id.login_photo_et).setText(readCaptcha(captcha));
        login.findViewById(R.id.login_btn).performClick();
        Waits.until(login::isFinishing);
        assertEquals("张三", LoginManager.getInstance().getUser().getUSER_NAME());
    }

    @Test
    public void theLastThreeAccountsAreKeptAndTheLastOneShownMasked() {
        // Four logins in turn. Only the last three accounts are kept, newest first, and the last
        // one becomes the remembered account.
        for (String[] user : new String[][] {{"13800000002", "654321"}, {"13800000003", "111111"},
                {"13800000004", "222222"}, {"13800000001", "123456"}}) {
            LoginSteps.login(null, user[0], user[1]);
        }
        GoLoginActivity login = Robolectric.buildActivity(GoLoginActivity.class).setup().get();
        EditText phone = field(login, R.id.login_phone_et);
        assertEquals("138****0001", phone.getText().toString());

        login.findViewById(R.id.rLayoutShowHistory).performClick();
        ListView list = (ListView) latestPopup().getContentView().findViewById(R.id.lvLoginPopUser);
        BaseListAdapter users = (BaseListAdapter) list.getAdapter();
        assertEquals(Arrays.asList("13800000001", "13800000004", "13800000003"), users.getItems());
        View row = users.getView(0, null, list);
        assertEquals("138****0001", ((TextView) row.findViewById(R.id.tvItemLoginPopLv)).getText().toString());
        // Choosing a row fills the account field with the whole number and closes the popup.
        shadowOf(list).performItemClick(2);
        assertEquals("13800000003", phone.getText().toString());
        assertFalse(latestPopup().isShowing());

        // Deleting down to one account keeps that one.
        login.findViewById(R.id.rLayoutShowHistory).performClick();
        list = (ListView) latestPopup().getContentView().findViewById(R.id.lvLoginPopUser);
        // Row 0 is deleted twice, which removes the first two of the three accounts and leaves the
        // third as the only entry of the JSON list under HistoricalUser.
        for (int i = 0; i < 2; i++) {
            list.getAdapter().getView(0, null, list).findViewById(R.id.ivItemLoginPopLvDelete).performClick();
        }
        assertEquals("{\"list\":[\"13800000003\"]}", PrefsUtil.getString("HistoricalUser", null));

        // The masked account logs in as the remembered one; focusing shows it whole.
        GoLoginActivity masked = Robolectric.buildActivity(GoLoginActivity.class).setup().get();
        // Only the password is typed. The masked field logs in as the remembered account, which is
        // kept apart from the history and so survived the deletions above.
        field(masked, R.id.login_pwd_et).setText("123456");
        masked.findViewById(R.id.login_btn).performClick();
        Waits.until(() -> masked.loadingDialog == null);
        assertTrue(masked.isFinishing());
        assertEquals("13800000001", LoginManager.getInstance().getUser().getLOGIN_ID());
        login = Robolectric.buildActivity(GoLoginActivity.class).setup().get();
        // Focus replaces the mask with the whole account.
        field(login, R.id.login_phone_et).requestFocus();
        assertEquals("13800000001", field(login, R.id.login_phone_et).getText().toString());
    }

    @Test
    public void passwordEyeClearButtonAndOtherLoginMode() {
        GoLoginActivity login = Robolectric.buildActivity(GoLoginActivity.class).setup().get();
        EditText password = field(login, R.id.login_pwd_et);
        // Each click of the eye toggles between the visible and the hidden password input type.
        login.findViewById(R.id.rLayoutShowPwd).performClick();
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, password.getInputType());
        login.findViewById(R.id.rLayoutShowPwd).performClick();
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, password.getInputType());

        EditText phone = field(login, R.id.login_phone_et);
        phone.requestFocus();
        phone.setText("138");
        // The clear button shows while the focused field has text, and clicking it empties the
        // field.
        View clear = login.findViewById(R.id.btnLoginDelete);
        assertEquals(View.VISIBLE, clear.getVisibility());
        clear.performClick();
        assertEquals("", phone.getText().toString());

        // Gesture login on for the remembered account: offered first, and by the other-mode popup
        // once three wrong gestures sent the user to the password.
        PrefsUtil.putString("name_memory_acc", "13800000002");
        PrefsUtil.putBoolean("13800000002GestureLoginIsOpened", true);
        login = Robolectric.buildActivity(GoLoginActivity.class).setup().get();
        assertTrue(login.getSupportFragmentManager().findFragmentById(R.id.fragments_contains) instanceof GestureLoginFragment);
        // Three stored wrong gestures for the account make the screen open on LoginFragment, even
        // with gesture login on.
        PrefsUtil.putInt("13800000002GestureWrongTimes", 3);
        login = Robolectric.buildActivity(GoLoginActivity.class).setup().get();
        assertTrue(login.getSupportFragmentManager().findFragmentById(R.id.fragments_contains) instanceof LoginFragment);
        login.findViewById(R.id.other_login_tv).performClick();
        View modes = latestPopup().getContentView();
        // With gesture login on, the popup offers only the gesture entry and hides the password
        // and finger entries.
        assertEquals(View.VISIBLE, modes.findViewById(R.id.rlayoutLoginPopGes).getVisibility());
        assertEquals(View.GONE, modes.findViewById(R.id.rlayoutLoginPopPwd).getVisibility());
        assertEquals(View.GONE, modes.findViewById(R.id.rlayoutLoginPopFinger).getVisibility());
        // Choosing the gesture entry switches back to GestureLoginFragment and dismisses the
        // popup.
        modes.findViewById(R.id.rlayoutLoginPopGes).performClick();
        login.getSupportFragmentManager().executePendingTransactions();
        assertTrue(login.getSupportFragmentManager().findFragmentById(R.id.fragments_contains) instanceof GestureLoginFragment);
        assertFalse(latestPopup().isShowing());
    }
}
