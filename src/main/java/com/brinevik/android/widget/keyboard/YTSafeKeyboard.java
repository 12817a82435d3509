/*
 * Builds an on-screen keyboard from Buttons, attaches it to the bottom of the activity's content
 * FrameLayout, and edits an internal StringBuilder at a cursor position on each key press.
 * showKeyboard rebuilds the keys, shuffled when keyRandom is set, before attaching; hideKeyboard
 * detaches the view and reports why. Text changes are echoed to an optional TextView, masked in
 * password mode, and reported to a KeyboardInputListener. init must be called before showKeyboard,
 * since the tip row reads the static configuration.
 */
package com.brinevik.android.widget.keyboard;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinevik.android.widget.keyboard.assist.KeyboardHideState;
import com.brinevik.android.widget.keyboard.assist.KeyboardType;
import com.brinevik.android.widget.keyboard.listener.KeyboardInputListener;
import com.brinevik.android.widget.keyboard.listener.KeyboardStateListener;
import com.brinevik.basic.R;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 安全键盘，显示在 Activity 底部，输入内容只保存在键盘内
 */
public class YTSafeKeyboard {
    /**
     * Shared by every keyboard instance; it is null until init is called.
     */
    static YTKeyboardConfiguration configuration;

    /**
     * These labels also serve as commands: onKey compares the pressed button's text against them.
     */
    static final String KEY_DELETE = "删除";
    static final String KEY_DONE = "完成";
    static final String KEY_SHIFT = "大小写";
    private static final String TITLE = "安全键盘";

    private final Activity activity;
    private final KeyboardType type;
    private final boolean isPassword;
    private final int maxLength;
    private final TextView showView;
    private final View rootView;
    private final LinearLayout keyPanel;
    private final TextView tipView;
    private final List<Button> charKeys = new ArrayList<Button>();

    private final StringBuilder input = new StringBuilder();
    /**
     * Insertion point into input, counted in characters; an insert advances it and a delete moves
     * it back by one.
     */
    private int cursor;
    private boolean keyRandom;
    private int keyPressTip;
    private boolean upperCase;
    private KeyboardInputListener inputListener;
    private KeyboardStateListener stateListener;

    /**
     * 设置全局配置，应用启动时调用
     */
    public static void init(YTKeyboardConfiguration configuration) {
        YTSafeKeyboard.configuration = configuration;
    }

    /**
     * @param isPassword 密码键盘：按键默认乱序，显示控件中只显示掩码
     * @param maxLength  最大输入长度
     * @param showView   显示输入内容的控件，没有时为 null
     */
    public YTSafeKeyboard(Activity activity, KeyboardType type, boolean isPassword, int maxLength, TextView showView) {
        this.activity = activity;
        this.type = type;
        this.isPassword = isPassword;
        this.maxLength = maxLength;
        this.showView = showView;
        // Password keyboards start with shuffled keys; setKeyRandom can change that for the next
        // show.
        this.keyRandom = isPassword;
        rootView = LayoutInflater.from(activity).inflate(com.brinevik.mbank.app.R.layout.keyboard_panel, null);
        keyPanel = (LinearLayout) rootView.findViewById(R.id.llayout_keyboard_panel);
        tipView = (TextView) rootView.findViewById(com.brinevik.mbank.app.R.id.tv_keyboard_tip);
    }

    public boolean isShowing() {
        // A keyboard counts as showing when its panel has a parent, so adding and removing the
        // view is the only state switch.
        return rootView.getParent() != null;
    }

    /**
     * 在 Activity 底部显示键盘，每次显示时重新排列按键
     */
    public void showKeyboard() {
        // Guards against adding the same view twice, which would throw because the view already
        // has a parent.
        if (isShowing()) {
            return;
        }
        buildKeys();
        tipView.setText(idleTip());
        // When press tips are on, the tip row stays visible even if the title is off, so there is
        // somewhere to show the pressed key.
        tipView.setVisibility(configuration.showTitle || keyPressTip != 0 ? View.VISIBLE : View.GONE);
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        content.addView(rootView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        if (stateListener != null) {
            stateListener.onShowKeyboard(this);
        }
    }

    public void hideKeyboard() {
        hideKeyboard(KeyboardHideState.CLOSE);
    }

    private void hideKeyboard(KeyboardHideState state) {
        // Hiding an already hidden keyboard does nothing and fires no callback.
        if (!isShowing()) {
            return;
        }
        ((ViewGroup) rootView.getParent()).removeView(rootView);
        if (stateListener != null) {
            stateListener.onHideKeyboard(this, state);
        }
    }

    /**
     * 按键提示：非 0 时按下按键在键盘顶部显示该键
     */
    public void setKeyPressTip(int keyPressTip) {
        this.keyPressTip = keyPressTip;
    }

    /**
     * 按键是否乱序，下次显示时生效
     */
    public void setKeyRandom(boolean keyRandom) {
        this.keyRandom = keyRandom;
    }

    /**
     * 设置输入内容和光标位置
     */
    public void setInputText(String text, int cursor) {
        input.setLength(0);
        input.append(text);
        // The cursor is taken as given; it must lie within 0..text.length(), or the next insert or
        // delete throws.
        this.cursor = cursor;
        showInput();
    }

    public String getInputText() {
        return input.toString();
    }

    public void setKeyboardInputListener(KeyboardInputListener inputListener) {
        this.inputListener = inputListener;
    }

    public void setKeyboardStateListener(KeyboardStateListener stateListener) {
        this.stateListener = stateListener;
    }

    // 各类型键盘的字符键，一个字符串一行；大小写键在字符键盘最后一行行首，删除键在最后一行行尾，完成键单独一行
    private static String[] charRows(KeyboardType type) {
        switch (type) {
            case MONEY:
                return new String[]{"123", "456", "789", ".0"};
            case IDCARD:
                return new String[]{"123", "456", "789", "X0"};
            case CHARACTER:
                return new String[]{"1234567890", "qwertyuiop", "asdfghjkl", "zxcvbnm"};
            default:
                return new String[]{"123", "456", "789", "0"};
        }
    }

    private void buildKeys() {
        keyPanel.removeAllViews();
        charKeys.clear();
        // Labels are rebuilt in lower case, so the shift state is reset to match.
        upperCase = false;
        String[] rows = charRows(type);
        List<String> chars = new ArrayList<String>();
        for (String row : rows) {
            for (char c : row.toCharArray()) {
                chars.add(String.valueOf(c));
            }
        }
        if (keyRandom) {
            // The characters of all rows are shuffled as one pool and then dealt back out in the
            // original row lengths. For MONEY, the 11 characters of "123", "456", "789", ".0"
            // become rows of 3, 3, 3 and 2 keys in random order.
            Collections.shuffle(chars, new SecureRandom());
        }
        int next = 0;
        for (int i = 0; i < rows.length; i++) {
            LinearLayout row = new LinearLayout(activity);
            boolean last = i == rows.length - 1;
            // Only the character keyboard gets a shift key, placed before the last row's
            // characters.
            if (last && type == KeyboardType.CHARACTER) {
                addKey(row, KEY_SHIFT);
            }
            for (int j = 0; j < rows[i].length(); j++) {
                charKeys.add(addKey(row, chars.get(next++)));
            }
            if (last) {
                addKey(row, KEY_DELETE);
            }
            keyPanel.addView(row);
        }
        LinearLayout doneRow = new LinearLayout(activity);
        addKey(doneRow, KEY_DONE);
        keyPanel.addView(doneRow);
    }

    private Button addKey(LinearLayout row, String key) {
        Button button = new Button(activity);
        button.setText(key);
        // Labels are shown exactly as set, so lower-case letters are not capitalised by the button
        // style. Minimum widths are cleared so that equal layout weights alone decide key width.
        button.setAllCaps(false);
        button.setMinWidth(0);
        button.setMinimumWidth(0);
        button.setOnClickListener(keyClick);
        button.setOnTouchListener(tipTouch);
        row.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return button;
    }

    private final View.OnClickListener keyClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onKey(((Button) v).getText().toString());
        }
    };

    private final View.OnTouchListener tipTouch = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (keyPressTip != 0) {
                int action = event.getActionMasked();
                if (action == MotionEvent.ACTION_DOWN) {
                    tipView.setText(((Button) v).getText());
                } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    tipView.setText(idleTip());
                }
            }
            // Returning false lets the click listener still receive the tap.
            return false;
        }
    };

    private void onKey(String key) {
        if (KEY_DONE.equals(key)) {
            hideKeyboard(KeyboardHideState.CONFIRM);
            return;
        }
        if (KEY_SHIFT.equals(key)) {
            upperCase = !upperCase;
            // Only character keys are relabelled. Because the inserted text is the button label,
            // the shift state decides the case of what is typed.
            for (Button button : charKeys) {
                String label = button.getText().toString();
                button.setText(upperCase ? label.toUpperCase() : label.toLowerCase());
            }
            return;
        }
        if (KEY_DELETE.equals(key)) {
            if (cursor == 0) {
                return;
            }
            // Removes the character before the cursor: with input "ab" and cursor 2, delete gives
            // "a" with cursor 1.
            input.deleteCharAt(--cursor);
        } else {
            // When the input is full, a key press is ignored with no callback; with maxLength 6
            // and six characters entered, a seventh key does nothing.
            if (input.length() >= maxLength) {
                return;
            }
            // Inserts at the cursor, then moves the cursor past the new character.
            input.insert(cursor++, key);
        }
        showInput();
        // Fires only after the text actually changed; the done key, the shift key and ignored
        // presses skip it.
        if (inputListener != null) {
            inputListener.afterKeyInput(this, getInputText(), input.length());
        }
    }

    private String idleTip() {
        return configuration.showTitle ? TITLE : "";
    }

    private void showInput() {
        if (showView == null) {
            return;
        }
        if (isPassword) {
            // One asterisk per character, so only the length of the input is visible.
            char[] mask = new char[input.length()];
            Arrays.fill(mask, '*');
            showView.setText(new String(mask));
        } else {
            showView.setText(getInputText());
        }
    }
}
