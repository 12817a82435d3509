/*
 * Checks a drawn gesture against the server: a draw of at least four cells is joined from each
 * cell's toString, encrypted and sent to checkGesture. The answer is handled according to the
 * launch intent's Flag extra. Launched without that extra, the screen reports through
 * LockStateFlags events. With "change", it keeps the verified pattern in the static savedPattern
 * and opens LockSettingActivity for a new one, relaying that screen's result through
 * onActivityResult. Leaving by the back key or the title bar button posts a false LockStateFlags.
 */
package com.brinevik.mbank.app.android.activity.gesturelock;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.thinkcool.circletextimageview.CircleTextImageView;
import com.brinevik.android.activity.YTBaseActivity;
import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.android.activity.GoLoginActivity;
import com.brinevik.mbank.app.android.application.MyApplication;
import com.brinevik.mbank.app.android.dialog.CommentPointDialog;
import com.brinevik.mbank.app.android.widget.TitleBar;
import com.brinevik.mbank.app.utils.LoginManager;
import com.brinevik.mbank.util.security.CryptoUtil;
import com.brinevik.url.UrlConfig;
import com.brinevik.url.body.RequestBody;
import com.brinevik.url.body.RequestParams;
import com.brinevik.url.handler.ApiClient;
import com.brinevik.url.handler.ResponseHandler;
import com.brinevik.utils.ToastUtils;
import com.brinevik.utils.prefs.PrefsUtil;

import java.util.List;
import java.util.Map;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.greenrobot.eventbus.EventBus;

/**
 * 用于展示手势Activity的界面
 */
public class LockShowActivity extends YTBaseActivity implements LockPatternView.PatternListener {

    /**
     * Static so LockSettingActivity can read the verified old pattern directly. It is written only
     * after a successful check in change mode and emptied by LockSettingActivity after a
     * successful change.
     */
    public static String savedPattern = "";// 用来比较的密匙
    private int attemptCount = 0;

    /**
     * titlebar部分控件
     */
    private TitleBar titleBar;
    private View topBarView;
    private LockPatternView patternView;
    private CircleTextImageView headImage;
    private TextView tipText;// 手势上边的提示Text

    @Override
    protected int getLayoutId() {
        return R.layout.lock_show;
    }

    // 验证手势密码
    private void verifyGesture(final String pattern) {
        // 验证
        RequestBody body = new RequestParams(0);
        // Only the account and the encrypted pattern are sent; unlike the save request, there is
        // no LOGIN_TYPE or IS_OPENSIGNAL field.
        body.addParam("LOGIN_ID", LoginManager.getInstance().getUser().getLOGIN_ID());// 账号
        body.addParam("SIGNALDATA", CryptoUtil.encrypt(MyApplication.getInstance(), pattern));// 9点位密匙
        String key = CryptoUtil.generateKey();
        ApiClient.getWithParams(UrlConfig
                        .resolveServerPath("easy/checkGesture.do"), body,
                new ResponseHandler<Map>(Map.class, key) {
                    @Override
                    public void onSuccess(Map response) {
                        // 得到一个flag是不是change，，这个是判断是从主页进入的还是强制登录进入的
                        Intent intent = getIntent();
                        // With no Flag extra (the gesture plugins) a successful check posts
                        // LockStateFlags and closes. "change" goes on to set a new pattern under
                        // request code 1; any other Flag returns flag 1 and closes.
                        if (intent.getStringExtra("Flag") != null) {// 若传回的flag是change,说明是修改手势密码的
                            if (intent.getStringExtra("Flag").equals("change")) {
                                // This screen stays open in this branch; it closes only from
                                // onActivityResult, the back key or the title bar button.
                                savedPattern = pattern;
                                Intent changeIntent = new Intent(LockShowActivity.this,LockSettingActivity.class);
                                changeIntent.putExtra("Flag", "change");
                                startActivityForResult(changeIntent, 1);
                            }else{
                                Intent resultIntent = new Intent();
                                resultIntent.setFlags(1);
                                setResult(Activity.RESULT_OK, resultIntent);
                                finish();
                            }
                        } else {
                            postStateFlags(true);
                            finish();
                        }
                    }
                    @Override
                    public void onFailure(String statusCode, String desc) {
                        // Checked in order: session codes 005/009 first, then the exact
                        // wrong-pattern text, which gets a dialog. Any other description is shown
                        // as a toast.
                        if (statusCode != null && (statusCode.equals("005") || statusCode.equals("009"))) {
                            showReloginDialog(desc);
                        }else if (desc.equals("手势密码输入错误！")) {
                            // Skips the dialog when the activity is already closing.
                            if (activity.isFinishing()) {
                                return;
                            }
                            // 手势密码验证失败
                                new CommentPointDialog.Builder(activity).setTitle("温馨提示")
                                        .setContent("您绘制的密码不正确")
                                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        })
                                        .create();
                        }else{
                            ToastUtils.showShortToast(LockShowActivity.this, desc);
                        }
                    }
                }, key);

    }



    /**
     * userid 登录已经过期的对话框
     * @param statusDesc
     */
    private void showReloginDialog(String statusDesc) {

        // As in LockSettingActivity, logging out first means only the first expired-session
        // response while logged in shows the dialog.
        if (!LoginManager.getInstance().isLoggedIn()) {
            return;
        }

        LoginManager.getInstance().logout(activity);
        if (activity.isFinishing()) {
            return;
        }
        CommentPointDialog.Builder builder = new CommentPointDialog.Builder(activity);
        builder.setContent(statusDesc);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent(activity, GoLoginActivity.class);
                intent.setFlags(272);
                startActivity(intent);
            }
        });

        builder.create();
    }

    // =========================================================================================

    @Override
    public void onPatternStart() {

    }

    @Override
    public void onPatternReset() {
        // Resets the tip, which also turns a red too-short warning back to the notice colour.
        showTip(1, "校验原手势密码");
    }

    @Override
    public void onPatternProgress(List<LockPatternView.PatternCell> pattern) {
        // No-op
    }

    // -------------------------------------------------------------
    // tipType 用于显示相关的手势密码提示文字
    private void showTip(int tipType, String tip) {
        if (tipType == 1) {
            tipText.setTextColor(getResources().getColor(R.color.textColor_notice));// 更改提示颜色
        } else if (tipType == 2) {
            tipText.setTextColor(getResources().getColor(R.color.red));
        }
        tipText.setText(tip);// 文本提示信息
    }

    /**
     * 通知等待校验结果的插件（GestureLockCheckPlugin、GestureLockSwitchPlugin）：true 校验通过，false 未通过即离开
     */
    private void postStateFlags(boolean enabled) {
        // A fresh event per call. It is true only after a successful check launched without a Flag
        // extra, and false whenever the user leaves.
        LockStateFlags flags = new LockStateFlags();
        flags.enabled = enabled;
        EventBus.getDefault().post(flags);
    }

    /**
     * 绘制结束后将手势交给服务器校验
     *
     * @param pattern
     *            绘制的手势点
     */
    @Override
    public void onPatternComplete(final List<LockPatternView.PatternCell> pattern) {
        // Unlike the setup screen, the short draw is not cleared here, so it stays shown in the
        // Wrong mode.
        if (pattern.size() < 4) {// 手势个数小于4个的时候
            showTip(2, getResources().getString(R.string.gesture_min_num));
            patternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
            return;
        } else {
            String patternString = "";// 字符串形式的画的密匙用来服务器验证

            // Uses the same joined form LockSettingActivity sends when saving, so a pattern set
            // there matches here.
            for (LockPatternView.PatternCell patternCell : pattern) {
                patternString += patternCell.toString();
            }
            // Cleared before the request, so the grid is ready for another draw whatever the
            // server answers.
            patternView.clearPattern();
            verifyGesture(patternString);
        }
    }

    @Override
    protected void initViews() {
        topBarView = findViewById(R.id.topBar);
        patternView = (LockPatternView) findViewById(R.id.lpvPassword);
        tipText = (TextView) findViewById(R.id.tvInputTip);

        patternView.setOnPatternListener(this);
        headImage=(CircleTextImageView)findViewById(R.id.ivLockShowHead);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {
        titleBar = new TitleBar(activity, topBarView);
        titleBar.setTitleWithBackground("手势密码", R.color.white);
        titleBar.setLeftButton("", true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postStateFlags(false);
                finish();
            }
        });
        resetTopBar(topBarView);
        tipText.setText("校验原手势密码");
        // The head image path is stored under the raw value of name_memory_acc followed by
        // "HeadImageUrl". Without it, the default head drawable is shown.
        if(PrefsUtil.getString(PrefsUtil.getRawValue("name_memory_acc")+"HeadImageUrl", null)!=null) {
            String url = UrlConfig.resolveServerPath(PrefsUtil.getRawValue(PrefsUtil.getRawValue("name_memory_acc") + "HeadImageUrl"));
            ImageLoader.getInstance().displayImage(url, headImage);
        }else {
            headImage.setImageDrawable(getBitmapDrawable(R.drawable.login_head));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without a result intent there are no flags to read, so this screen stays open.
        if (data == null) {
            return;
        }
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            // A successful change is passed on to this screen's caller as flag 2.
            if (data.getFlags() == 2) {// 有值,修改手势密码成功
                Intent resultIntent = new Intent();
                resultIntent.setFlags(2);
                setResult(Activity.RESULT_OK, resultIntent);
                finish();
            }
            // Finishes without setResult, so the caller gets Android's default RESULT_CANCELED,
            // and no LockStateFlags event is posted.
            if (data.getFlags() == 3) {// 没有修改密码
                finish();
            }

        }


    }


    @Override
    public void onBackPressed() {
        // Does not call super; finish is explicit after the false event.
        postStateFlags(false);
        finish();
    }
}
