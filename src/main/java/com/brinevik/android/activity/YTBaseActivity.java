/*
 * Base activity that builds each page through subclass hooks and adds shared screen behavior: a
 * transparent status bar, a portrait lock, a screenshot watcher that builds a notice dialog, a
 * foreground check on stop, a double-tap guard and a bitmap cache. onCreate sets the layout,
 * registers with EventBus and creates the cache before calling initViews, initData and
 * initListeners in that order, and only then checks RuntimeFlag; onDestroy undoes the registration
 * and frees the cache.
 */
package com.brinevik.android.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.brinevik.android.dialog.CommentPointDialog;
import com.brinevik.basic.R;
import com.brinevik.runtime.RuntimeFlag;
import com.brinevik.utils.BitmapResourceCache;
import com.brinevik.utils.DisplayUtils;
import com.brinevik.utils.ForegroundAppChecker;
import com.brinevik.utils.ScreenCaptureHelper;
import com.brinevik.utils.ScreenshotWatcher;
import com.brinevik.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public abstract class YTBaseActivity extends FragmentActivity {

    protected BitmapResourceCache resourceCache;
    //安全检测，不通过则提示用户
    protected boolean securityPassed;
    private int topBarHeight;
    /**
     * Time of the last call isDoubleClick accepted; it starts at 0, so the first call is never a
     * double.
     */
    private long lastClickTime;
    private ScreenshotWatcher screenshotWatcher;

    /**
     * 获取页面布局
     */
    protected abstract int getLayoutId();

    protected Activity activity;

    /**
     * The cache exists only between onCreate and onDestroy; outside that window the result is
     * null.
     */
    public BitmapDrawable getBitmapDrawable(int resourceId) {
        if (resourceCache != null) {
            return resourceCache.loadDrawable(resourceId);
        }
        return null;
    }

    /**
     * 初始化视图
     */
    protected abstract void initViews();

    /**
     * 初始化数据
     */
    protected abstract void initData();

    /**
     * 初始化事件
     */
    protected abstract void initListeners();

    /**
     * The reference time moves only when false is returned, so a burst is measured from its first
     * tap: accepted at 0, calls at 600 and 900 return true, and a call at 1100 returns false and
     * becomes the new reference; an interval of 0 or less also counts as a fresh tap.
     */
    public boolean isDoubleClick() {
        long nowTime = System.currentTimeMillis();
        long interval = nowTime - lastClickTime;
        if (0L < interval && interval < 1000L) {
            return true;
        } else {
            lastClickTime = nowTime;
            return false;
        }
    }

    /**
     * Only on Android 6.0 and later does the layout extend under a transparent bar; older versions
     * keep the default bar, which is why resetTopBar does nothing there.
     */
    private void setupStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            DisplayUtils.setLightStatusBar(this, true);
        }
    }


    int statusBarHeight = 0;

    /**
     * When the platform dimension is not found, the last stored value is returned, 0 until a
     * lookup succeeds.
     */
    private int getStatusBarHeight() {
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature must be requested before setContentView, or the window rejects it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (getLayoutId() != 0) {
            setContentView(getLayoutId());
        }
        EventBus.getDefault().register(this);
        resourceCache = new BitmapResourceCache(this);
        activity = this;
        initViews();
        initData();
        initListeners();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The check comes after the init hooks, so they run even for an activity that is finished
        // at once.
        if (!RuntimeFlag.isEnabled()) {
            finish();
            return;
        }
        setupStatusBar();
        ScreenCaptureHelper.allowScreenCapture(this);
        screenshotWatcher = ScreenshotWatcher.newInstance(this);
        screenshotWatcher.setScreenshotListener(new ScreenshotWatcher.ScreenshotListener() {
            @Override
            public void onScreenshot(String path) {
                new CommentPointDialog.CommentPointBuilder(YTBaseActivity.this)
                        .setMessage(getResources().getString(R.string.screen_shot_point))
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .create();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Nulling the field after release makes later getBitmapDrawable calls return null instead
        // of reaching freed bitmaps.
        resourceCache.releaseBitmaps();
        resourceCache = null;
    }

    /**
     * 接收消息
     */
    @Subscribe
    public void onEvent(Object object) {
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        screenshotWatcher.startWatching();
    }

    @Override
    protected void onStop() {
        // Only a check that passed earlier is redone; if the app is no longer in front, one toast
        // of the app name and the hijacking notice appears, and the false flag keeps later stops
        // quiet unless something sets it again.
        if (securityPassed) {
            securityPassed = ForegroundAppChecker.isForegroundApp(this);
            if (securityPassed == false) {
                ToastUtils.showLongToast(this, getResources().getString(R.string.app_name) + " " + getResources().getString(R.string.HijackingTip));
            }
        }
        screenshotWatcher.stopWatching();
        super.onStop();
    }


    /**
     * Grows the header by the status bar height and pads its top by the same amount, so its
     * content sits below the bar the layout is drawn under. Each call adds the height again; a
     * null header or a height of 0 changes nothing.
     */
    public void resetTopBar(View header) {
        topBarHeight = getStatusBarHeight();
        if (header != null && topBarHeight != 0) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            } else {
                ViewGroup.LayoutParams lp = header.getLayoutParams();
                lp.height = lp.height + topBarHeight;
                header.setLayoutParams(lp);
                header.setPadding(0, topBarHeight, 0, 0);
            }
        }
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
    }
}
