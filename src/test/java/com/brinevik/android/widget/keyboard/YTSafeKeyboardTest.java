/*
 * Tests YTSafeKeyboard and YTSafeEditText against a plain activity. A keyboard is built with an
 * activity, a key type, a password flag, a maximum length and an optional target field; showing it
 * adds a key panel to the activity, and the press helper taps keys by label. Input and state
 * listeners append to one shared event list, so each test checks both the order of callbacks and
 * the text that reached the field.
 */
package com.brinevik.android.widget.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.brinevik.testing.Keys.press;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.brinevik.android.widget.keyboard.assist.KeyboardHideState;
import com.brinevik.android.widget.keyboard.assist.KeyboardType;
import com.brinevik.android.widget.keyboard.listener.EditTextKeyboardListener;
import com.brinevik.android.widget.keyboard.listener.KeyboardStateListener;
import com.brinevik.basic.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class YTSafeKeyboardTest {

    /**
     * A fresh activity per test, so panels from an earlier test are never found.
     */
    private Activity activity;
    /**
     * Shared by every listener in a test, so interleaved show, input and hide callbacks are
     * recorded in the order they happened.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void showsOverActivityPassesKeysAndReportsHide() {
        TextView field = new TextView(activity);
        // Money keys, no masking, at most 10 characters, echoing into the given field.
        YTSafeKeyboard keyboard = new YTSafeKeyboard(activity, KeyboardType.MONEY, false, 10, field);
        // Seeds the existing text and its length, so typing continues from 12 rather than from
        // empty.
        keyboard.setInputText("12", 2);
        keyboard.setKeyboardInputListener((kb, text, length) -> events.add(text + "/" + length));
        keyboard.setKeyboardStateListener(new KeyboardStateListener() {
            @Override
            public void onHideKeyboard(YTSafeKeyboard kb, KeyboardHideState state) {
                events.add("hide " + state);
            }

            @Override
            public void onShowKeyboard(YTSafeKeyboard kb) {
                events.add("show");
            }
        });

        keyboard.showKeyboard();
        assertTrue(keyboard.isShowing());
        // The panel is attached to the activity's own view tree while the keyboard shows.
        assertNotNull(activity.findViewById(R.id.llayout_keyboard_panel));
        // Traced: '.' gives 12./3, '5' gives 12.5/4, delete gives back 12./3, and done hides with
        // CONFIRM.
        press(activity, ".", "5", YTSafeKeyboard.KEY_DELETE, YTSafeKeyboard.KEY_DONE);

        assertEquals(Arrays.asList("show", "12./3", "12.5/4", "12./3", "hide CONFIRM"), events);
        assertEquals("12.", keyboard.getInputText());
        assertEquals("12.", field.getText().toString());
        assertFalse(keyboard.isShowing());
        // Hiding removes the panel from the activity again.
        assertNull(activity.findViewById(R.id.llayout_keyboard_panel));
    }

    @Test
    public void passwordKeyboardStopsAtLengthAndShowsOnlyMask() {
        TextView field = new TextView(activity);
        // Number keys, masked, capped at three characters.
        YTSafeKeyboard keyboard = new YTSafeKeyboard(activity, KeyboardType.NUMBER, true, 3, field);
        keyboard.setKeyboardInputListener((kb, text, length) -> events.add(text));
        keyboard.showKeyboard();
        press(activity, "1", "2", "3", "4");
        // The fourth key is ignored at the length cap, so no fourth input event is sent.
        assertEquals(Arrays.asList("1", "12", "123"), events);
        assertEquals("123", keyboard.getInputText());
        // The field shows one asterisk per character while getInputText keeps the plain digits.
        assertEquals("***", field.getText().toString());
    }

    @Test
    public void randomOrderKeepsEveryKey() {
        // A null target field is allowed; the keyboard still keeps its own input.
        YTSafeKeyboard ordered = new YTSafeKeyboard(activity, KeyboardType.CHARACTER, false, 20, null);
        ordered.showKeyboard();
        List<String> plain = labels();
        // The first panel must be gone before the second is shown, since labels() reads the first
        // panel found with that id.
        ordered.hideKeyboard();

        YTSafeKeyboard random = new YTSafeKeyboard(activity, KeyboardType.CHARACTER, false, 20, null);
        random.setKeyRandom(true);
        random.showKeyboard();
        List<String> shuffled = labels();

        // Different order but, once sorted, the same labels: shuffling moves keys without adding
        // or losing any.
        assertNotEquals(plain, shuffled);
        Collections.sort(plain);
        Collections.sort(shuffled);
        assertEquals(plain, shuffled);
    }

    @Test
    public void safeEditTextTypesOnlyThroughKeyboardAndReportsShowAndHide() {
        // The field is the activity's whole content so it can take focus.
        YTSafeEditText field = new YTSafeEditText(activity, Robolectric.buildAttributeSet().build());
        activity.setContentView(field);
        field.setKeyboardStateListener(new EditTextKeyboardListener() {
            @Override
            public void onHideKeyboard(View view, KeyboardHideState state) {
                events.add("hide " + state + " " + (view == field));
            }

            @Override
            public void onShowKeyboard(View view) {
                events.add("show " + (view == field));
            }
        });

        // Focusing the field is what opens the keyboard, which fires the show event.
        assertTrue(field.requestFocus());
        // After shift the letter keys carry upper-case labels, so the label pressed is B and the
        // text becomes aB.
        press(activity, "a", YTSafeKeyboard.KEY_SHIFT, "B");
        assertEquals("aB", field.getInputText());
        assertEquals("**", field.getText().toString());
        press(activity, YTSafeKeyboard.KEY_DONE);

        // Both callbacks get the field itself as their view.
        assertEquals(Arrays.asList("show true", "hide CONFIRM true"), events);
    }

    /**
     * Walks the panel's rows in order and each row's buttons left to right, so the list reflects
     * the on-screen key order.
     */
    private List<String> labels() {
        List<String> labels = new ArrayList<>();
        ViewGroup panel = activity.findViewById(R.id.llayout_keyboard_panel);
        for (int i = 0; i < panel.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) panel.getChildAt(i);
            for (int j = 0; j < row.getChildCount(); j++) {
                labels.add(((Button) row.getChildAt(j)).getText().toString());
            }
        }
        return labels;
    }
}
