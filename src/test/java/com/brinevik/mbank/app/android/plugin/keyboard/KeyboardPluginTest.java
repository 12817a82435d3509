/*
 * Checks the keyboard calls of the page bridge. Each call takes a JSON spec of starting text,
 * maximum length, field id and callback, and keys pressed through Keys.press come back as calls to
 * that callback. Plain keyboards pass the text itself. The password keyboards pass a JSON object
 * with a mask and, on done, an encrypted value that ServerCrypto opens back to the keys. Both
 * tests loop over several keyboards on one page, and each call starts again from the text it
 * passes.
 */
package com.brinevik.mbank.app.android.plugin.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static com.brinevik.testing.Keys.press;

import com.brinevik.testing.H5Page;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import bankserver.ServerCrypto;

/**
 * The keyboard plugins played from the page's side of the bridge in WebViewActivity: the page
 * asks for a keyboard, the keys are pressed on it, and the page's functions are read back as the
 * scripts the WebView evaluated.
 */
@RunWith(RobolectricTestRunner.class)
public class KeyboardPluginTest {
    private H5Page page;

    @Before
    public void setUp() {
        page = H5Page.open();
    }

    @Test
    public void plainKeyboardsAnswerTheTextWithinTheLengthAndHideByFieldId() throws Exception {
        // Each row pairs a keyboard call with a key that keyboard has; that key is typed straight
        // after the starting text "1".
        String[][] keyboards = {{"showNumberKeyboard", "7"}, {"showMoneyKeyboard", "."}, {"showIDCKeyboard", "X"}};
        for (String[] keyboard : keyboards) {
            page.call(keyboard[0], new JSONObject().put("text", "1").put("len", 3).put("id", "field").put("callback", "page.typed").toString());
            press(page.activity, keyboard[1]);
            assertEquals("javascript:page.typed('1" + keyboard[1] + "')", page.lastScript());
            press(page.activity, "2", "3");
            // Length 3 caps the text: "1" + key + "2" already fills it, so the "3" is dropped and
            // the callback keeps the three-character text.
            assertEquals(keyboard[0], "javascript:page.typed('1" + keyboard[1] + "2')", page.lastScript());
            press(page.activity, "完成");
            // The done key hides the keyboard by the field id through _hideKeyboard rather than
            // through the callback.
            assertEquals("javascript:_hideKeyboard(\"field\")", page.lastScript());
        }
    }

    @Test
    public void passwordKeyboardsAnswerMasksAndOnHideOnlyTheEncryptedValue() throws Exception {
        // The two password keyboards differ in quoting: the first passes the object bare, the
        // second as a single-quoted string; each row's prefix and suffix let answer() strip
        // either.
        String[][] keyboards = {{"showTPwdKeyboard", "javascript:page.pwd(", ")"}, {"showLPwdKeyboard", "javascript:page.pwd('", "')"}};
        for (String[] keyboard : keyboards) {
            page.call(keyboard[0], new JSONObject().put("len", 6).put("id", "pwd").put("callback", "page.pwd").put("random", "1").toString());
            press(page.activity, "8", "9");
            JSONObject typed = answer(keyboard);
            // While typing, passVal holds "1" and never the digits, and showVal has one star per
            // key pressed.
            assertEquals("1", typed.getString("passVal"));
            assertEquals("**", typed.getString("showVal"));

            press(page.activity, "完成");
            JSONObject done = answer(keyboard);
            assertEquals("**", done.getString("showVal"));
            String passVal = done.getString("passVal");
            // On done, passVal is encrypted, and opening it with ServerCrypto must give back
            // exactly the digits pressed.
            assertNotEquals("89", passVal);
            assertEquals(keyboard[0], "89", new ServerCrypto().openValue(passVal));
        }
    }

    /** The JSON object the page's function was called with, as an object or as a quoted string. */
    private JSONObject answer(String[] keyboard) throws Exception {
        String script = page.lastScript();
        // Asserting the prefix first gives a clear failure when the function name or its quoting
        // differs.
        assertEquals(keyboard[1], script.substring(0, keyboard[1].length()));
        String argument = script.substring(keyboard[1].length(), script.length() - keyboard[2].length());
        // A quoted argument arrives with its inner quotes backslash-escaped; replacing each
        // backslash and the character after it with that character turns {\"showVal\":...} back
        // into {"showVal":...}.
        return new JSONObject(argument.replaceAll("\\\\(.)", "$1"));
    }
}
