/*
 * Base activity for pages that show a stack of fragments in one container, with the same status
 * bar, portrait, screenshot, bitmap cache and foreground-check setup as the plain base activity.
 * showFragment and popFragment change the stack. A back stack listener installed in onCreate calls
 * onFragmentChanged on every change and posts BackStackChangedEvent on EventBus when the
 * backStackPopped flag marks the change as a pop. Key presses go first to a fragment set with
 * setKeyEventHandler, back presses only pop fragments, and a counter lets nested callers share one
 * loading dialog.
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
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.brinevik.android.dialog.CommentPointDialog;
import com.brinevik.android.fragment.BaseFragment;
import com.brinevik.android.widget.LoadingDialog;
import com.brinevik.basic.R;
import com.brinevik.log.Logger;
import com.brinevik.utils.BitmapResourceCache;
import com.brinevik.utils.DisplayUtils;
import com.brinevik.utils.ForegroundAppChecker;
import com.brinevik.utils.ScreenCaptureHelper;
import com.brinevik.utils.ScreenshotWatcher;
import com.brinevik.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public abstract class YTFragmentActivity extends FragmentActivity {

    protected BaseFragment keyEventHandler = null;
    protected BitmapResourceCache resourceCache;
    //安全检测，不通过则提示用户
    protected boolean securityPassed;
    public int topBarHeight;
    public LoadingDialog loadingDialog;
    /**
     * Set true by popFragment and onBackPressed and false by showFragment; it keeps its value
     * until one of those runs again, so the listener posts the event for every stack change in
     * between.
     */
    private boolean backStackPopped;
    private ScreenshotWatcher screenshotWatcher;

    /**
     * 获取页面布局
     */
    protected abstract int getLayoutId();

    public BitmapDrawable getBitmapDrawable(int resourceId) {
        if (resourceCache != null) {
            return resourceCache.loadDrawable(resourceId);
        }
        return null;
    }

    /**
     * Returns the root of the layout given to setContentView, the first child of the platform
     * content frame, or null if that frame has no child.
     */
    public View getContentView(Activity activity) {
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    public void showFragment(int container, BaseFragment fragment, boolean addToBack, boolean isAnimation) {
        // Cleared first, so the stack changes this call causes, including the clearing pops, post
        // no BackStackChangedEvent.
        backStackPopped = false;
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (isAnimation) {
            // Enter, exit, pop-enter and pop-exit animations, so going back slides the opposite
            // way.
            ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right);
        }
        ft.replace(container, fragment, fragment.getFragmentTag()); // 用新的 Fragment 替换
        if (addToBack) {
            ft.addToBackStack(fragment.getFragmentTag()); // 设置进回退栈
        } else {
            // 当前的 Fragment 无需进回退栈, 清除栈中的所有 Fragment
            popAllFragments();
        }
        // Commit only schedules the transaction and tolerates an already saved state; the pop
        // queued before it runs first, so a fragment shown without the back stack ends up alone.
        ft.commitAllowingStateLoss();

        // This runs before the scheduled transaction executes; the back stack listener calls
        // onFragmentChanged again once the stack really changes, so subclasses may see it twice.
        onFragmentChanged();
    }

    /**
     * 当不需要activity处理key事件的时候，设置为空
     */
    public void setKeyEventHandler(BaseFragment keyEventHandler) {
        this.keyEventHandler = keyEventHandler;
    }

    /**
     * Uses the default container and animates.
     */
    public void showFragment(BaseFragment fragment, boolean addToBack) {
        showFragment(fragment, addToBack, true);
    }

    public void showFragment(BaseFragment fragment, boolean addToBack, boolean isAnimation) {
        showFragment(R.id.fragments_contain, fragment, addToBack, isAnimation);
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
     * Counts showLoadingDialog calls not yet matched by hideLoadingDialog; only the first creates
     * the dialog and only the last hide dismisses it.
     */
    private int loadingCount = 0;// mutiple loadingDialog show will conflict,we need record loadingDialog

    public void showLoadingDialog() {
        Logger.debug("loading", "showLoadingDialog: ");
        // A show made while finishing creates no dialog but still counts, so the matching hide
        // finds loadingDialog null and skips the dismiss.
        if (loadingCount == 0 && !isFinishing()) {
            loadingDialog = new LoadingDialog(YTFragmentActivity.this);
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.setCancelable(true);
            loadingDialog.show();
        }
        loadingCount++;
    }

    /**
     * Extra hides at 0 are ignored; show, show, hide leaves the count at 1 with the dialog up, and
     * the next hide brings it to 0 and dismisses it.
     */
    public void hideLoadingDialog() {
        Logger.debug("loading", "hideLoadingDialog: ");
        if (loadingCount == 0) {
            return;
        }
        loadingCount--;
        if (loadingCount == 0 && loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    public int getBackStackCount() {
        return getSupportFragmentManager().getBackStackEntryCount();
    }

    public void popFragment() {
        // The flag and the pop happen only when there is an entry, but onFragmentChanged runs
        // either way, before the scheduled pop completes.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            backStackPopped = true;
            getSupportFragmentManager().popBackStack();
        }

        onFragmentChanged();
    }

    public void popAllFragments() {
        // Pops every entry, the first one included, without touching backStackPopped, so it posts
        // an event only if the flag was left true.
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    /**
     * Empty hook for subclasses, called from showFragment, popFragment and the back stack
     * listener.
     */
    protected void onFragmentChanged() {
    }

    private long lastClickTime;

    /**
     * True within 1000 ms of the last accepted call, which stays the reference until a call falls
     * outside that second.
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

    public void setupStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            DisplayUtils.setLightStatusBar(this, true);
        }
    }

    int statusBarHeight = 0;

    /**
     * Falls back to the last stored value, 0 at first, when the platform dimension is missing.
     */
    public int getStatusBarHeight() {
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }

    @Override
    public void onBackPressed() {
        // With an empty back stack the press is consumed without closing the activity; otherwise
        // the flag marks the fragment pop that super performs.
        if (getBackStackCount() <= 0) {
            return; //no more fragment to pop, do nothing
        }
        backStackPopped = true;
        super.onBackPressed();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        EventBus.getDefault().register(this);
        resourceCache = new BitmapResourceCache(this);
        if (getLayoutId() != 0) {
            setContentView(getLayoutId());
        }
        // Installed before the init hooks, so fragments shown during initViews or initData also
        // reach onFragmentChanged.
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                if (backStackPopped) {
                    EventBus.getDefault().post(new BackStackChangedEvent());
                }
                YTFragmentActivity.this.onFragmentChanged();
            }
        });
        initViews();
        initData();
        initListeners();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setupStatusBar();
        ScreenCaptureHelper.allowScreenCapture(this);
        screenshotWatcher = ScreenshotWatcher.newInstance(this);
        screenshotWatcher.setScreenshotListener(new ScreenshotWatcher.ScreenshotListener() {
            @Override
            public void onScreenshot(String path) {
                new CommentPointDialog.CommentPointBuilder(YTFragmentActivity.this)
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
        resourceCache.releaseBitmaps();
        resourceCache = null;
    }

    /**
     * 接收消息
     */
    @Subscribe
    public void onEvent(Object object) {
    }

    /**
     * A handler fragment that returns true consumes the key; otherwise the activity's default
     * handling applies.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 优先处理activity中的fragment
        if (keyEventHandler != null && keyEventHandler.onKeyDown(keyCode, event)) {
            return true;
        }

        // 其次回退之
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        // Checked on every pause: if the app is not in front, a toast of the app name and the
        // hijacking notice appears, and the result is kept for onStop.
        securityPassed = ForegroundAppChecker.isForegroundApp(this);
        if (securityPassed == false) {
            ToastUtils.showLongToast(this, getResources().getString(R.string.app_name) + " " + getResources().getString(R.string.HijackingTip));
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        screenshotWatcher.startWatching();
    }

    @Override
    protected void onStop() {
        // Rechecked only if the pause check passed, so one pause and stop pair shows the toast at
        // most once.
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
     * Adds the status bar height to the header and pads its top by it; repeated calls add it
     * again, and a null header or a height of 0 changes nothing.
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

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
    }

    /**
     * Inner event class, posted by the back stack listener; it also reaches the catch-all
     * onEvent(Object) subscriber.
     */
    public class BackStackChangedEvent {

    }
}
