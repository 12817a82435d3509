/*
 * Ties an EditText to its own YTSafeKeyboard and turns off the system input method. Focus and
 * clicks show the safe keyboard, which writes asterisks into this view while keeping the real
 * text. Keyboard show and hide events are passed to an EditTextKeyboardListener with this view as
 * the source.
 */
package com.brinevik.android.widget.keyboard;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.brinevik.android.widget.keyboard.assist.KeyboardHideState;
import com.brinevik.android.widget.keyboard.assist.KeyboardType;
import com.brinevik.android.widget.keyboard.listener.EditTextKeyboardListener;
import com.brinevik.android.widget.keyboard.listener.KeyboardStateListener;

/**
 * 安全输入框：只能通过安全键盘输入，框中显示掩码，输入内容由 getInputText 取得
 */
public class YTSafeEditText extends EditText {
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    private final YTSafeKeyboard keyboard;
    private EditTextKeyboardListener keyboardListener;

    public YTSafeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_NULL);// 不使用系统输入法
        // Reads android:maxLength from the layout XML; without it the limit is Integer.MAX_VALUE,
        // so the input length is in effect unbounded.
        int maxLength = attrs.getAttributeIntValue(ANDROID_NS, "maxLength", Integer.MAX_VALUE);
        // The context must be an Activity, because the keyboard attaches to its content view. The
        // keyboard is a character keyboard in password mode with this view as its display, so its
        // keys start shuffled and the text shown here is masked.
        keyboard = new YTSafeKeyboard((Activity) context, KeyboardType.CHARACTER, true, maxLength, this);
        keyboard.setKeyboardStateListener(new KeyboardStateListener() {
            @Override
            public void onHideKeyboard(YTSafeKeyboard keyboard, KeyboardHideState keyboardHideState) {
                if (keyboardListener != null) {
                    keyboardListener.onHideKeyboard(YTSafeEditText.this, keyboardHideState);
                }
            }

            @Override
            public void onShowKeyboard(YTSafeKeyboard keyboard) {
                if (keyboardListener != null) {
                    keyboardListener.onShowKeyboard(YTSafeEditText.this);
                }
            }
        });
    }

    public String getInputText() {
        return keyboard.getInputText();
    }

    public void setKeyboardStateListener(EditTextKeyboardListener keyboardListener) {
        this.keyboardListener = keyboardListener;
    }

    // 获得焦点时显示安全键盘，失去焦点时隐藏
    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if (focused) {
            showKeyboard();
        } else {
            keyboard.hideKeyboard();
        }
    }

    // 已有焦点时再次点击，重新显示安全键盘
    @Override
    public boolean performClick() {
        showKeyboard();
        return super.performClick();
    }

    private void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The system soft keyboard is dismissed first so that it does not cover or compete with
        // the safe keyboard.
        imm.hideSoftInputFromWindow(getWindowToken(), 0);
        keyboard.showKeyboard();
    }
}
