package com.brinevik.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Reads the default display's pixel width or height through WindowManager, and sets or clears the
 * light status-bar flag on an activity's decor view.
 */
public class DisplayUtils {

    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        return metrics.heightPixels;
    }

    public static void setLightStatusBar(Activity activity, boolean isLightStatusBar){
        // The light status-bar flag exists only from API 23 (M), so older releases leave the
        // window unchanged.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        Window window = activity.getWindow();
        View view = window.getDecorView();
        if (view == null) {
            return;
        }
        // The current flags are read back and only the light-status-bar bit is set or cleared. Any
        // other visibility flags already on the view are kept.
        int vis = view.getSystemUiVisibility();
        if (isLightStatusBar) {
            vis |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            vis &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        view.setSystemUiVisibility(vis);
    }

}
