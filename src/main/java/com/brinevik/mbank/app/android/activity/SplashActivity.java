/*
 * Launch screen that runs a splash ad and a version check side by side. The check either starts
 * menu preloading directly or first shows an optional or forced update dialog. Two volatile flags,
 * adFinished and dataLoaded, are set by their own callbacks, and MainActivity starts only once
 * both are true.
 */
package com.brinevik.mbank.app.android.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.RelativeLayout;

import com.brinevik.android.activity.YTBaseActivity;
import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.android.dialog.UpdatePointDialog;
import com.brinevik.mbank.app.android.model.UpdateInfo;
import com.brinevik.mbank.app.utils.SplashManager;
import com.brinevik.mbank.app.utils.VersionChecker;
import com.brinevik.mbank.app.utils.menu.MenuManager;
import com.brinevik.runtime.RuntimeFlag;

public class SplashActivity extends YTBaseActivity {

	/*布局*/
	private RelativeLayout splashLayout;
	
	/*启屏广告是否播放完成*/
	private volatile boolean adFinished = false;
	
	/*版本检测信息*/
	UpdateInfo updateInfo;
	
	/*数据是否加载完成*/
	private volatile boolean dataLoaded = false;
	
	private volatile boolean preloadStarted = false;
	
	private void openUrlInBrowser(String url) {
		Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        startActivity(intent);
	}
	
	/**
	 * Blocks the calling thread for two seconds, then starts MainActivity; if interrupted, the
	 * trace is printed and MainActivity still starts. The splash itself is not finished here.
	 */
	private void startMain() {
		try {
			/*默认2s后进入首页*/
			Thread.sleep(2000L);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		startActivity(new Intent(this, MainActivity.class));
	}
	
	private void startVersionCheck() {
		checkVersion();
	}
	
	/*检测版本信息*/
	private void checkVersion(){
		VersionChecker.getInstance().check(activity, new VersionChecker.VersionListener() {
			
			@Override
			public void onUpdate(int updateCheckResult, String errMsg, final UpdateInfo info) {
				updateInfo = info;
				// Results -1 and 0 go straight to preloading, 1 offers an optional update, and 2
				// forces one. Any other value starts nothing, so the screen keeps waiting.
				if (updateCheckResult == -1 || updateCheckResult == 0) {
					startPreload();
				} else if(updateCheckResult == 1){
					/*不强制升级*/
					UpdatePointDialog.Builder builder = new UpdatePointDialog.Builder(SplashActivity.this);
					builder.setTitle("更新提示");
					builder.setContent(info.getAPP_VER_DESC());
					builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// With a null or empty URL the click returns without opening a browser
							// or finishing.
							if (info.getAPP_VER_URL() == null || info.getAPP_VER_URL().equals(""))
								return;
							
							openUrlInBrowser(info.getAPP_VER_URL());
							finish();
						}
					});
					builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							startPreload();
						}
					});
					builder.create();
				} else if(updateCheckResult == 2){
					/*强制升级*/
					UpdatePointDialog.Builder builder = new UpdatePointDialog.Builder(SplashActivity.this);
					builder.setTitle("更新提示");
					builder.setContent(info.getAPP_VER_DESC());
					// The forced dialog has no negative button, so there is no path to preloading
					// from it.
					builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (info.getAPP_VER_URL() == null || info.getAPP_VER_URL().equals(""))
								return;
							
							openUrlInBrowser(info.getAPP_VER_URL());
							finish();
						}
					});
					builder.create();
				}
			}
			
			@Override
			public void onClick(int button, boolean finished) {
				// A finished click closes the splash; otherwise preloading starts.
				if (finished) {
					finish();
				} else {
					startPreload();
				}
			}
		}, false);
	}
	
	private void startPreload() {
		/*预加载*/
		MenuManager.getInstance(activity).requestMenus(new MenuManager.Listener() {
			
			@Override
			public void onFinished() {
				dataLoaded = true;
				tryEnterMain();
			}
		});
		preloadStarted = true;
	}
	

	private void tryEnterMain() {
		// Both the ad callback and the menu callback call this method, so whichever of them
		// finishes second starts the main screen.
		if (adFinished && dataLoaded) {
			startMain();
		}
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.splash;
	}

	@Override
	protected void initViews() {
		RuntimeFlag.setEnabled(true);
		
		splashLayout = (RelativeLayout) findViewById(R.id.rlayoutSplash);
		/*设置背景*/
		splashLayout.setBackground(getBitmapDrawable(R.drawable.bg_splash));
	}
	
	@Override
	protected void initData() {
	}

	@Override
	protected void initListeners() {
		// When this activity is not the root of its task, it closes at once and starts neither the
		// ad nor the version check.
		if (!isTaskRoot()) {
			finish();
			return;
		}
		
		SplashManager.SplashView splashView = SplashManager.getInstance().getSplashView(activity);
		splashLayout.addView(splashView.getView());
		// The listener is attached before start(), so the finish callback has a target.
		splashView.setListener(new SplashManager.SplashListener() {
			
			@Override
			public void onFinish() {
				adFinished = true;
				tryEnterMain();
			}
		});
		splashView.start();
		
		// Runs while the ad is still playing, so loading overlaps the ad.
		startVersionCheck();
	}
}
