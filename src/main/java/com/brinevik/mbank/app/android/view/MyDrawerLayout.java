/*
 * Adds nothing to DrawerLayout. The three constructors pass their arguments to the matching
 * superclass constructors, so the view can be created in code or inflated from XML, with or
 * without a default style.
 */
package com.brinevik.mbank.app.android.view;

import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;

/**
 * <p>类描述：主界面的抽屉布局，右侧为个人中心
 */
public class MyDrawerLayout extends DrawerLayout {

    public MyDrawerLayout(Context context) {
        super(context);
    }

    public MyDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyDrawerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
