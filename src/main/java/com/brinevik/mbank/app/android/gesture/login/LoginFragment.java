/*
 * Drives the password login screen: it checks the typed account, password and optional image code,
 * sends them with device and location details to the login endpoint, and routes the user on the
 * response. The lifecycle hooks build the views, attach listeners and then load saved state; imm,
 * the remembered account and the device-binding receiver are set up in initData, so onClick and
 * onDestroy rely on it having run. A successful login stores the account and per-account
 * preferences, then opens the password-change page, opens the device-binding page, or leaves the
 * screen. A failed login reveals and reloads the image code. Recently used accounts are kept as
 * JSON in preferences, capped at three and shown newest first.
 */
package com.brinevik.mbank.app.android.gesture.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brinevik.android.fragment.BaseFragment;
import com.brinevik.log.Logger;
import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.android.activity.MainActivity;
import com.brinevik.mbank.app.android.application.MyApplication;
import com.brinevik.mbank.app.android.model.dealer.BackSessionParams;
import com.brinevik.mbank.app.android.model.login.HistoricalUserList;
import com.brinevik.mbank.app.android.h5container.WebViewActivity;
import com.brinevik.mbank.app.android.popup.HistoryUserPopup;
import com.brinevik.mbank.app.android.popup.LoginModePopup;
import com.brinevik.mbank.app.android.widget.TitleBar;
import com.brinevik.mbank.app.utils.LoginManager;
import com.brinevik.mbank.app.utils.menu.MenuItem;
import com.brinevik.mbank.util.security.CryptoUtil;
import com.brinevik.url.UrlConfig;
import com.brinevik.url.body.RequestParams;
import com.brinevik.url.handler.ApiClient;
import com.brinevik.url.handler.ResponseHandler;
import com.brinevik.utils.DeviceInfo;
import com.brinevik.utils.StringUtils;
import com.brinevik.utils.ToastUtils;
import com.brinevik.utils.prefs.PrefsUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LoginFragment extends BaseFragment implements View.OnClickListener {
    private final String TAG = "LoginFragment";
    /**
     * Set by getLastLocation to the chosen enabled provider; only read inside that method.
     */
    private String locationProvider;
    private LocationManager locationManager;
    private EditText phoneEditText, passwordEditText, imageCodeEditText;
    private RelativeLayout codeLayout;
    private ImageView codeImage, passwordVisible, logoImg,historyImg ;
    private CheckBox rememberCheckBox;
    private Button loginButton;
    private TextView forgetPasswordText, otherLoginText, versionText;
    private Button phoneDeleteButton;
    private TitleBar topBar;
    private RelativeLayout historyLayout;
    private RelativeLayout showPwdLayout ;//显示密码按钮
    private InputMethodManager imm;
    private boolean pwdHidden = true;//密码是否隐藏
    /**
     * Unmasked account from the last remembered login, used in place of the field text whenever
     * that text contains "****". It stays empty until initData finds a remembered account.
     */
    private String loginId = "";
    /**
     * Guards onDestroy so unregisterReceiver runs only after initData registered the receiver, and
     * only once.
     */
    private boolean receiverRegistered = false;
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // On success it starts MainActivity with action GotoIndex when the launching intent's
            // flags equal exactly 0x00000110, and otherwise pops this fragment and finishes the
            // activity. On failure it undoes the user set in onSuccess by clearing the logged-in
            // flag and the user.
            String action = intent.getAction();
            if (action.equals("com.brinevik.ydyx.jszl.device_binding_success")) {
                if (activity.getIntent().getFlags() == 0x00000110) {
                    Intent mainIntent = new Intent(activity, MainActivity.class);
                    mainIntent.setAction("GotoIndex");
                    activity.startActivity(mainIntent);
                } else {
                    popFragment();
                    activity.finish();
                }
            } else if (action.equals("com.brinevik.ydyx.jszl.device_binding_failure")) {
                LoginManager.getInstance().setLoggedIn(false);
                LoginManager.getInstance().setUser(null);
            }
        }
    };

    HistoryUserPopup historyPopup; //历史登录帐号弹窗
    /**
     * Opens url in WebViewActivity through the URL extra, then pops this fragment so the login
     * screen does not stay under the opened page.
     */
    private void openWebPage(String url) {
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("URL", url);
        startActivity(intent);
        popFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    /**
     * Looks up every widget by id. The title bar is wrapped only when its view exists, and its
     * back button uses the same flag test as the receiver, going to the index or finishing the
     * activity.
     */
    @Override
    protected void initViews() {
        phoneEditText = (EditText) findView(R.id.login_phone_et);
        passwordEditText = (EditText) findView(R.id.login_pwd_et);
        imageCodeEditText = (EditText) findView(R.id.login_photo_et);
        codeLayout = (RelativeLayout) findView(R.id.codeRlay);
        codeImage = (ImageView) findView(R.id.login_code_iv);
        rememberCheckBox = (CheckBox) findView(R.id.login_cb_remember_acc);
        forgetPasswordText = (TextView) findView(R.id.login_tv_forget_passwd);
        loginButton = (Button) findView(R.id.login_btn);
        otherLoginText = (TextView) findView(R.id.other_login_tv);
        versionText = (TextView) findView(R.id.tvHomeVersion);
        logoImg = (ImageView) findView(R.id.ivLoginIcon);
        passwordVisible = (ImageView) findView(R.id.ivLoginShowPwd);
        phoneDeleteButton = (Button) findView(R.id.btnLoginDelete);
        historyImg = (ImageView) findView(R.id.ivLoginShowHis);//历史登录显示的图标
        historyLayout = (RelativeLayout) findView(R.id.rLayoutShowHistory);
        showPwdLayout = (RelativeLayout) findView(R.id.rLayoutShowPwd);
        View topBarView = findView(R.id.top_bar1);
        if (topBarView != null) {
            topBar = new TitleBar(activity, topBarView);
        }
        if (topBar != null) {
            topBar.setTitle(activity.getResources().getString(R.string.login_str));
            topBar.setLeftButton("", true, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (activity.getIntent().getFlags() == 0x00000110) {
                        Intent intent = new Intent(activity, MainActivity.class);
                        intent.setAction("GotoIndex");
                        activity.startActivity(intent);
                    } else {
                        activity.finish();
                    }
                }
            });

        }
        // Runs even when topBarView is null, so resetTopBar receives whatever findView returned.
        activity.resetTopBar(topBarView);
    }

    /**
     * All clickable views share onClick, which dispatches on view id. The phone field's focus and
     * text listeners keep the delete button in step with the field's content.
     */
    @Override
    protected void bindListeners() {
        otherLoginText.setOnClickListener(this);//其他登录方式
        codeImage.setOnClickListener(this);//验证码图片
        forgetPasswordText.setOnClickListener(this);//忘记密码
        phoneDeleteButton.setOnClickListener(this);//DELETE按钮
        historyLayout.setOnClickListener(this);//历史帐号
        loginButton.setOnClickListener(this);//登录
        showPwdLayout.setOnClickListener(this);//显示密码
        phoneEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Losing focus always hides the delete button. Gaining focus with text shows the
                // button and swaps a display containing "****" for the real id in loginId, so the
                // user edits the actual number.
                if (!hasFocus) {
                    phoneDeleteButton.setVisibility(View.GONE);
                }
                if (hasFocus && !StringUtils.isEmpty(phoneEditText.getText().toString())) {
                    phoneDeleteButton.setVisibility(View.VISIBLE);
                    if (phoneEditText.getText().toString().contains("****")) {
                        phoneEditText.setText(loginId);
                    }
                }
            }
        });
        phoneEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Changes made while the field lacks focus, such as the formatted account set in
                // initData, do not reveal the delete button.
                if (!phoneEditText.hasFocus()) {
                    return;
                }
                if (StringUtils.isEmpty(s.toString())) {
                    phoneDeleteButton.setVisibility(View.GONE);
                } else {
                    phoneDeleteButton.setVisibility(View.VISIBLE);
                }
            }


            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Restores the remembered account only when a saved value exists and the remember flag is
     * true. The field shows the formatted form while loginId keeps the raw value, and focus moves
     * to the password.
     */
    @Override
    protected void initData() {
        logoImg.setImageDrawable(activity.getBitmapDrawable(R.drawable.main_logo));//设置图标
        //加载上次访问时的帐号
        String savedAccount = PrefsUtil.getRawValue("name_memory_acc");
        boolean rememberAccount = PrefsUtil.getBoolean("name_remember_tag", false);
        if (!StringUtils.isEmpty(savedAccount) && rememberAccount) {
            phoneEditText.setText(StringUtils.formatAccount(savedAccount));
            loginId = savedAccount;
            passwordEditText.requestFocus();
        }
        otherLoginText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        otherLoginText.getPaint().setAntiAlias(true);//抗锯齿
        // The gesture-login flag is stored per account under the saved account plus
        // "GestureLoginIsOpened". When it is set, the link to other login modes replaces the
        // version text.
        if (PrefsUtil.getBoolean(PrefsUtil.getRawValue("name_memory_acc") + "GestureLoginIsOpened", false)) {
            versionText.setVisibility(View.GONE);
            otherLoginText.setVisibility(View.VISIBLE);
        } else {
            versionText.setVisibility(View.VISIBLE);
            otherLoginText.setVisibility(View.INVISIBLE);
        }
        // The checkbox starts checked on every open, whatever the stored remember flag says.
        rememberCheckBox.setChecked(true);//记住帐号
        //初始化历史帐号
        List<String> historicalUsers = loadHistoricalUsers();
        // The history button appears only when at least one account was saved.
        if (historicalUsers.size() > 0) {
            historyLayout.setVisibility(View.VISIBLE);
        } else {
            historyLayout.setVisibility(View.GONE);
        }
        // 密码状态，包括眼睛图标初始化
        changePwdStatus();
        imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);

        // Both binding outcomes go to the same receiver, registered once per filter.
        // receiverRegistered is then set so onDestroy unregisters it.
        IntentFilter deviceBindingSuccessFilter = new IntentFilter("com.brinevik.ydyx.jszl.device_binding_success");
        registerAppReceiver(deviceBindingSuccessFilter);
        IntentFilter deviceBindingFailureFilter = new IntentFilter("com.brinevik.ydyx.jszl.device_binding_failure");
        registerAppReceiver(deviceBindingFailureFilter);
        receiverRegistered = true;
    }

    /**
     * Registers the shared receiver for one filter, choosing the registration call by API level.
     */
    private void registerAppReceiver(IntentFilter filter) {
        // On API 33 and above, RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from
        // within this app. Older versions take only senders holding the app's signature
        // permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            activity.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            activity.registerReceiver(receiver, filter, "com.brinevik.mbank.app.permission.DEVICE_BINDING", null);
        }
    }

    /**
     * Opens the password-change page in WebViewActivity. Unlike openWebPage, it leaves this
     * fragment in place, so the emptied form is still there on return.
     */
    private void gotoChangePassword() {
        Intent intent = new Intent(activity, WebViewActivity.class);
        Logger.error("Alex","---------------------------------------------进入activity修改");
        intent.putExtra("URL",UrlConfig.resolveServerPath("/page/android.html#page/04/01/05/P040105.html"));
        startActivity(intent);
    }

    /**
     * Routes clicks by view id. The image-code view reloads the captcha, and the show-password
     * area flips pwdHidden before changePwdStatus applies it.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_btn:
                doLogin();
                break;
            case R.id.login_code_iv:
                loadCaptcha();
                break;
            case R.id.other_login_tv://其他登录方式
                // 连续点击时不再响应
                if (activity.isDoubleClick()) {
                    return;
                }
                LoginModePopup popup = new LoginModePopup(activity, false, true, false);
                popup.showAtBottom(activity.getContentView(activity));
                break;
            case R.id.btnLoginDelete:
                phoneEditText.setText("");//点击DELETE按钮
                break;
            case R.id.login_tv_forget_passwd:
                break;
            case R.id.rLayoutShowHistory://打开历史帐号
                // The keyboard is closed first when the phone or code field holds the input
                // method, before the popup opens.
                if (imm.isActive(phoneEditText) || imm.isActive(imageCodeEditText)) {
                    // 关闭输入法
                    hideKeyboard();
                }
                // 加载历史帐号
                final List<String> historicalUsers = loadHistoricalUsers();
                // The list is loaded fresh on each open, newest first. Picking an entry writes it
                // into the phone field and closes the popup, and the final list captured here is
                // used for the position lookup.
                historyPopup = new HistoryUserPopup(activity,historicalUsers, new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        phoneEditText.setText(historicalUsers.get(position));
                        historyPopup.dismiss();
                    }
                });
                historyPopup.showBelow(phoneEditText);
                break;
            case R.id.rLayoutShowPwd:
                // 切换密码隐藏状态
                if (pwdHidden) {
                    pwdHidden = false;
                } else {
                    pwdHidden = true;
                }
                changePwdStatus();
                passwordEditText.invalidate();
                break;
        }
    }

    /**
     * 显示验证码图片.
     */
    private void loadCaptcha() {

        // Each call downloads a new image and sets it as the view's background; on error the
        // background is cleared, so no image is shown.
        String url = UrlConfig.resolveServerPath("common/ImageCode.do");
        ApiClient.downloadCaptcha(url, new ApiClient.ImageCallback() {
            @Override
            public void onImageLoaded(String url, Bitmap bitmap) {
                BitmapDrawable drawable = new BitmapDrawable(bitmap);
                codeImage.setBackground(drawable);

            }

            @Override
            public void onImageError(String url, int errorStatus, String message) {
                codeImage.setBackground(null);
            }
        });
    }

    /**
     * Validates input in order and stops at the first failure with a toast: account present,
     * account exactly 11 characters, password present, password field at least 6 characters, and
     * image code present when its layout is visible. Only after all checks pass does it show the
     * loading dialog and send the request.
     */
    private void doLogin() {
        Log.v(TAG, "doLogin");
        String typedId = phoneEditText.getText().toString().trim();
        // This local shadows the field. If the field text contains "****", the raw remembered id
        // is sent; otherwise the trimmed typed text is sent, so an 11-digit number typed by hand
        // goes out as typed.
        String loginId = typedId.contains("****") ? this.loginId : typedId;
        final String acc = loginId;
        final String password = passwordEditText.getText().toString().trim(); //明文
        final String code = imageCodeEditText.getText().toString().trim();
        final boolean remember = rememberCheckBox.isChecked();
        //对手机号进行前期判断
        if (StringUtils.isEmpty(loginId)) {
            ToastUtils.showReplacingToast(activity, activity.getString(R.string.login_acc_cannot_empty));
            return;
        }
        if (loginId.length() != 11) {
            ToastUtils.showReplacingToast(activity, activity.getString(R.string.login_acc_cannot_wrong));
            return;
        }

        //密码判断
        if (StringUtils.isEmpty(password)) {
            ToastUtils.showReplacingToast(activity, activity.getString(R.string.login_pwd_cannot_empty));
            return;
        }
        if (passwordEditText.length() < 6) {
            ToastUtils.showReplacingToast(activity, activity.getString(R.string.login_pwd_min_six));
            return;
        }

        //验证码要非空
        if (codeLayout.getVisibility() == View.VISIBLE && StringUtils.isEmpty(code)) {
            ToastUtils.showReplacingToast(activity, activity.getString(R.string.login_ckc_cannot_empty));
            return;
        }
        //等待层开始
        Log.v(TAG, "等待层开始");
        activity.showLoadingDialog();

        Log.v(TAG, "发送请求开始");

        RequestParams params = new RequestParams(0);
        params.addParam("LOGIN_ID", loginId);
        // The password is never added in plain text; it goes through CryptoUtil.encrypt with the
        // application context.
        params.addParam("LOGIN_PWD", CryptoUtil.encrypt(MyApplication.getInstance(), password));
        // IMAGE_CODE is sent only when something was typed, so requests made before the captcha
        // appears omit it.
        if (!StringUtils.isEmpty(code)) {
            params.addParam("IMAGE_CODE", code);
        }

        params.addParam("LOGIN_IP", DeviceInfo.getIpAddress(activity));
        params.addParam("DEVICE_TYPE", "A");
        params.addParam("DEVICE_ID", DeviceInfo.getDeviceId(activity));
        params.addParam("DEVICE_BRAND", Build.BRAND + Build.MODEL);
        params.addParam("LOGIN_TYPE", "1");
        params.addParam("CLIENT_VER", DeviceInfo.getVersionName(activity));
        //获取定位，取不到时使用默认坐标
        double latitude = 32.047989;
        double longitude = 118.790636;
        // getLastLocation queries the location service anew on each of these three calls.
        if (getLastLocation() != null) {
            latitude = getLastLocation().getLatitude();
            longitude = getLastLocation().getLongitude();
            params.addParam("X_LINE", latitude + "");
            params.addParam("Y_LINE", longitude + "");
        } else {
            params.addParam("X_LINE", latitude + "");
            params.addParam("Y_LINE", longitude + "");
        }


        // The same key is given to the response handler and to the request call.
        final String key = CryptoUtil.generateKey();
        String urlString = UrlConfig.resolveServerPath("login/userLogin.do");
        ApiClient.getWithParams(urlString, params, new ResponseHandler<BackSessionParams>(BackSessionParams.class, key) {
            @Override
            public void onSuccess(BackSessionParams result) {
                // The dialog is hidden first on every success path, including the early return for
                // device binding.
                activity.hideLoadingDialog();
                ToastUtils.showShortToast(activity, "登录成功");

                // The account is written before the per-account keys below, which are built from
                // the value read back from name_memory_acc plus a suffix, so the gesture error
                // count resets to 0 for this account. Image URLs are stored only when non-empty,
                // so an empty value keeps the previous one.
                PrefsUtil.putString("name_memory_acc", acc);
                PrefsUtil.putInt(PrefsUtil.getRawValue("name_memory_acc") + "GestureWrongTimes", 0);
                if (result.getIMAGEURL() != null && !result.getIMAGEURL().equals("")) {
                    PrefsUtil.putString(PrefsUtil.getRawValue("name_memory_acc") + "HeadImageUrl", result.getIMAGEURL());
                }
                if (result.getFILE_PATH() != null && !result.getFILE_PATH().equals("")) {
                    PrefsUtil.putString(PrefsUtil.getRawValue("name_memory_acc") + "HomeIconUrl", result.getFILE_PATH());
                }
                //本地保留登录帐号
                if (remember) {
                    PrefsUtil.putBoolean("name_remember_tag", true);
                    saveHistoricalUser(acc);
                } else {
                    PrefsUtil.putBoolean("name_remember_tag", false);
                }
                //需要修改密码时
                if (result.getIS_CHANGEPWD().equals("1")) {
                    gotoChangePassword();
                    passwordEditText.setText("");
                    //若显示验证码图片，则重置验证码状态

                    if (codeLayout.getVisibility() == View.VISIBLE) {
                        imageCodeEditText.setText("");
                        codeLayout.setVisibility(View.GONE);
                    }
                    if (!remember) {
                        phoneEditText.setText("");
                    } else {
                        passwordEditText.requestFocus();
                    }
                } else {
                    LoginManager.getInstance().setUser(result);

                    //需要绑定设备时
                    if ("0".equals(result.getIS_BINDING())) {
                        Intent intent = new Intent(activity, WebViewActivity.class);
                        intent.putExtra("URL", UrlConfig.resolveServerPath("/page/android.html#page/01/07/P0107.html"));
                        activity.startActivityForResult(intent, 1);
                        return;
                    }

                    // Same exact-flag test as the back button: go to the MainActivity index, or
                    // finish.
                    if (activity.getIntent().getFlags() == 0x00000110) {
                        Intent intent = new Intent(activity, MainActivity.class);
                        intent.setAction("GotoIndex");
                        activity.startActivity(intent);
                    } else {
                        activity.finish();
                    }
                    // A pending menu item is cleared before its page opens, so it opens only once.
                    // It opens after MainActivity's start, which closes every screen above
                    // MainActivity; openWebPage also pops this fragment.
                    MenuItem menu = LoginManager.getInstance().getListener();
                    if (menu != null) {
                        if (!StringUtils.isEmpty(menu.getMenuUrl())) {
                            LoginManager.getInstance().setListener(null);
                            openWebPage(UrlConfig.resolveServerPath("/page/android.html#" + menu.getMenuUrl()));
                        }
                    }
                }


            }

            // Marks the user as logged out and, on a first failure, reveals the image-code layout;
            // if the layout was already visible, the typed code is cleared instead. A fresh
            // captcha is loaded every time.
            @Override
            public void onFailure(String resultCode, String resultMsg) {
                Logger.verbose(TAG, "onFailure");
                LoginManager.getInstance().setLoggedIn(false);
                if (codeLayout.getVisibility() == View.VISIBLE) {
                    imageCodeEditText.setText("");
                } else {
                    codeLayout.setVisibility(View.VISIBLE);
                }
                //重新获取验证码
                loadCaptcha();
                //失败时，清空密码
                if (!resultCode.equals("common.imagecode_error")) {
                    passwordEditText.setText("");
                }
                ToastUtils.showShortToast(activity, resultMsg);

                activity.hideLoadingDialog();//移除对话框

            }

            @Override
            public void onFinish() {
                Log.v(TAG, "onFinish");

            }
        }, key);

        Log.v(TAG, "发送请求结束");
    }

    /**
     * Prefers GPS, then network, among the enabled providers, and returns null when neither is
     * enabled. The last known fix itself may also be null, which doLogin treats the same way.
     */
    private Location getLastLocation() {
        locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        List<String> providers = locationManager.getProviders(true);
        if (providers.contains(LocationManager.GPS_PROVIDER)) {
            //如果是GPS
            locationProvider = LocationManager.GPS_PROVIDER;
        } else if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
            //如果是Network
            locationProvider = LocationManager.NETWORK_PROVIDER;
        } else {
            return null;
        }
        return locationManager.getLastKnownLocation(locationProvider);
    }

    @Override
    public void onDestroy() {
        if (receiverRegistered) {
            // A single unregister removes the receiver for both filters registered in initData.
            activity.unregisterReceiver(receiver);
            receiverRegistered = false;
        }

        super.onDestroy();

    }

    /**
     * 切换密码隐藏状态
     */
    private void changePwdStatus() {
        // Reads pwdHidden and sets both the eye icon and the input type. The cursor is then placed
        // at the end of the text.
        if (pwdHidden) {
            //隐藏PASSWORD
            passwordVisible.setImageDrawable(activity.getBitmapDrawable(R.drawable.shuteye));
            passwordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        } else {
            //显示PASSWORD
            passwordVisible.setImageDrawable(activity.getBitmapDrawable(R.drawable.openeye));
            passwordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        }
        passwordEditText.setSelection(passwordEditText.getText().length());
    }

    /**
     * 加载历史帐号
     *
     * @return 历史帐号列表，最近登录的在前
     */
    private List<String> loadHistoricalUsers() {
        // Returns the stored JSON list reversed so the newest comes first; for example, stored [A,
        // B, C] gives [C, B, A]. A missing or empty value gives an empty list, and a single-entry
        // list is returned as parsed, without copying.
        List<String> historicalUsers = new ArrayList<String>();
        String json = PrefsUtil.getString("HistoricalUser", null);

        if (json != null && !json.equals("")) {
            Gson gson = new Gson();
            Type jsonType = new TypeToken<HistoricalUserList>() {
            }.getType();
            HistoricalUserList userList = gson.fromJson(json, jsonType);
            historicalUsers = userList.getList();
            if (userList.getList() != null && userList.getList().size() > 1) {
                historicalUsers = new ArrayList<String>();
                //倒序，最近登录的帐号在前
                for (int i = userList.getList().size() - 1; i >= 0; i--) {
                    historicalUsers.add(userList.getList()
                            .get(i));
                }
            }
        }
        return historicalUsers;
    }

    /**
     * 保存最近登录成功的帐户。
     *
     * @param user
     */
    private void saveHistoricalUser(String user) {
        // Keeps at most three accounts, oldest first in storage. Example: with [A, B, C] stored,
        // user B is removed and then appended, giving [A, C, B]; user D finds three entries, drops
        // A and gives [B, C, D].
        List<String> historicalUsers = loadHistoricalUsers();
        // loadHistoricalUsers gives the newest first; back to the stored order, oldest first.
        Collections.reverse(historicalUsers);
        // Entries equal to user are removed during the scan so the account can be re-added at the
        // end as the newest.
        for (int i = 0; i < historicalUsers.size(); i++) {
            if (historicalUsers.get(i).equals(user)) {
                historicalUsers.remove(i);
            }
        }
        if (historicalUsers.size() >= 3) {
            historicalUsers.remove(0);//只显示最多3个用户，移除第0个用户
        }
        historicalUsers.add(user);//将最新登录帐户添加到列表
        HistoricalUserList userList = new HistoricalUserList();
        userList.setList(historicalUsers);

        Gson gson = new Gson();
        String jsonString = gson.toJson(userList);

        PrefsUtil.putString("HistoricalUser", jsonString);
    }

    /**
     * 隐藏键盘
     */

    private boolean hideKeyboard() {
        // Returns true only when one of those fields is active. Focus moves to the history area
        // before hiding, and the window token is taken from the activity's current focus.
        if (imm.isActive(phoneEditText) || imm.isActive(imageCodeEditText)) {
            historyLayout.requestFocus();
            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
            return true;
        }
        return false;
    }

}
