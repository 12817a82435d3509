/*
 * Wraps a title bar layout: it finds the title text, left and right buttons, a two- or
 * three-option radio group and a search box once from the root view, then switches the bar between
 * title, radio and search modes. Each mode method shows its own views and hides the title text,
 * and setTitle also hides the radio group and search box, so the last call decides what is on
 * screen.
 */
package com.brinevik.mbank.app.android.widget;

import android.content.Context;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinevik.mbank.app.R;
import com.brinevik.utils.ContextUtils;

public class TitleBar {

    private Context context;
    private View rootView;
    private TextView titleText;
    private Button leftButton;
    private Button rightButton;
    private RadioGroup titleRadioGroup;
    private RadioButton leftRadio;
    private RadioButton middleRadio;
    private RadioButton rightRadio;
    private RelativeLayout searchLayout;
    private RelativeLayout searchClearLayout;
    private EditText searchEdit;

    /**
     * Only the first view is used as the root; passing none throws ArrayIndexOutOfBoundsException.
     */
    public TitleBar(Context context, View... args){
        this.context = context;
        initViews(args);
    }

    /**
     * 设置按钮外观、点事监听器、文字
     */
    private void setButton(Button button, String text, boolean active, View.OnClickListener listener){
        // Inactive hides the button but leaves any earlier listener attached; the left button's
        // text is never read, so callers may pass null for it.
        if(!active) {
            button.setVisibility(View.GONE);
        } else{
            if (button == rightButton){ //只有rightButton需要设置文字
                button.setText(text);
            }
            button.setVisibility(View.VISIBLE);
            button.setOnClickListener(listener);
        }
    }

    private void initViews(View... args) {
        this.rootView = args[0];
        new ContextUtils(context);
        // findViewById returns null for ids missing from the root layout; of the lookups, only
        // searchLayout is null-checked, in setTitle.
        titleText = (TextView) rootView.findViewById(R.id.tvTopTextTitle);
        leftButton = (Button) rootView.findViewById(R.id.btnTopLeft);
        rightButton = (Button) rootView.findViewById(R.id.btnTopRight);
        titleRadioGroup = (RadioGroup)rootView.findViewById(R.id.rgTopBar);
        leftRadio = (RadioButton)rootView.findViewById(R.id.rbTopBarLeft);
        middleRadio = (RadioButton)rootView.findViewById(R.id.rbTopBarMiddle);
        rightRadio = (RadioButton)rootView.findViewById(R.id.rbTopBarRight);
        searchLayout = (RelativeLayout) rootView.findViewById(R.id.rLayoutTopWordsSearch);
        searchClearLayout = (RelativeLayout) rootView.findViewById(R.id.rLayoutWordsSearchClear);
        searchEdit = (EditText) rootView.findViewById(R.id.edtTopSearch);
    }

    public View getRootView() {
        return rootView;
    }

    /**
     * 设置标题栏标题
     */
    public void setTitle(String title) {
        titleText.setVisibility(View.VISIBLE);
        titleText.setText(title);
        // Hiding middleRadio here means a later setRadioTitles call with a null middleStr shows
        // only the left and right options.
        middleRadio.setVisibility(View.GONE);
        titleRadioGroup.setVisibility(View.GONE);
        if(null != searchLayout){
            searchLayout.setVisibility(View.GONE);
        }

    }

    /**
     * 设置标题栏标题和背景
     */
    public void setTitleWithBackground(String title, int viewResId) {
        setTitle(title);
        rootView.setBackgroundResource(viewResId);
    }

    /**
     * 设置标题栏为单选框(二个或三个)
     */
    public void setRadioTitles(String leftStr, CompoundButton.OnCheckedChangeListener leftListener, String middleStr,
                               CompoundButton.OnCheckedChangeListener middleListener, String rightStr, CompoundButton.OnCheckedChangeListener rightListener) {
        titleText.setVisibility(View.GONE);
        titleRadioGroup.setVisibility(View.VISIBLE);
        // Checked before the listener is set, so leftListener is not called for this initial
        // selection.
        leftRadio.setChecked(true);
        leftRadio.setText(leftStr);
        leftRadio.setOnCheckedChangeListener(leftListener);
        ViewGroup.LayoutParams layoutParams = titleRadioGroup.getLayoutParams();
        layoutParams.width = context.getResources().getDimensionPixelSize(R.dimen.title_rg_two_width);
        titleRadioGroup.setLayoutParams(layoutParams);
        // With null middleStr the group keeps the two-option width and the middle radio keeps its
        // previous visibility and listener.
        if (middleStr != null) {
            middleRadio.setVisibility(View.VISIBLE);
            middleRadio.setText(middleStr);
            middleRadio.setOnCheckedChangeListener(middleListener);
            layoutParams = titleRadioGroup.getLayoutParams();
            layoutParams.width = context.getResources().getDimensionPixelSize(R.dimen.title_rg_three_width);
            titleRadioGroup.setLayoutParams(layoutParams);
        }
        rightRadio.setText(rightStr);
        rightRadio.setOnCheckedChangeListener(rightListener);
    }

    public void setLeftButton(String leftBtnStr, boolean active, View.OnClickListener onClickListener) {
        setButton(leftButton, leftBtnStr, active, onClickListener);
    }

    public void setRightButton(String rightBtnStr, boolean active, View.OnClickListener onClickListener) {
        setButton(rightButton, rightBtnStr, active, onClickListener);
    }

    /*
    * 设置查询监听
    * */
    public void setSearchMode(boolean search, TextWatcher textWatcher) {
        // Each call with search true adds another watcher, and earlier ones stay attached. The
        // text is cleared before adding, so the new watcher misses that reset.
        if (search) {
            // Clearing the text fires every watcher already attached, including those from earlier
            // calls.
            searchLayout.setVisibility(View.VISIBLE);
            titleText.setVisibility(View.GONE);
            searchEdit.setText("");
            searchEdit.addTextChangedListener(textWatcher);
            // The clear area empties the field, which the watchers see as a text change.
            searchClearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    searchEdit.setText("");
                }
            });
        } else {
            // Turning search off hides only the search box; the title text stays hidden until
            // setTitle is called again.
            searchLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Exposed so callers can replace the clear listener that setSearchMode installs.
     */
    public RelativeLayout getSearchClearLayout() {
        return searchClearLayout;
    }

    public EditText getSearchEdit() {
        return searchEdit;
    }
}
