/*
 * Lets a remembered user log in by drawing an unlock pattern. initData fills the title bar, the
 * masked account prompt, the avatar and the stored failure count, and registers for device-binding
 * broadcasts. onPatternComplete joins the cells of a pattern of four or more into a string and
 * hands it to login, which sends it encrypted along with device and location details. On success
 * the user is stored and the screen closes or goes back to the main page; on failure the
 * per-account wrong count grows, and after three wrong tries or a disabled gesture login the user
 * is sent to LoginFragment. onDestroy unregisters the receiver that initData registered.
 */
package com.brinevik.mbank.app.android.gesture.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.thinkcool.circletextimageview.CircleTextImageView;
import com.brinevik.android.fragment.BaseFragment;
import com.brinevik.log.Logger;
import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.android.activity.MainActivity;
import com.brinevik.mbank.app.android.activity.gesturelock.LockPatternView;
import com.brinevik.mbank.app.android.application.MyApplication;
import com.brinevik.mbank.app.android.model.dealer.BackSessionParams;
import com.brinevik.mbank.app.android.dialog.CommentPointDialog;
import com.brinevik.mbank.app.android.h5container.WebViewActivity;
import com.brinevik.mbank.app.android.popup.LoginModePopup;
import com.brinevik.mbank.app.android.popup.SelectEnpPopup;
import com.brinevik.mbank.app.android.widget.TitleBar;
import com.brinevik.mbank.app.utils.LoginManager;
import com.brinevik.mbank.app.utils.menu.MenuItem;
import com.brinevik.mbank.util.security.CryptoUtil;
import com.brinevik.url.UrlConfig;
import com.brinevik.url.body.RequestBody;
import com.brinevik.url.body.RequestParams;
import com.brinevik.url.handler.ApiClient;
import com.brinevik.url.handler.ResponseHandler;
import com.brinevik.utils.DeviceInfo;
import com.brinevik.utils.StringUtils;
import com.brinevik.utils.ToastUtils;
import com.brinevik.utils.prefs.PrefsUtil;

import java.util.List;
import com.nostra13.universalimageloader.core.ImageLoader;

public class GestureLoginFragment extends BaseFragment implements
        View.OnClickListener, LockPatternView.PatternListener {


    private View topBarView;

    private CircleTextImageView headImage;
    private TextView otherTypeText, tipText;
    private LockPatternView patternView;
    private TitleBar topBar;
    /**
     * Counts consecutive wrong patterns. It is loaded from preferences in initData and written
     * back after every change, so it survives closing the screen; only a successful login resets
     * it to 0.
     */
    private int wrongTimes;

    /**
     * Kept in a field so the popup's own item listener can dismiss it.
     */
    private SelectEnpPopup accountDialog;
    private LocationManager locationManager;
    /**
     * Set by getLastLocation to GPS if that provider is enabled, otherwise to network.
     */
    private String locationProvider;
    /**
     * Set only after both registerReceiver calls; onDestroy checks it so a receiver that was never
     * registered is not unregistered.
     */
    private boolean receiverRegistered = false;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_gesture_login;
    }

    @Override
    protected void initViews() {
        topBarView = findView(R.id.top_bar1);
        headImage = (CircleTextImageView) findView(R.id.ivGestureLoginHead);
        otherTypeText = (TextView) findView(R.id.tvGLoginOtherType);
        patternView = (LockPatternView) findView(R.id.lpvGLoginPassword);
        tipText = (TextView) findView(R.id.tvGLoginInputTip);
        patternView.setOnPatternListener(this);
    }

    @Override
    protected void bindListeners() {
        otherTypeText.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        topBar = new TitleBar(activity, topBarView);
        topBar.setTitleWithBackground("手势登录", R.color.white);
        topBar.setLeftButton("", true, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // When the launching intent's flags equal exactly 272, back goes to MainActivity
                // with action GotoIndex instead of just finishing; a successful login makes the
                // same test.
                if (activity.getIntent().getFlags() == 272) {
                    Intent intent = new Intent(activity, MainActivity.class);
                    intent.setAction("GotoIndex");
                    activity.startActivity(intent);
                } else {
                    activity.finish();
                }

            }
        });
        activity.resetTopBar(topBarView);

        // StringUtils.mask is called with "****", 3 and 7 to hide part of the remembered account;
        // onPatternReset rebuilds the same text.
        tipText.setText("登录用户　"
                + StringUtils.mask(
                PrefsUtil.getRawValue("name_memory_acc"), "****", 3,
                7));

        // Underlines the text that opens the other login modes.
        otherTypeText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        otherTypeText.getPaint().setAntiAlias(true);

        // 设置头像
        if (PrefsUtil.getString(
                PrefsUtil.getRawValue("name_memory_acc")
                        + "HeadImageUrl", null) != null) {
            // The key is the remembered account followed by "HeadImageUrl", the same key that
            // login's onSuccess writes; with no stored value the bundled login_head drawable is
            // shown.
            String headImageUrl = PrefsUtil.getRawValue(PrefsUtil
                    .getRawValue("name_memory_acc")
                    + "HeadImageUrl");
            // The stored path is passed through UrlConfig.resolveServerPath before ImageLoader
            // loads it into the round head view.
            ImageLoader.getInstance().displayImage(
                    UrlConfig.resolveServerPath(headImageUrl), headImage);
        } else {
            headImage.setImageDrawable(activity.getBitmapDrawable(R.drawable.login_head));
        }
//        登录失败的次数
        wrongTimes = PrefsUtil
                .getInt(PrefsUtil.getRawValue("name_memory_acc")
                        + "GestureWrongTimes", 0);

        // 只收持有本应用签名权限的发送方（GetBindResultPlugin）的广播
        activity.registerReceiver(bindingReceiver, new IntentFilter(
                "com.brinevik.ydyx.jszl.device_binding_success"), "com.brinevik.mbank.app.permission.DEVICE_BINDING", null);
        // Both actions go to the one receiver; the permission argument limits delivery to senders
        // holding that permission.
        activity.registerReceiver(bindingReceiver, new IntentFilter(
                "com.brinevik.ydyx.jszl.device_binding_failure"), "com.brinevik.mbank.app.permission.DEVICE_BINDING", null);
        receiverRegistered = true;
    }

    /**
     * Handles the outcome of device binding. On success it opens the drawer, opens any pending
     * menu page, shows the dealer chooser when IS_INUSER is "1", and then finishes the activity.
     * On failure it clears the logged-in flag and the stored user.
     */
    private BroadcastReceiver bindingReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // equals is called on getAction, so the intent must carry an action; only the two
            // registered actions arrive here.
            if (action.equals("com.brinevik.ydyx.jszl.device_binding_success")) {
                // 打开侧边栏，处理地址
                activity.sendBroadcast(new Intent(
                        "com.brinevik.ydyx.jrzl.action_open_drawer"));
                MenuItem menuItem = LoginManager.getInstance().getListener();
                if (menuItem != null
                        && !StringUtils.isEmpty(menuItem.getMenuUrl())) {
                    // The pending menu item is cleared before its page opens, so it is opened only
                    // once.
                    LoginManager.getInstance().setListener(null);
                    openWebView(UrlConfig.resolveServerPath("/page/android.html#" + menuItem
                            .getMenuUrl()));
                }
                // Needs LoginManager to hold a user with a non-null IS_INUSER at this point.
                if (LoginManager.getInstance().getUser().getIS_INUSER()
                        .equals("1")) {
                    accountDialog = new SelectEnpPopup(activity, LoginManager.getInstance().getUser().getDEALER_LIST(),
                            new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> adapterView,
                                                        View view, int position, long id) {
                                    accountDialog.dismiss();
                                }
                            }, false);
                    accountDialog.showAtBottom(activity.getContentView(activity));
                }
                activity.finish();
            } else if (action.equals("com.brinevik.ydyx.jszl.device_binding_failure")) {
                LoginManager.getInstance().setLoggedIn(false);
                LoginManager.getInstance().setUser(null);
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvGLoginOtherType:
                // A quick repeat tap returns early, so only one popup opens.
                if (activity.isDoubleClick()) {
                    return;
                }
                LoginModePopup loginMode = new LoginModePopup(activity, false,
                        false, true);
                loginMode.showAtBottom(activity.getContentView(activity));
                break;
        }
    }

    /**
     * 修改tip信息
     */
    private void showTip(int tipType, String tip) {
        // Type 1 uses the notice color and type 2 uses red; any other type changes only the text
        // and keeps the current color.
        if (tipType == 1) {
            tipText.setTextColor(getResources().getColor(
                    R.color.textColor_notice));
        } else if (tipType == 2) {
            tipText.setTextColor(getResources().getColor(R.color.red));
        }
        tipText.setText(tip);
    }

    @Override
    public void onPatternStart() {
    }

    @Override
    public void onPatternProgress(List<LockPatternView.PatternCell> pattern) {

    }

    @Override
    public void onPatternComplete(List<LockPatternView.PatternCell> pattern) {
        String gesture = "";
        // Patterns of fewer than four cells are rejected without a request: the tip turns red, the
        // view shows Wrong mode and is cleared.
        if (pattern.size() < 4) {
            showTip(2, getResources().getString(R.string.gesture_min_num));
            patternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
            patternView.clearPattern();
            return;
        } else {
            for (int i = 0; i < pattern.size(); i++) {
                // The gesture is the cells' toString values joined in drawing order with no
                // separator, so the same cells drawn in another order give a different string.
                gesture += pattern.get(i).toString();
            }
            patternView.clearPattern();
            // The drawn pattern is cleared before the request, so the outcome is reported only
            // through the tip, toasts and dialogs.
            login(gesture);
        }
    }

    @Override
    public void onPatternReset() {
        // Restores the notice color and the masked account prompt, undoing a red error tip left by
        // a short pattern.
        showTip(1, "登录用户　"
                + StringUtils.mask(
                PrefsUtil.getRawValue("name_memory_acc"), "****", 3,
                7));
    }

    /**
     * 登录
     */
    private void login(String gesture) {
        Log.v("YTSafeKeyboard", "等待层开始");
//        展示等待
        activity.showLoadingDialog();
        // LOGIN_TYPE "3" goes with the encrypted pattern; the other fields describe the account
        // and the device.
        RequestBody params = new RequestParams(0);
        params.addParam("LOGIN_ID",
                PrefsUtil.getRawValue("name_memory_acc"));
        params.addParam("LOGIN_TYPE", "3");
        // The raw pattern string is never sent; only CryptoUtil's encrypted form goes into
        // LOGIN_PWD.
        params.addParam("LOGIN_PWD",
                CryptoUtil.encrypt(MyApplication.getInstance(), gesture));
        params.addParam("LOGIN_IP",
                DeviceInfo.getIpAddress(activity));
        params.addParam("DEVICE_TYPE", "A");
        params.addParam("DEVICE_ID", DeviceInfo.getDeviceId(activity));
        params.addParam("DEVICE_BRAND", Build.BRAND + Build.MODEL);
        params.addParam("CLIENT_VER", DeviceInfo.getVersionName(activity));

        // With a last known fix, latitude goes in X_LINE and longitude in Y_LINE as decimal
        // strings; with no enabled provider or no fix, both carry the fixed place-name text
        // instead. Each call to getLastLocation queries the providers again.
        if (getLastLocation() != null) {
            double latX = getLastLocation().getLatitude();// 纬度
            double lonY = getLastLocation().getLongitude();// 经度
            params.addParam("X_LINE", latX + "");
            params.addParam("Y_LINE", lonY + "");
        } else {
            params.addParam("X_LINE", "南京");
            params.addParam("Y_LINE", "南京");
        }
        // A new key is made for each request and passed both to the ResponseHandler and to
        // getWithParams.
        String key = CryptoUtil.generateKey();
        ApiClient.getWithParams(
                UrlConfig.resolveServerPath("login/userLogin.do"),
                params, new ResponseHandler<BackSessionParams>(
                        BackSessionParams.class, key) {
                    @Override
                    public void onSuccess(BackSessionParams bean) {
//                        请求成功的时候在隐藏等待界面
                        activity.hideLoadingDialog();
                        // 保存登录信息
                        LoginManager.getInstance().setUser(bean);
                        ToastUtils.showShortToast(activity, "登录成功");
                        // 登录失败次数清零
                        PrefsUtil.putInt(
                                PrefsUtil.getRawValue("name_memory_acc")
                                        + "GestureWrongTimes", 0);
                        // Only non-empty URLs overwrite the stored ones, so a reply without an
                        // image keeps the previous avatar for this account.
                        if (bean.getIMAGEURL() != null
                                && !bean.getIMAGEURL().equals("")) {
                            PrefsUtil.putString(
                                    PrefsUtil
                                            .getRawValue("name_memory_acc")
                                            + "HeadImageUrl",
                                    bean.getIMAGEURL());
                        }

                        if (bean.getFILE_PATH() != null
                                && !bean.getFILE_PATH().equals("")) {
                            PrefsUtil.putString(
                                    PrefsUtil
                                            .getRawValue("name_memory_acc")
                                            + "HomeIconUrl",
                                    bean.getFILE_PATH());
                        }

                        // When IS_CHANGEPWD is "1" the change-password page opens and everything
                        // after is skipped: no dealer chooser, no navigation, and the pending menu
                        // item stays set.
                        if (bean.getIS_CHANGEPWD().equals("1")) {
                            openChangePassword();
                            return;
                        }

                        // 保存缓存
                        LoginManager.getInstance().setUser(bean);
                        // Same dealer chooser as in the binding receiver, shown only when
                        // IS_INUSER is "1".
                        if (bean.getIS_INUSER().equals("1")) {
                            accountDialog = new SelectEnpPopup(activity, bean.getDEALER_LIST(),
                                    new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> adapterView,
                                                                View view, int position, long id) {
                                            accountDialog.dismiss();
                                        }
                                    }, false);
                            accountDialog.showAtBottom(activity.getContentView(activity));
                        }
                        if (activity.getIntent().getFlags() == 272) {
                            Intent intent = new Intent(activity, MainActivity.class);
                            intent.setAction("GotoIndex");
                            activity.startActivity(intent);
                        } else {
                            activity.finish();
                        }
                        // 待打开的菜单页在回首页之后打开，首页启动时会关闭它上面的页面
                        MenuItem menuItem = LoginManager.getInstance()
                                .getListener();
                        if (menuItem != null
                                && !StringUtils.isEmpty(menuItem.getMenuUrl())) {
                            LoginManager.getInstance().setListener(null);
                            openWebView(UrlConfig.resolveServerPath("/page/android.html#" +menuItem
                                    .getMenuUrl()));
                        }
                    }

                    @Override
                    public void onFailure(String code, String msg) {
                        Logger.verbose("YTSafeKeyboard", "onFailure");
                        // Every failure clears the logged-in flag before the code is checked.
                        LoginManager.getInstance().setLoggedIn(false);
                        // Gesture login disabled: confirming the dialog records
                        // GestureLoginIsOpened as false for this account, shows LoginFragment and
                        // pops this fragment.
                        if (code.equals("login_no_handle_pass")) {
                            // 手势登录未开通
                            new CommentPointDialog.Builder(activity)
                                    .setTitle("温馨提示")
                                    .setContent("当前用户未开通或已关闭手势登录，请使用密码方式登录")
                                    .setPositiveButton(
                                            "确定",
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    PrefsUtil.putBoolean(
                                                            PrefsUtil
                                                                    .getRawValue("name_memory_acc")
                                                                    + "GestureLoginIsOpened",
                                                            false);
                                                    dialog.dismiss();
                                                    activity.showFragment(new LoginFragment(),
                                                            false);
                                                    popFragment();
                                                }
                                            }).create();
                        } else if (code.equals("手势密码输入错误")
                                && msg.equals("手势密码输入错误")) {
                            // The count is saved right away, so reopening the screen does not
                            // reset it. For example, a stored 1 becomes 2 and the toast says 1
                            // chance is left; the next wrong try reaches 3 and shows the limit
                            // dialog instead.
                            wrongTimes++;
                            PrefsUtil.putInt(PrefsUtil
                                    .getRawValue("name_memory_acc")
                                    + "GestureWrongTimes", wrongTimes);
                            if (wrongTimes >= 3) {
                                new CommentPointDialog.Builder(activity)
                                        .setTitle("温馨提示")
                                        .setContent("您的密码错误次数超限，请使用密码方式登录")
                                        .setPositiveButton(
                                                "确定",
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                        activity.showFragment(new LoginFragment(),
                                                                false);
                                                        popFragment();
                                                    }
                                                }).create();
                            } else {
                                ToastUtils.showShortToast(activity, "手势密码错误，您还剩"
                                        + (3 - wrongTimes) + "次机会");
                            }

                        } else {
                            ToastUtils.showShortToast(activity, msg);
                        }
                        // Every failure branch ends by hiding the loading dialog; onSuccess hides
                        // it first.
                        activity.hideLoadingDialog();
                    }

                    @Override
                    public void onFinish() {
                        Log.v("YTSafeKeyboard", "onFinish");
                    }
                }, key);
        Log.v("YTSafeKeyboard", "发送请求结束");
    }

    /**
     * 打开网页处理地址
     */
    private void openWebView(String url) {
        // The page opens in WebViewActivity and this fragment is popped from the stack.
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("URL", url);
        startActivity(intent);
        popFragment();
    }

    /**
     * 获取当前位置
     */
    private Location getLastLocation() {
        locationManager = (LocationManager) activity
                .getSystemService(Context.LOCATION_SERVICE);
        // getProviders(true) lists only enabled providers; GPS is preferred over network. The
        // result is null when neither is enabled or when the chosen provider has no cached fix.
        List<String> providers = locationManager.getProviders(true);
        if (providers.contains(LocationManager.GPS_PROVIDER)) {
            locationProvider = LocationManager.GPS_PROVIDER;
        } else if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
            locationProvider = LocationManager.NETWORK_PROVIDER;
        } else {
            return null;
        }
        return locationManager.getLastKnownLocation(locationProvider);
    }

    /**
     * 跳转到修改密码页面
     */
    private void openChangePassword() {
        Intent intent = new Intent(activity, WebViewActivity.class);
        Logger.error("Kvo","---------------------------------------------进入activity修改");
        // Unlike openWebView, this passes KEYBACK_USE as false and does not pop the fragment.
        intent.putExtra("URL",
                UrlConfig.resolveServerPath("/page/android.html#page/04/01/05/P040105.html"));
        intent.putExtra("KEYBACK_USE", false);
        startActivity(intent);

    }

    @Override
    public void onDestroy() {
        // The flag keeps a second onDestroy, or one with no prior initData, from unregistering a
        // receiver that is not registered.
        if (receiverRegistered) {
            activity.unregisterReceiver(bindingReceiver);
            receiverRegistered = false;
        }
        super.onDestroy();
    }

}
