/*
 * Extends TitleBar with string slots for page functions and texts plus a bridge callback;
 * initTopBar is the only method here that touches views, applying a title and the left button
 * through TitleBar.
 */
package com.brinevik.mbank.app.android.widget;

import android.content.Context;
import android.view.View;

import com.brinevik.bridge.JsCaller;

/**
 * Holds the page functions of the title bar's left button and radio buttons, title bar texts and
 * a JavaScript bridge callback as plain values. The setters only store them and do not change any
 * view.
 */
public class TitleBarState extends TitleBar {

    /**
     * These start as empty strings, so their getters return "" until set; callback starts null.
     */
    private String leftButtonFunc = "";
    private String subHeaderText = "";
    private String actionName = "";
    private String leftRadioFunc = "";
    private String middleRadioFunc = "";
    private String rightRadioFunc = "";
    private String hint = "";
    private JsCaller callback;
    private String rightButtonFunc;

    /**
     * The single view becomes the root in which TitleBar finds its child views.
     */
    public TitleBarState(Context context, View view) {
        super(context, view);
        actionName = "gotoHomePage()";
    }

    public void setCallback(JsCaller call) {
        callback = call;
    }

    public void setLeftButtonFunc(String func) {
        leftButtonFunc = func;
    }

    public void setSubHeaderText(String subTitle) {
        subHeaderText = subTitle;
    }

    public String getLeftButtonFunc() {
        return leftButtonFunc;
    }

    public void setLeftRadioFunc(String leftRadioFunc) {
        this.leftRadioFunc = leftRadioFunc;
    }

    public String getSubHeaderText() {
        return subHeaderText;
    }

    public void setMiddleRadioFunc(String middleRadioFunc) {
        this.middleRadioFunc = middleRadioFunc;
    }

    public String getLeftRadioFunc() {
        return leftRadioFunc;
    }

    public void setRightRadioFunc(String rightRadioFunc) {
        this.rightRadioFunc = rightRadioFunc;
    }

    public String getMiddleRadioFunc() {
        return middleRadioFunc;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public String getRightRadioFunc() {
        return rightRadioFunc;
    }

    public String getHint() {
        return hint;
    }

    public JsCaller getCallback() {
        return callback;
    }

    /**
     * 右按钮点击时调用的页面函数
     */
    public void setRightButtonFunc(String func) {
        rightButtonFunc = func;
    }

    /**
     * Returns null until setRightButtonFunc is called, unlike the other function getters, which
     * return "".
     */
    public String getRightButtonFunc() {
        return rightButtonFunc;
    }

    /**
     * 设置标题和左按钮
     */
    public void initTopBar(String title, boolean leftActive, View.OnClickListener leftListener) {
        // Null text is fine here because setButton applies text only to the right button.
        setTitle(title);
        setLeftButton(null, leftActive, leftListener);
    }
}
