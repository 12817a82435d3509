/*
 * Runs the password login screen. initViews binds the views, builds a loading dialog that only the
 * login callbacks close, and sets up the title bar; initData wires the clicks, and initListeners
 * fills in the remembered account. A login tap validates the fields and sends the encrypted
 * password with device details. On success it stores the returned session in LoginManager, saves
 * or clears the remembered account and closes. On failure it marks the user logged out, reveals
 * the captcha row and fetches a new image, so later attempts need a code.
 */
package com.brinevik.mbank.app.android.activity;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinevik.android.activity.YTBaseActivity;
import com.brinevik.android.widget.keyboard.YTSafeEditText;
import com.brinevik.android.widget.keyboard.assist.KeyboardHideState;
import com.brinevik.android.widget.keyboard.listener.EditTextKeyboardListener;
import com.brinevik.log.Logger;
import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.android.model.dealer.BackSessionParams;
import com.brinevik.mbank.app.android.widget.TitleBar;
import com.brinevik.mbank.app.android.widget.shapeloading.LoadingView;
import com.brinevik.mbank.app.utils.LoginManager;
import com.brinevik.mbank.util.security.CryptoUtil;
import com.brinevik.url.UrlConfig;
import com.brinevik.url.body.RequestParams;
import com.brinevik.url.handler.ApiClient;
import com.brinevik.url.handler.ResponseHandler;
import com.brinevik.utils.DeviceInfo;
import com.brinevik.utils.StringUtils;
import com.brinevik.utils.ToastUtils;
import com.brinevik.utils.prefs.PrefsUtil;

public class LoginActivity extends YTBaseActivity implements View.OnClickListener, EditTextKeyboardListener{

    private EditText phoneEdit;
    private YTSafeEditText passwordEdit;
    /**
     * Captcha row, hidden until the first failed login; while it is visible, doLogin refuses to
     * send without a code.
     */
    private RelativeLayout codeLayout;
    private EditText imageCodeEdit;
    private ImageView codeImage;
    private CheckBox rememberCheckBox;
    private TextView forgetPasswordView;
    private Button loginButton;
    private TextView otherLoginView;
    private TextView versionView;
    /**
     * Built once in initViews; shown before each request and dismissed in both the success and
     * failure callbacks.
     */
    private Dialog loadingDialog;
    private TitleBar titleBar;
    private Button moreButton;

    private final String logTag = "LoginActivity";

    private boolean isFirstLaunch = true;

    // 加载验证码
    private void loadCaptcha() {
        // Downloads the captcha image and sets it as the image view's background; called when the
        // image is tapped and after each failed login, each call downloading it again.
        String captchaUrl = UrlConfig.resolveServerPath("common/ImageCode.do");

        ApiClient.downloadCaptcha(captchaUrl, new ApiClient.ImageCallback() {
            @Override
            public void onImageError(String uri, int errorCode, String errorMessage) {
                // 设置空图片,防止图片错误时升上一张图片
                codeImage.setBackground(null);
            }

            @Override
            public void onImageLoaded(String uri, Bitmap bitmap) {
                codeImage.setBackground(new BitmapDrawable(bitmap));
            }
        });
    }

    /**
     * 登录处理
     */
    private void doLogin() {
        Log.v(logTag, "doLogin");
        // The checks below run in order and stop at the first one that fails, showing its message
        // as a toast; no request is sent until all pass.
        final String phoneNo = phoneEdit.getText().toString().trim();

        String loginPwd = passwordEdit.getInputText().toString().trim();
        String imageCode = imageCodeEdit.getText().toString().trim();
        final boolean isChecked = rememberCheckBox.isChecked();

        // 账号为空
        if (StringUtils.isEmpty(phoneNo) || phoneNo.length() != 11) {
            // Length after trimming must be exactly 11, so a 10- or 12-character entry gets the
            // same message as an empty one.
            ToastUtils.showReplacingToast(activity, activity.getString(R.string.login_acc_cannot_empty));
            return;
        }

        // 密码为空
        if(StringUtils.isEmpty(loginPwd)){
            ToastUtils.showReplacingToast(activity, activity.getString(R.string.login_pwd_cannot_empty));
            return;
        }

        // 密码小于6位
        if(passwordEdit.length() < 6 ){
            ToastUtils.showReplacingToast(activity,activity.getString(R.string.login_pwd_min_six));
            return;
        }

        // 验证码不能为空
        if(codeLayout.getVisibility() == View.VISIBLE && StringUtils.isEmpty(imageCode)){
            // A code is only required once the row is visible, which onFailure arranges; before
            // the first failure an empty code passes.
            ToastUtils.showReplacingToast(activity, activity.getString(R.string.login_ckc_cannot_empty));
            return;
        }
        Log.v(logTag, "等待层开始");
        // 打开等待层
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            // The isShowing check means a second tap while the dialog is open does not call show
            // again.
            loadingDialog.show();
        }
        Log.v(logTag, "发送请求开始");
        // 加载参数
        RequestParams requestParams = new RequestParams(0);
        requestParams.addParam("LOGIN_ID", phoneNo);
        // The password goes out only in encrypted form.
        requestParams.addParam("LOGIN_PWD", CryptoUtil.encrypt(activity, loginPwd));
        // IMAGE_CODE is left out entirely when nothing was typed, as on a first attempt with the
        // captcha row hidden.
        if(!StringUtils.isEmpty(imageCode)){
            requestParams.addParam("IMAGE_CODE", imageCode);
        }
        requestParams.addParam("LOGIN_IP", DeviceInfo.getIpAddress(this));
        // DEVICE_TYPE and LOGIN_TYPE are fixed literals sent on every attempt.
        requestParams.addParam("DEVICE_TYPE", "A");
        requestParams.addParam("DEVICE_ID", DeviceInfo.getDeviceId(activity));
        requestParams.addParam("LOGIN_TYPE", "1");

        // A new key is made for every login attempt and shared by the response handler and the
        // request.
        String key = CryptoUtil.generateKey();
        ApiClient.getWithParams(UrlConfig.resolveServerPath("login/userLogin.do"), requestParams, new ResponseHandler<BackSessionParams>(
                BackSessionParams.class, key) {

            @Override
            public void onSuccess(BackSessionParams result) {
                //保存登录用户信息
                LoginManager.getInstance().setUser(result);

                ToastUtils.showShortToast(activity, "登录成功");
                // isChecked was read when the button was pressed, so toggling the box during the
                // request changes nothing. Both values go under the keys initListeners reads back;
                // unchecking stores an empty account.
                if (isChecked) {
                    PrefsUtil.putBoolean("name_remember_tag", true);
                    PrefsUtil.putString("name_memory_acc", phoneNo);
                } else {
                    PrefsUtil.putBoolean("name_remember_tag", false);
                    PrefsUtil.putString("name_memory_acc", "");
                }
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                // The screen closes only on success; after a failure it stays open for another
                // try.
                activity.finish();

            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                Logger.verbose(logTag, "onFailure");
                // Every failure marks the user logged out, shows the captcha row and downloads a
                // new image, so the next attempt has to include a fresh code.
                LoginManager.getInstance().setLoggedIn(false);
                codeLayout.setVisibility(View.VISIBLE);
                //加载验证码
                loadCaptcha();

                ToastUtils.showShortToast(activity,  errorMessage);

                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onFinish() {
                Log.v(logTag, "onFinish");
            }

        }, key);

        Log.v(logTag, "发送请求结束");
    }

    /**
     * 忘记密码
     */
    private void forgetPassword() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login_safe;
    }

    @Override
    protected void initViews() {
        phoneEdit = (EditText) findViewById(R.id.login_phone_et);
        passwordEdit = (YTSafeEditText) findViewById(R.id.login_pwd_et);
        imageCodeEdit = (EditText) findViewById(R.id.login_photo_et);
        codeLayout = (RelativeLayout) findViewById(R.id.codeRlay);
        codeImage = (ImageView) findViewById(R.id.login_code_iv);
        rememberCheckBox = (CheckBox) findViewById(R.id.login_cb_remember_acc);
        forgetPasswordView = (TextView) findViewById(R.id.login_tv_forget_passwd);
        loginButton = (Button) findViewById(R.id.login_btn);
        otherLoginView = (TextView) findViewById(R.id.other_login_tv);
        versionView = (TextView) findViewById(R.id.tvHomeVersion);
        moreButton = (Button) findViewById(R.id.btnTopRight);

        // 设置等待层
        Dialog dialog = new Dialog(this, R.style.loading_dialog);
        // Back presses and outside taps cannot close the dialog, so it stays up until a login
        // callback dismisses it.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(
                new LoadingView(this, "等待"),
                new android.widget.LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT,
                        android.view.ViewGroup.LayoutParams.FILL_PARENT));
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // The dialog window spans the full width and wraps the loading view's height.
        params.width = WindowManager.LayoutParams.FILL_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        loadingDialog = dialog;

        // 设置头部标题
        View topBar1View = findViewById(R.id.top_bar1);
        // The title bar exists only when the layout contains top_bar1; if not, titleBar stays null
        // and the title setup below is skipped.
        if (topBar1View != null) {
            titleBar = new TitleBar(activity, topBar1View);
        }

        if (titleBar != null) {
            titleBar.setTitle(activity.getResources().getString(R.string.login_str));
            // The left button closes the login screen.
            titleBar.setLeftButton("", true, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

        }
    }

    @Override
    protected void initData() {
        // Four views and the password field's keyboard events are routed to this activity. onClick
        // acts only on the captcha image, forgot-password text and login button, so taps on the
        // other-login text and the more button reach the default case.
        otherLoginView.setOnClickListener(this);
        codeImage.setOnClickListener(this);
        forgetPasswordView.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        passwordEdit.setKeyboardStateListener(this);
        moreButton.setOnClickListener(this);

    }

    @Override
    protected void initListeners() {
        // Prefills the remembered account only when the stored value is non-empty and the remember
        // flag is true; the checkbox is set from the flag either way.
        String phoneNo = PrefsUtil.getRawValue("name_memory_acc");
        final boolean isChecked = PrefsUtil.getBoolean("name_remember_tag",false);
        if (!StringUtils.isEmpty(phoneNo) && isChecked) {
            phoneEdit.setText(phoneNo);
        }

        // Underlines the other-login text and smooths its edges.
        otherLoginView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        otherLoginView.getPaint().setAntiAlias(true);
        rememberCheckBox.setChecked(isChecked);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        switch (viewId) {
            case R.id.login_code_iv:
                loadCaptcha();
                break;
            case R.id.login_tv_forget_passwd:
                forgetPassword();
                break;
            case R.id.login_btn:
                doLogin();
                break;
            default:
                break;
        }
    }
    /**
     * Keyboard show and hide events are accepted but ignored.
     */
    @Override
    public void onHideKeyboard(View view, KeyboardHideState state) {

    }

    @Override
    public void onShowKeyboard(View view) {

    }

}
