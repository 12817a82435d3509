/*
 * Runs the two-draw gesture setup. The first draw of at least four cells is held, and the second
 * is compared with it. A match is sent encrypted to the server and, on success, recorded in the
 * "lock" preferences. Progress lives in step, savedPattern and recordedPattern, which
 * onPatternComplete advances through setStep. With the "change" Flag extra, the screen also
 * rejects a first draw equal to the old pattern that LockShowActivity verified and left in its
 * static savedPattern. The outcome goes back both as a number in the result intent's flags and as
 * a LockModeFlags event.
 */
package com.brinevik.mbank.app.android.activity.gesturelock;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinevik.android.activity.YTBaseActivity;
import com.brinevik.log.Logger;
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
import com.brinevik.utils.StringUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.List;
import java.util.Map;

/**
 * 此Activity是提供一手势密码设置的界面
 */
public class LockSettingActivity extends YTBaseActivity implements LockPatternView.PatternListener {
    /**
     * Only three values last between draws: 1 (waiting for the first draw), 3 (waiting for the
     * confirmation) and 4 (confirmation compared), because setStep(2) moves straight on to 3.
     */
    private int step;// 当前设置步骤
    /**
     * Written by every confirming draw in onPatternComplete and read by setStep(4) to choose
     * between saving and restarting.
     */
    private boolean patternMatched = false;// 判断两次是否匹配
    // 第一次绘制的手势
    private String savedPattern;
    private boolean isFirstRound=false;
    /**
     * Built by joining each cell's toString(), the same form LockShowActivity sends for checking,
     * so a pattern set here can be verified there. Emptied before each confirming draw is joined
     * into it.
     */
    private String recordedPattern = "";// 记录手势

    /**
     * Set from the launch intent in initListeners. Besides the tips, it selects result flags 2/3
     * instead of 1/0 and turns on the old-pattern check.
     */
    private boolean isChangeMode = false;// 判断是不是修改手势密码的
    private TextView tipText;// 手势上边的提示Text
    private LockPatternView patternView;// 手势绘制块

    /**
     * Rebuilt from zero on every onPatternProgress call for the pattern drawn so far.
     */
    private int turnCount = 0;// 转折点个数
    /**
     * titlebar部分控件
     */
    protected TitleBar titleBar;
    private View topBarView;
    private ImageView lockIconView;
    @Override
    protected int getLayoutId() {
        return R.layout.lock_setting;
    }

    @Override
    protected void initViews() {
        tipText = (TextView) findViewById(R.id.tvInputTip);
        patternView = (LockPatternView) findViewById(R.id.lpvPassword);
        topBarView=findViewById(R.id.topBar);
        patternView.setOnPatternListener(this);
        lockIconView=(ImageView)findViewById(R.id.lock_setting_iv_lock_tip);
     }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {

        step = 1;
        Intent intent = getIntent();
        // LockShowActivity puts Flag "change" when it opens this screen after verifying the old
        // pattern. A missing extra or any other value means first-time setup.
        if (intent.getStringExtra("Flag") != null && intent.getStringExtra("Flag").equals("change")) {// 若传回的flag是change,说明是修改手势密码的
            isChangeMode = true;
            Logger.error("LockTag", "-----------" + isChangeMode);
        } else {
            isChangeMode = false;
        }

        if (isChangeMode)
            showTip(1, getResources().getString(R.string.gesture_pwd_new_view));
        else {
            showTip(1, getResources().getString(R.string.gesture_pwd_view));
        }
        titleBar = new TitleBar(activity, topBarView);
        titleBar.setTitleWithBackground("手势密码设置", R.color.white);
        // The title bar back button ends the screen exactly as onBackPressed does.
        titleBar.setLeftButton("", true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                if (isChangeMode) {
                    intent = getIntent();
                    // setFlags replaces all flags on the reused launch intent, so the flags field
                    // carries the result code. A value of 3 makes
                    // LockShowActivity.onActivityResult finish as well.
                    intent.setFlags(3);// 手势密码没有修改
                } else {
                    intent = getIntent();

                    intent.setFlags(0);// 无值的状态
                }
                // RESULT_OK is returned even when leaving without a pattern, so callers must read
                // the flags (0 or 3) or the false LockModeFlags event.
                setResult(Activity.RESULT_OK, intent);
                postModeFlags(false);
                finish();
            }
        });
        resetTopBar(topBarView);
        lockIconView.setImageDrawable(getBitmapDrawable(R.drawable.gesture_setting_icon));
    }

    /**
     * Does not call super, so the activity closes only through the explicit finish, after the
     * result and event are set.
     */
    @Override
    public void onBackPressed() {
        Intent intent;
        if (isChangeMode) {
            Logger.error("LockTag", "----------------------不修改手势返回键返回");
            intent = getIntent();
            intent.setFlags(3);// 手势密码没有修改
        } else {
            Logger.error("LockTag", "----------------------返回键返回");
            intent = getIntent();
            intent.setFlags(0);// 无值的状态
        }
        setResult(Activity.RESULT_OK, intent);
        postModeFlags(false);
        finish();
    }

    // -------------------------------------------------------------
    // tipType 用于显示相关的手势密码提示文字
    private void showTip(int tipType, String tip) {
        // Type 1 uses the notice colour and type 2 uses red. Any other type keeps the current
        // colour and only replaces the text.
        if (tipType == 1) {
            tipText.setTextColor(getResources().getColor(R.color.textColor_notice));// 更改提示颜色
        } else if (tipType == 2) {
            tipText.setTextColor(getResources().getColor(R.color.red));
        }
        tipText.setText(tip);// 文本提示信息
    }

    /**
     * 通知等待设置结果的插件（GestureLockSetPlugin、GestureLockSwitchPlugin）：true 已设置，false 未设置
     */
    private void postModeFlags(boolean enabled) {
        LockModeFlags flags = new LockModeFlags();
        flags.enabled = enabled;
        EventBus.getDefault().post(flags);
    }

    /**
     * 向服务器发送设置手势密码
     */
    private void saveGesture(final String pattern) {
        // pattern arrives in the cell toString form from recordedPattern and goes to the server
        // only after CryptoUtil.encrypt. LOGIN_TYPE "3" and IS_OPENSIGNAL "1" are fixed for this
        // request.
        RequestBody body = new RequestParams(0);
        body.addParam("LOGIN_ID", LoginManager.getInstance().getUser().getLOGIN_ID());
        body.addParam("LOGIN_TYPE", "3");// 手势密码登录类型
        body.addParam("SIGNALDATA", CryptoUtil.encrypt(MyApplication.getInstance(), pattern));// 9点位密匙
        body.addParam("IS_OPENSIGNAL", "1");// 开启手势功能
        // A fresh key is generated per call and handed both to the response handler and to the
        // request.
        String key = CryptoUtil.generateKey();
        ApiClient.getWithParams(UrlConfig
                        .resolveServerPath("easy/setGestureFingerPwd.do"),
                body, new ResponseHandler<Map>(Map.class, key) {
                    @Override
                    public void onFailure(String statusCode, String desc) {
                        // Codes 005 and 009 lead to the relogin path. Any other failure, including
                        // a null code, shows a failure dialog and leaves step at 4 with
                        // savedPattern kept, so a redraw matching the first draw is sent again.
                        if (statusCode != null && (statusCode.equals("005") || statusCode.equals("009"))) {
                            showReloginDialog(desc);
                        } else {
                            new CommentPointDialog.Builder(activity)
                                    .setTitle("温馨提示").setContent("手势密码设置失败")
                                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).create();
                        }
                    }

                    // The preference is written before the dialog is built, while the result
                    // intent and the event go out only from the dialog's button.
                    @Override
                    public void onSuccess(Map response) {
                        // 记下已设置手势（LockPrefs.isGestureSet 读取）
                        getSharedPreferences("lock", MODE_PRIVATE).edit()
                                .putString("lock_key", CryptoUtil.encrypt(activity, pattern)).commit();
                        new CommentPointDialog.Builder(activity)
                                .setTitle("温馨提示").setContent("手势密码设置成功")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        Intent intent;
                                        if (isChangeMode) {
                                            // Emptied after a successful change so the next change
                                            // flow starts with no old pattern left to compare.
                                            LockShowActivity.savedPattern = "";
                                            intent = new Intent();
                                            // LockShowActivity.onActivityResult forwards flag 2 to
                                            // its own caller; first-time setup returns 1 instead.
                                            intent.setFlags(2);// 已设置，返回change能取到值
                                        } else {
                                            intent = new Intent();

                                            intent.setFlags(1);// 已设置
                                        }
                                        setResult(Activity.RESULT_OK, intent);
                                        postModeFlags(true);
                                        finish();
                                    }
                                }).create();
                    }
                }, key);
    }

    /**
     * Renders the pattern view into a bitmap of its current size for the thumbnail above the grid.
     * The view must already be laid out, since Bitmap.createBitmap rejects a zero width or height.
     */
    public Bitmap captureBitmap(LockPatternView patternView) {
        int width = patternView.getWidth();
        int height = patternView.getHeight();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        Drawable bgDrawable = patternView.getBackground();
        // RGB_565 has no alpha channel, so a backdrop is painted first for the areas the view
        // leaves transparent.
        if (bgDrawable != null) {
            bgDrawable.draw(canvas);
        } else {
            canvas.drawColor(getResources().getColor(R.color.bg_gesture));
        }
        patternView.draw(canvas);
        return bitmap;

    }
    private void setStep(int newStep) {
        this.step = newStep;
        switch (step) {
            case 1:
                // Captured before clearPattern, so the thumbnail shows the draw that has just
                // ended.
                lockIconView.setImageBitmap(captureBitmap(patternView));
                // Both pattern strings are emptied so the next draw is treated as a first draw
                // again.
                savedPattern = "";
                recordedPattern = "";
                patternView.clearPattern();
                if (isChangeMode)
                    showTip(1, getResources().getString(R.string.gesture_pwd_new_view));
                else {
                    showTip(1, getResources().getString(R.string.gesture_pwd_view));
                }
                break;
            case 2:
                lockIconView.setImageBitmap(captureBitmap(patternView));
                patternView.clearPattern();
                // Step 2 is only a transition; the screen waits at step 3 for the confirming draw.
                step = 3;
                showTip(1, getResources().getString(R.string.gesture_pwd_view_again));
                break;
            case 3:
                break;
            case 4:
                // A match saves recordedPattern. A mismatch restarts at step 1, and the red
                // mismatch tip below replaces the neutral tip that setStep(1) shows.
                if (patternMatched) {
                    patternView.clearPattern();
                    saveGesture(recordedPattern);
                } else {
                    new CommentPointDialog.Builder(activity)
                            .setTitle("温馨提示")
                            .setContent("您两次设置的密码不一致，请重新设置")
                            .setPositiveButton("确定",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Clears the grid again and recaptures it, so after
                                            // the dialog the thumbnail shows the empty grid rather
                                            // than the rejected draw.
                                            patternView.clearPattern();
                                            lockIconView.setImageBitmap(captureBitmap(patternView));
                                            dialog.dismiss();
                                        }
                                    }).create();
                    step = 1;
                    setStep(1);
                    showTip(2, "与上一次绘制不一致，请重新绘制");
                }
                break;
            default:
                break;
        }

    }

    /**
     * userid 登录已经过期的对话框
     *
     * @param statusDesc
     */
    private void showReloginDialog(String statusDesc) {
        // Logging out first means a later expired-session response finds the user logged out and
        // returns here, so the dialog appears once.
        if (!LoginManager.getInstance().isLoggedIn()) {
            return;
        }
        LoginManager.getInstance().logout(activity);
        if (activity.isFinishing()) {
            return;
        }
        CommentPointDialog.Builder builder = new CommentPointDialog.Builder(
                activity);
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

    // ----------------------------------------------------------------
    @Override
    public void onPatternStart() {

    }

    @Override
    public void onPatternReset() {
        // A non-empty savedPattern means the first draw is held and the confirming draw is
        // expected.
        if (savedPattern != null && !"".equals(savedPattern)) {// 再次确认第二次
            showTip(1, getResources().getString(R.string.gesture_pwd_view_again));
        } else {
            if (isChangeMode)
                showTip(1, getResources().getString(R.string.gesture_pwd_new_view));
            else {
                showTip(1, getResources().getString(R.string.gesture_pwd_view));
            }
        }

    }

    /**
     * 计算折点问题
     */
    @Override
    public void onPatternProgress(List<LockPatternView.PatternCell> pattern) {
        // For each run of three cells (first, middle, end), with offsets taken from the middle
        // cell, upTurn equals downTurn exactly when |Δcol(end)·Δrow(first)| equals
        // |Δcol(first)·Δrow(end)|. Example with (col,row): (0,0),(1,1),(2,2) gives upTurn =
        // downTurn = 2, so no turn is counted. (0,0),(1,0),(1,1) gives upTurn 0 and downTurn
        // 1·(0+1) = 1, so one turn is counted.
        turnCount = 0;
        if (null == pattern)
            return;
        if (pattern.size() > 2) {
            for (int i = 2; i < pattern.size(); i++) {
                LockPatternView.PatternCell first = pattern.get(i - 2);
                LockPatternView.PatternCell middle = pattern.get(i - 1);
                LockPatternView.PatternCell end = pattern.get(i);

                double upTurn = Math.pow(end.getColumn() - middle.getColumn(), 2) * (Math.pow(first.getColumn()
                        - middle.getColumn(), 2) + Math.pow(first.getRow() - middle.getRow(), 2));
                double downTurn = Math.pow(first.getColumn() - middle.getColumn(), 2) * (Math.pow(end.getColumn()
                        - middle.getColumn(), 2) + Math.pow(end.getRow() - middle.getRow(), 2));

                if (upTurn != downTurn) {
                    turnCount++;
                }
            }
        }

    }

    /**
     * 绘制手势结束，按照步骤来进行外面接受手势的各个状态
     */
    @Override
    public void onPatternComplete(List<LockPatternView.PatternCell> pattern) {
        Logger.error("LockTag", "pattern:--------------" + pattern.size());
        Logger.error("LockTag", "pattern:--------------" + step);
        // A too-short draw leaves step and the stored patterns unchanged, so the same step is
        // retried.
        if (pattern.size() < 4) {// 手势个数小于4个的时候的提示
            showTip(2, getResources().getString(R.string.gesture_min_num));
            patternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
            patternView.clearPattern();
            return;
        }
        if (isChangeMode) {// 判断是不是修改手势密码，并且是不是与原手势密码一样
            // Joined in the same cell toString form that LockShowActivity keeps in its
            // savedPattern, so the two can be compared directly.
            String patternStr = "";
            for (LockPatternView.PatternCell patternCell : pattern) {
                patternStr = patternStr + patternCell.toString();
            }
            // Only the first draw is checked. The confirming draw must equal it, so it cannot
            // equal the old pattern either.
            if (step == 1 && patternStr.equals(LockShowActivity.savedPattern)) {
                showTip(2, "不能与上次手势密码相同，请重新设置");
                patternView.clearPattern();
                patternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
                return;
            }
        }
        // An empty savedPattern means this is the first draw of the round.
        if (StringUtils.isEmpty(savedPattern)) {
            // 第一次还没有记录时，先记录第一次绘制的手势
            if(!isFirstRound)
            {
                // Held in the patternToString form, which is compared only with the same form of
                // the confirming draw, never with recordedPattern.
                savedPattern = LockPatternView.patternToString(pattern);
                setStep(2);
                return;
            }
            savedPattern = LockPatternView.patternToString(pattern);
            setStep(1);
        }
        // 这里是第二次输入时候的状态，显示对比结果
        if (savedPattern.equals(LockPatternView.patternToString(pattern))) {// 两次画的是否一样

            // Emptied first: after a failed save the screen stays at this step, and a redraw
            // must send the pattern once, not appended to the last one.
            patternMatched = true;
            recordedPattern = "";
            for (LockPatternView.PatternCell patternCell : pattern) {
                recordedPattern = recordedPattern + patternCell.toString();
            }
        } else {
            patternMatched = false;
        }

        setStep(4);
    }
}
