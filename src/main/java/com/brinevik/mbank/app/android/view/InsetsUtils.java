/*
 * Static helpers that read, filter and apply system window insets, passed around as Object and
 * cast to WindowInsets. applyInsetsListener installs InsetsListener only on views that implement
 * InsetsAware and lets their content lay out under the system bars. The listener then reports each
 * new inset set, with whether its top inset is positive, and consumes it. dispatchInsets and
 * applyInsetsMargins drop the side opposite a LEFT or RIGHT gravity before passing insets to a
 * view or copying them into margins.
 */
package com.brinevik.mbank.app.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;

/**
 * Utility class containing helper methods for dealing with window insets.
 */
class InsetsUtils {

    private static final int[] THEME_ATTRS = new int[] {
            android.R.attr.colorPrimaryDark
    };

    public static int getInsetTop(Object insets) {
        if (insets != null) {
            // Null insets give 0 instead of failing the cast.
            return ((WindowInsets)insets).getSystemWindowInsetTop();
        } else {
            return 0;
        }
    }

    // Gets the primaryDark attribute
    public static Drawable getPrimaryDarkDrawable(Context context) {
        // THEME_ATTRS has one entry, so index 0 is colorPrimaryDark from the context's theme; the
        // finally block recycles the array even when the read throws.
        TypedArray array = context.obtainStyledAttributes(THEME_ATTRS);
        try {
            return array.getDrawable(0);
        } finally {
            array.recycle();
        }
    }

    public static void applyInsetsListener(View view) {
        if (view instanceof InsetsAware) {
            view.setOnApplyWindowInsetsListener(new InsetsListener());
            // LAYOUT_STABLE with LAYOUT_FULLSCREEN lets the content extend behind the status bar,
            // so the insets reaching the listener carry the top inset the view must handle.
            view.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    // Respect the right & left insets if the view is anchored to the relevant side
    public static void dispatchInsets(View view, Object insets, int gravity) {
        WindowInsets windowInsets = (WindowInsets) insets;
        // Only exact LEFT or RIGHT match; any other gravity, including START, END or combined
        // values such as LEFT|TOP, passes the insets unchanged.
        if (gravity == Gravity.LEFT) {
            windowInsets = windowInsets.replaceSystemWindowInsets(windowInsets.getSystemWindowInsetLeft(),
                    windowInsets.getSystemWindowInsetTop(), 0, windowInsets.getSystemWindowInsetBottom());
        } else if (gravity == Gravity.RIGHT) {
            windowInsets = windowInsets.replaceSystemWindowInsets(0, windowInsets.getSystemWindowInsetTop(),
                    windowInsets.getSystemWindowInsetRight(), windowInsets.getSystemWindowInsetBottom());
        }
        view.dispatchApplyWindowInsets(windowInsets);
    }

    // Respect the insets and fit to them
    public static void applyInsetsMargins(ViewGroup.MarginLayoutParams mlp, Object insets, int gravity) {
        WindowInsets windowInsets = (WindowInsets) insets;
        if (gravity == Gravity.LEFT) {
            windowInsets = windowInsets.replaceSystemWindowInsets(windowInsets.getSystemWindowInsetLeft(),
                    windowInsets.getSystemWindowInsetTop(), 0, windowInsets.getSystemWindowInsetBottom());
        } else if (gravity == Gravity.RIGHT) {
            windowInsets = windowInsets.replaceSystemWindowInsets(0, windowInsets.getSystemWindowInsetTop(),
                    windowInsets.getSystemWindowInsetRight(), windowInsets.getSystemWindowInsetBottom());
        }

        // All four margins are overwritten, so earlier margins are lost; with LEFT gravity the
        // right margin becomes 0.
        mlp.leftMargin = windowInsets.getSystemWindowInsetLeft();
        mlp.topMargin = windowInsets.getSystemWindowInsetTop();
        mlp.rightMargin = windowInsets.getSystemWindowInsetRight();
        mlp.bottomMargin = windowInsets.getSystemWindowInsetBottom();
    }

    static class InsetsListener implements View.OnApplyWindowInsetsListener {

        /**
         * The cast below holds because applyInsetsListener attaches this listener only to
         * InsetsAware views.
         */
        @Override
        public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
            ((InsetsAware)v).onInsetsChanged(insets, insets.getSystemWindowInsetTop() > 0);

            // Consume the insets so they are not dispatched further
            return insets.consumeSystemWindowInsets();
        }
    }
}
