/*
 * Security settings screen with two switches, gesture login and showing the gesture, plus rows for
 * changing the gesture and the login password. Both switch states are kept in fields, drawn by the
 * two refresh methods, and saved through PrefsUtil under keys that start with the stored raw value
 * of "name_memory_acc". Gesture login is turned on by launching LockSettingActivity with request
 * code 1 and reading its result in onActivityResult; it is turned off only after a server call
 * succeeds in closeGestureLogin. initViews must bind the views before initData and initListeners
 * use them.
 */
package com.brinevik.mbank.app.android.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.brinevik.android.activity.YTBaseActivity;
import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.android.activity.gesturelock.LockPrefs;
import com.brinevik.mbank.app.android.activity.gesturelock.LockSettingActivity;
import com.brinevik.mbank.app.android.activity.gesturelock.LockShowActivity;
import com.brinevik.mbank.app.android.dialog.CommentPointDialog;
import com.brinevik.mbank.app.android.h5container.WebViewActivity;
import com.brinevik.mbank.app.android.widget.TitleBar;
import com.brinevik.mbank.app.utils.LoginManager;
import com.brinevik.mbank.util.security.CryptoUtil;
import com.brinevik.url.UrlConfig;
import com.brinevik.url.body.RequestParams;
import com.brinevik.url.handler.ApiClient;
import com.brinevik.url.handler.ResponseHandler;
import com.brinevik.utils.prefs.PrefsUtil;

import java.util.Map;

/**
 * @description: 安全设置界面
 */

public class SettingActivity extends YTBaseActivity implements View.OnClickListener {

	/*标题*/
	private View topBar;
	private TitleBar titleBar;
	
	/*手势登录开关按钮*/
	private Button gestureSwitchButton;
	
	/*显示手势按钮*/
	private Button showGestureButton;
	
	/*更换手势布局*/
	private LinearLayout gestureOnLayout;
	
	/*更换手势切换按钮*/
	private RelativeLayout changeGestureLayout;
	
	/*密码更换按钮*/
	private RelativeLayout changePasswordLayout;
	
	/*显示手势标志位*/
	private boolean showGesture;
	
	/*手势登录是否打开标识*/
	private boolean gestureLoginOpened = false;
	
	/**
	 * Resolves the relative path through UrlConfig and passes it to WebViewActivity as the "URL"
	 * extra; the change-password row is the only caller.
	 */
	private void openWebPage(String url) {
		Intent intent = new Intent(activity, WebViewActivity.class);
		intent.putExtra("URL", UrlConfig.resolveServerPath(url));
		startActivity(intent);
	}
	
	/**
	 * Acts only while a user is logged in, so a second session failure after logout shows no
	 * further dialog. Logout happens before the finishing check, so the session is cleared even
	 * when no dialog can be shown.
	 */
	private void showReLoginDialog(String msg) {
		if(!LoginManager.getInstance().isLoggedIn()) {
			return;
		}
		LoginManager.getInstance().logout(activity);		
		if (activity.isFinishing()) {
			return;
		}
		
		CommentPointDialog.Builder builder = new CommentPointDialog.Builder(activity);
		builder.setContent(msg);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				
				// Confirming the dialog sends the user to the login screen.
				Intent intent = new Intent(activity, GoLoginActivity.class);
				intent.setFlags(272);
				startActivity(intent);
			}
		});
		
		builder.create();
	}
	
	/**
	 * When gesture login is on, the switch shows the "on" drawable and the section below it is
	 * visible; when off, that section is GONE.
	 */
	private void refreshGestureLoginView() {
		/*设置手势登录图标*/
		if (gestureLoginOpened) {
			gestureSwitchButton.setBackground(getBitmapDrawable(R.drawable.public_on));
			gestureOnLayout.setVisibility(View.VISIBLE);
		} else {
			gestureSwitchButton.setBackground(getBitmapDrawable(R.drawable.public_off));
			gestureOnLayout.setVisibility(View.GONE);
		}
	}
	
	private void refreshShowGestureView() {
		/*设置显示手势为图标*/
		if (showGesture){
			showGestureButton.setBackground(getBitmapDrawable(R.drawable.public_on));
		} else {
			showGestureButton.setBackground(getBitmapDrawable(R.drawable.public_off));
		}
	}
	
	/*关闭手势密码*/
	private void closeGestureLogin() {
		// Sends the current user's LOGIN_ID with IS_OPENSIGNAL "0" and empty SIGNALDATA to ask the
		// server to turn gesture login off.
		RequestParams params = new RequestParams(0);
		params.addParam("LOGIN_ID", LoginManager.getInstance().getUser().getLOGIN_ID());
		params.addParam("LOGIN_TYPE", "3");
		params.addParam("SIGNALDATA", "");
		params.addParam("IS_OPENSIGNAL", "0");
		
		// The same generated key goes both to the ResponseHandler and to the request call.
		String key = CryptoUtil.generateKey();
		String url = UrlConfig.resolveServerPath("easy/setGestureFingerPwd.do");
		ApiClient.getWithParams(url, params, new ResponseHandler<Map>(Map.class, key) {

			@Override
			public void onSuccess(Map t) {
				// Local state changes only here, after the server confirms, so a failed call
				// leaves the switch on and the saved gesture intact.
				gestureLoginOpened = false;
				refreshGestureLoginView();
				
				PrefsUtil.putBoolean(PrefsUtil.getRawValue("name_memory_acc") + "GestureLoginIsOpened", false);
				/*手势密码关闭显示手势重新打开*/
				showGesture = true;
				// Resets "show gesture" to true, the same default that initListeners reads when no
				// value is stored.
				PrefsUtil.putBoolean(PrefsUtil.getRawValue("name_memory_acc") + "ShowGesture", showGesture);
				/*服务器已清除手势，本地记录一并清除*/
				LockPrefs.clearGesture(activity);
				
				CommentPointDialog.Builder builder = new CommentPointDialog.Builder(activity);
				builder.setTitle("温馨提示");
				builder.setContent("手势密码已关闭");
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.create();
			}
			
			@Override
			public void onFailure(String code, String msg) {
				// Codes "005" and "009" log the user out and offer the login screen; a null code
				// or any other code only shows a failure notice.
				if(code != null && (code.equals("005")
						||code.equals("009"))){
					showReLoginDialog(msg);
				}else{
					CommentPointDialog.Builder builder = new CommentPointDialog.Builder(activity);
					builder.setTitle("温馨提示");
					builder.setContent("手势密码关闭失败");
					builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					builder.create();
				}
			}
		}, key);
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_safe_setting;
	}

	@Override
	protected void initViews() {
		topBar = findViewById(R.id.topBar);
		titleBar = new TitleBar(activity, topBar);
		titleBar.setTitleWithBackground("安全设置", R.color.white);
		titleBar.setLeftButton("", true, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		resetTopBar(topBar);
				
		gestureSwitchButton = (Button) findViewById(R.id.btnSettingOpenGesture);
		showGestureButton = (Button) findViewById(R.id.btnSettingShowGesture);
		gestureOnLayout = (LinearLayout) findViewById(R.id.lLayoutSettingGestureOn);
		changeGestureLayout = (RelativeLayout) findViewById(R.id.rLayoutSettingChangeGes);
		changePasswordLayout = (RelativeLayout) findViewById(R.id.rLayoutSettingChangePwd);
	}

	@Override
	protected void initData() {
		gestureSwitchButton.setOnClickListener(this);
		showGestureButton.setOnClickListener(this);
		changeGestureLayout.setOnClickListener(this);
		changePasswordLayout.setOnClickListener(this);
	}

	@Override
	protected void initListeners() {
		// Defaults are gesture login off and gesture shown, so a value that was never stored gives
		// switch off and show on.
		gestureOnLayout.setVisibility(View.GONE);
		
		/*读取手势是否开启状态*/
		gestureLoginOpened = PrefsUtil.getBoolean(PrefsUtil.getRawValue("name_memory_acc") + "GestureLoginIsOpened", false);
		/*设置状态图标*/
		refreshGestureLoginView();

		/*读取手势可见的状态*/
		showGesture = PrefsUtil.getBoolean(PrefsUtil.getRawValue("name_memory_acc") + "ShowGesture", true);
		refreshShowGestureView();
	}
	
	@Override
	public void onActivityResult(int requestCode,int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 covers both LockSettingActivity and LockShowActivity. Result flags 1 and
		// 2 both mark gesture login as opened and save it; any other flag changes nothing.
		if(requestCode == 1 && resultCode == RESULT_OK) {	
			switch (data.getFlags()) {
			case 1:
				/*打开手势密码*/
				gestureLoginOpened = true;
				/*设置图标*/
				refreshGestureLoginView();
				/*标记手势登录已打开*/
				PrefsUtil.putBoolean(PrefsUtil.getRawValue("name_memory_acc") + "GestureLoginIsOpened", true);
				break;
			case 2:
				/*打开手势密码*/
				gestureLoginOpened = true;
				/*设置图标*/
				refreshGestureLoginView();
				/*标记手势登录已打开*/
				PrefsUtil.putBoolean(PrefsUtil.getRawValue("name_memory_acc") + "GestureLoginIsOpened", true);
				break;
			default:
				break;
			}
		}
		// Checked separately from the branch above: result 768 is passed on to this screen's
		// caller, with this screen's own intent, and the screen closes.
		if (requestCode == 1 && resultCode == 768) {
			setResult(768, getIntent());
			finish();
		}
	}
	
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
			case R.id.btnSettingOpenGesture:
				// The switch does not flip here. It turns off in closeGestureLogin's success
				// callback, and on in onActivityResult.
				if (gestureLoginOpened) {					
					closeGestureLogin();
				} else {
					intent = new Intent(activity, LockSettingActivity.class);
					startActivityForResult(intent, 1);
				}
				break;
			case R.id.btnSettingShowGesture:
				// Only changes local state; the new value is saved at once and no server call is
				// made.
				if (showGesture) {
					showGesture = false;
				} else {
					showGesture = true;
				}
				
				refreshShowGestureView();
				PrefsUtil.putBoolean(PrefsUtil.getRawValue("name_memory_acc") + "ShowGesture", showGesture);
				break;
			case R.id.rLayoutSettingChangeGes:
				// Uses request code 1 as well, so a successful change result passes through the
				// same flag 1/2 handling.
				intent = new Intent(activity, LockShowActivity.class);
				intent.putExtra("Flag", "change");
				startActivityForResult(intent, 1);
				break;
			case R.id.rLayoutSettingChangePwd:
				openWebPage("/page/android.html#page/04/01/04/P040104.html");
				break;
			default:
				break;
		}
	}
}
