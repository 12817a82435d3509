/*
 * Frame layout that refuses every touch event while the hosting MainActivity's right drawer is
 * open.
 */
package com.brinevik.mbank.app.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.brinevik.mbank.app.android.activity.MainActivity;

/**
 * <p>类描述：右侧抽屉打开时不分发触摸事件的frameLayout
 */
public class MyFrameLayout extends FrameLayout {

    private Context context;

    public MyFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public MyFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning false tells the parent this view did not handle the event, so neither it nor
        // its children receive it; with any context that is not MainActivity, events pass through
        // normally.
        if (context instanceof MainActivity && ((MainActivity) context).drawerLayout.isDrawerOpen(Gravity.RIGHT))
            return false;
        return super.dispatchTouchEvent(ev);
    }
}
