/*
 * Hosts the home screen and a right-side drawer showing the logged-in user's avatar, name, last
 * login time, current dealer and version status. onResume re-reads the login state each time: it
 * unlocks the drawer and fills it when logged in, and closes and locks it otherwise. A new avatar
 * moves through three chained results: gallery (160) or camera (161), then a crop (162) that
 * writes into tempImagePath, then uploadHeadImage. The version row reads the text left by
 * checkVersion to decide whether to offer an update. Back presses close the drawer first, then pop
 * fragments, and finally ask to exit the process.
 */
package com.brinevik.mbank.app.android.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.ImageColumns;
import android.provider.Settings;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.thinkcool.circletextimageview.CircleTextImageView;
import com.brinevik.android.activity.YTFragmentActivity;
import com.brinevik.log.Logger;
import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.android.application.MyApplication;
import com.brinevik.mbank.app.android.dialog.CommentPointDialog;
import com.brinevik.mbank.app.android.dialog.UpdatePointDialog;
import com.brinevik.mbank.app.android.fragment.home.HomeFragment;
import com.brinevik.mbank.app.android.h5container.WebViewActivity;
import com.brinevik.mbank.app.android.model.UpdateInfo;
import com.brinevik.mbank.app.android.model.dealer.EnpInfo;
import com.brinevik.mbank.app.android.popup.SelectEnpPopup;
import com.brinevik.mbank.app.android.popup.SelectHeadPopup;
import com.brinevik.mbank.app.android.view.MyDrawerLayout;
import com.brinevik.mbank.app.utils.LoginManager;
import com.brinevik.mbank.app.utils.VersionChecker;
import com.brinevik.mbank.util.security.CryptoUtil;
import com.brinevik.runtime.RuntimeFlag;
import com.brinevik.url.UrlConfig;
import com.brinevik.url.body.RequestBody;
import com.brinevik.url.body.RequestParams;
import com.brinevik.url.handler.ApiClient;
import com.brinevik.url.handler.ResponseHandler;
import com.brinevik.utils.DeviceInfo;
import com.brinevik.utils.FileUtils;
import com.brinevik.utils.ToastUtils;
import com.brinevik.utils.prefs.PrefsUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nineoldandroids.view.ViewHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;
import java.util.Map;

public class MainActivity extends YTFragmentActivity implements View.OnClickListener {

	private final int pageId = 323;

	/* 主界面抽屉相关视图 */
	public MyDrawerLayout drawerLayout;
	private LinearLayout mineLayout;
	private CircleTextImageView headImage;
	private TextView userNameText;
	private TextView lastLoginText;
	private TextView dealerNameText;
	private TextView changeEnpText;
	private TextView versionText;
	private View topBar;
	private RelativeLayout settingLayout;
	private RelativeLayout aboutUsLayout;
	private RelativeLayout versionCheckLayout;
	private Button logoutButton;

	private SelectHeadPopup photoPopup;
	private CommentPointDialog storageDialog;
	private SelectEnpPopup dealerDialog;
	private List<EnpInfo> dealerList;
	private ProgressDialog progressDialog = null;

	private UpdateInfo versionInfo;

	private boolean loading = false;

	// 拍照片的临时文件
	private String tempImageName;
	/**
	 * Absolute path shared by the camera, the crop and the upload, so each step reads the file the
	 * one before it wrote; it stays null until initData runs.
	 */
	private String tempImagePath;

	/**
	 * Width and height sent to the crop screen, so an uploaded avatar is normally 320x320 before
	 * it is made round.
	 */
	private static int outputWidth = 320;
	private static int outputHeight = 320;
	public static String defaultTextColor = "#282828";

	@Override
	protected int getLayoutId() {
		return R.layout.main;
	}

	@SuppressLint("NewApi")
	@Override
	protected void initViews() {

		drawerLayout = (MyDrawerLayout) findViewById(R.id.drawerlayout);
		mineLayout = (LinearLayout) findViewById(R.id.lLayoutMine);
		headImage = (CircleTextImageView) findViewById(R.id.ivMineHead);
		userNameText = (TextView) findViewById(R.id.tvMineUserName);
		lastLoginText = (TextView) findViewById(R.id.tvMineDeviceLast);
		dealerNameText = (TextView) findViewById(R.id.tvMineEnp);
		changeEnpText = (TextView) findViewById(R.id.tvMineChangeEnp);
		versionText = (TextView) findViewById(R.id.tvMineVersionCode);
		topBar = findViewById(R.id.topBar);
		settingLayout = (RelativeLayout) findViewById(R.id.rLayoutMineSetting);
		aboutUsLayout = (RelativeLayout) findViewById(R.id.rLayoutMineAboutUs);
		versionCheckLayout = (RelativeLayout) findViewById(R.id.rLayoutMineVersionCheck);
		logoutButton = (Button) findViewById(R.id.btnMineLogout);

	}

	/**
	 * 裁剪成圆形图
	 * 
	 * @param bitmap
	 * @return bitmap
	 */
	public static Bitmap toCircleBitmap(Bitmap bitmap) {
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		// The square output takes its side from the height only; a 320x320 crop gives a 320x320
		// result, while any columns beyond the height on a wider image are cut off.
		int width = bitmap.getHeight();
		Bitmap output = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		// Integer division happens before the float conversion, so a height of 321 gives a radius
		// and centre of 160.
		float roundPx = width / 2;
		canvas.drawCircle(roundPx, roundPx, roundPx, paint);

		// SRC_IN keeps bitmap pixels only where the circle was drawn, so everything outside it
		// stays transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, 0, 0, paint);
		return output;
	}

	/**
	 * 将相册返回的Uri转换成File Path
	 * 
	 * @param context
	 * @param uri
	 * @return imagePath
	 */
	public static String getPathFromUri(Context context, Uri uri) {
		// A null Uri gives null, and so does any scheme other than none, file or content.
		if (uri == null) {
			return null;
		}

		String scheme = uri.getScheme();
		String data = null;
		// With no scheme or a file scheme the path is taken from the Uri directly; only content
		// Uris need a provider query.
		if (scheme == null) {
			data = uri.getPath();
		} else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
			data = uri.getPath();
		} else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
			@SuppressWarnings("deprecation")
			Cursor cursor = context.getContentResolver().query(uri,
					new String[] { ImageColumns.DATA }, null, null, null);
			if (null != cursor) {
				// An empty cursor or a missing DATA column leaves data as null, and the cursor is
				// closed in both cases.
				if (cursor.moveToFirst()) {
					int index = cursor.getColumnIndex(ImageColumns.DATA);
					if (index > -1) {
						data = cursor.getString(index);
					}
				}
				cursor.close();
			}
		}
		return data;
	}

	@Override
	protected void initData() {
		// The root warning is checked before the home fragment is shown; choosing exit there ends
		// the whole process.
		checkRootWarning();
		showFragment(new HomeFragment(), false, false);

		// 重置标题栏
		resetTopBar(topBar);

		changeEnpText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		changeEnpText.getPaint().setAntiAlias(true);

		// The drawer starts locked closed; onResume unlocks it once a user is logged in.
		drawerLayout
				.setDrawerLockMode(MyDrawerLayout.LOCK_MODE_LOCKED_CLOSED);// 设置为禁止滑动

		tempImageName = "temp_head_img.png";
		// This must be set here, before any camera, crop or upload request can use tempImagePath.
		tempImagePath = FileUtils.getFile(tempImageName).getPath();
	}

	/**
	 * 发送头像
	 * 
	 * @param intent
	 */
	private void uploadHeadImage(Intent intent) {
		// Reads the cropped image from the file the crop screen wrote, not from the Intent; if
		// decoding fails, nothing is sent.
		Bitmap photo = BitmapFactory.decodeFile(tempImagePath);
		if (photo == null) {
			return;
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		// Quality 100 is used, but PNG is lossless and ignores it.
		toCircleBitmap(photo).compress(Bitmap.CompressFormat.PNG, 100, baos);
		byte[] buf = baos.toByteArray();
		// NO_WRAP keeps the Base64 text on one line so it can be sent as a single parameter value.
		String imageString = Base64.encodeToString(buf, Base64.NO_WRAP);
		RequestBody params = new RequestParams(0);
		params.addParam("USER_ID", LoginManager.getInstance().getUser()
				.getLOGIN_ID());
		params.addParam("IMG_CODE", imageString);
		// The same generated key is given to both the response handler and the request.
		String key = CryptoUtil.generateKey();
		ApiClient.getWithParams(
				UrlConfig.resolveServerPath("common/uploadHeadImg.do"), params,
				new ResponseHandler<Map>(Map.class, key) {

					@Override
					public void onFailure(String status, String message) {
						// Whether the upload fails or succeeds, the temporary image is deleted;
						// the decoded bitmap stays in memory for the success path.
						FileUtils.deleteFile(new File(tempImagePath));
						ToastUtils.showShortToast(MainActivity.this, "头像上传失败");
					}

					@Override
					public void onSuccess(Map map) {
						ToastUtils.showShortToast(MainActivity.this, "头像上传成功");
						FileUtils.deleteFile(new File(tempImagePath));
						// The avatar, the user model and the saved preference change only when the
						// server returns a non-empty IMAGEURL; otherwise only the success toast
						// appears.
						if (map.get("IMAGEURL") != null
								&& !map.get("IMAGEURL").equals("")) {
							String pathString = (String) map.get("IMAGEURL");
							headImage.setImageBitmap(toCircleBitmap(photo));
							LoginManager.getInstance().getUser()
									.setIMAGEURL(pathString);
							// The preference key is the stored account name with "HeadImageUrl"
							// appended, so each account keeps its own avatar address.
							PrefsUtil.putString(PrefsUtil.getRawValue("name_memory_acc")
									+ "HeadImageUrl", pathString);
						}
					}
				}, key);
	}

	/**
	 * Copies the chosen dealer's id, name, flag and file path into the logged-in user, shows the
	 * new name, and saves the icon path under the account-specific "HomeIconUrl" key. It relies on
	 * dealerDialog being open, because it is only reached from that popup's item click.
	 */
	private void setDealer(EnpInfo item) {
		LoginManager.getInstance().getUser().setDEALER_ID(item.getDEALER_ID());
		LoginManager.getInstance().getUser()
				.setDEALER_NAME(item.getDEALER_NAME());
		LoginManager.getInstance().getUser()
				.setDEALER_FLAG(item.getDEALER_FLAG());
		LoginManager.getInstance().getUser().setFILE_PATH(item.getFILE_PATH());
		dealerNameText.setText(LoginManager.getInstance().getUser()
				.getDEALER_NAME());
		PrefsUtil.putString(PrefsUtil.getRawValue("name_memory_acc")
				+ "HomeIconUrl", item.getFILE_PATH());
		// Broadcasts an action asking the home screen to refresh for the new dealer.
		sendBroadcast(new Intent("com.brinevik.ydyx.jrzl.action_refresh_home"));
		dealerDialog.dismiss();
	}

	private void openWebView(String path) {
		Intent intent = new Intent(this, WebViewActivity.class);
		intent.putExtra("URL", UrlConfig.resolveServerPath(path));
		startActivity(intent);
	}

	/**
	 * 手机存储状态检查
	 * 
	 * @return
	 */

	public static boolean isExternalStorageMounted() {
		String status = Environment.getExternalStorageState();
		// Only MEDIA_MOUNTED counts; a read-only mount returns false.
		if (status.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		}
		return false;
	}

	/**
	 * root设备警告
	 */
	private void checkRootWarning() {
		// When DeviceInfo reports a rooted device, a dialog offers to exit the process or dismiss
		// and continue.
		if (DeviceInfo.isRooted()) {
			// 此处做警告信息展示
			new CommentPointDialog.Builder(this)
					.setTitle("警告")
					.setContent("系统已root，是否继续操作？")
					.setPositiveButton("退出",
							new android.content.DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									System.exit(0);
								}
							})
					.setNegativeButton("继续",
							new android.content.DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							}).create();
		}
	}

	/**
	 * 刷新个人信息
	 */
	private void refreshUserInfo() {
		// The drawer fields are only filled when logged in; onResume calls this only in that
		// state.
		if (LoginManager.getInstance().isLoggedIn()) {
			if (LoginManager.getInstance().getUser().getIMAGEURL() != null
					&& !LoginManager.getInstance().getUser().getIMAGEURL()
							.equals("")) {
				ImageLoader.getInstance()
						.displayImage(UrlConfig.resolveServerPath(LoginManager
								.getInstance().getUser().getIMAGEURL()),
								headImage);

			} else {
				/* 获取头像，如果没有，使用默认头像 */
				headImage.setImageDrawable(getBitmapDrawable(R.drawable.login_head));
			}
			/* 如果经销商列表为空或者长度为0，不显示切换按钮 */
			changeEnpText.setVisibility(LoginManager.getInstance().getUser()
					.getDEALER_LIST() == null
					|| LoginManager.getInstance().getUser().getDEALER_LIST()
							.size() == 0 ? View.GONE : View.VISIBLE);
			// The greeting is the user name followed by a fixed suffix; a null name is printed as
			// "null".
			userNameText.setText(LoginManager.getInstance().getUser()
					.getUSER_NAME() + "，您好");
			lastLoginText.setText("上次登录时间："
					+ LoginManager.getInstance().getUser().getLAST_LOGIN_TIME());
			dealerNameText
					.setText(LoginManager.getInstance().getUser()
							.getDEALER_NAME() != null ? LoginManager
							.getInstance().getUser().getDEALER_NAME() : "");
			versionText.setText("v" + DeviceInfo.getVersionName(this));

		}
		// The version check runs after the user fields are filled, and its result rewrites
		// versionText.
		checkVersion();
	}

	/**
	 * 检查版本更新
	 */
	private void checkVersion() {
		// The false argument is passed straight to VersionChecker.check; onClick of the listener
		// does nothing here.
		VersionChecker.getInstance().check(this, new VersionChecker.VersionListener() {
			@Override
			public void onUpdate(int which, String version, UpdateInfo info) {

				// versionInfo is saved before which is checked, so even a -1 result replaces it.
				versionInfo = info;

				// -1 leaves the text as refreshUserInfo set it, 0 shows "up to date", and 1 or 2
				// writes text containing "最新版本：v", which onClick later looks for to offer the
				// update dialog. Any other value leaves the text unchanged.
				if (which == -1) {
					return;
				} else if (which == 0) {
					// 不更新
					versionText.setText("已是最新版本");
				} else if (which == 1
						|| which == 2) {
					// 有新版本
					versionText.setText("最新版本：v" + version + "，请更新");
				}
			}

			@Override
			public void onClick(int which, boolean ignoreVersion) {
			}
		}, false);
	}

	private void pickImageFromGallery() {
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setType("image/*");
		intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		// Request code 160 sends the picked image to the gallery branch of onActivityResult.
		startActivityForResult(intent, 160);
	}

	// 调用相机拍摄照片
	private void takePhoto() {
		Intent takePictureIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);

		// The output file is only set when external storage is mounted; result 161 checks the same
		// condition before cropping the file.
		if (isExternalStorageMounted()) {
			takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(tempImagePath)));
		}
		startActivityForResult(takePictureIntent,
				161);
	}

	/**
	 * Builds the dialog that offers to open this app's settings page; both buttons dismiss it.
	 */
	private void showStoragePermissionDialog() {
		storageDialog = new CommentPointDialog.Builder(this)
				.setTitle("存储权限不可用")
				.setContent("请在-应用设置-权限-中，允许Hi乐租使用存储权限来保存用户数据")
				.setPositiveButton("立即开启",
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {

								openAppSettings();

								dialog.dismiss();

							}
						})
				.setNegativeButton("取消",
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).create();
	}

	/**
	 * Opens this app's details page in system settings with request 123, so onActivityResult
	 * checks storage again on return.
	 */
	private void openAppSettings() {
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// API 9 and later use the standard details action. Only older versions get the explicit
		// settings component, so between them the two branches cover every version.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
			intent.setData(Uri.fromParts("package", getPackageName(), null));
		} else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
			intent.setAction(Intent.ACTION_VIEW);
			intent.setClassName("com.android.settings",
					"com.android.settings.InstalledAppDetails");
			intent.putExtra("com.android.settings.ApplicationPkgName",
					getPackageName());
		}
		startActivityForResult(intent, 123);
	}

	/**
	 * Gives the same result as isExternalStorageMounted.
	 */
	private boolean isStorageMounted() {
		String status = Environment.getExternalStorageState();
		if (status.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		}
		return false;
	}

	public void cropImage(Uri uri) {
		// Asks a crop screen for a 1:1 area scaled to outputWidth by outputHeight and written as
		// PNG into tempImagePath, with request 162. The camera path therefore has its source file
		// overwritten by its own crop.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);// X方向上的比例
		intent.putExtra("aspectY", 1);// Y方向上的比例
		intent.putExtra("outputX", outputWidth);// 裁剪区的宽
		intent.putExtra("outputY", outputHeight);
		intent.putExtra("scale", true);// 是否保留比例
		intent.putExtra("scaleUpIfNeeded", true);
		intent.putExtra("noFaceDetection", true);// 是否忽略人脸检测

		intent.putExtra("output", Uri.fromFile(new File(tempImagePath)));// 图片路径，但不返回值

		intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());

		// 非阻塞方式启动其他Activity,有返回值
		startActivityForResult(intent, 162);
	}

	@Override
	protected void initListeners() {

		headImage.setOnClickListener(this);
		changeEnpText.setOnClickListener(this);
		settingLayout.setOnClickListener(this);
		aboutUsLayout.setOnClickListener(this);
		versionCheckLayout.setOnClickListener(this);
		logoutButton.setOnClickListener(this);

		// The drawer listener only reacts to sliding; the other callbacks are empty.
		drawerLayout.setDrawerListener(new MyDrawerLayout.DrawerListener() {

			@Override
			public void onDrawerOpened(View drawerView) {

			}

			@Override
			public void onDrawerClosed(View drawerView) {

			}

			// Shifts the child at index 0 left by the width of the child at index 1 times the
			// slide offset; for example, a 300px drawer at offset 0.5 moves it by -150.
			@Override
			public void onDrawerSlide(View drawerView, float slideOffset) {

				// 内容区随抽屉滑动偏移
				ViewHelper.setTranslationX(drawerLayout.getChildAt(0),
						(int) (-drawerLayout.getChildAt(1).getWidth()
								* slideOffset));
			}

			@Override
			public void onDrawerStateChanged(int newState) {

			}
		});
	}

	@Override
	protected void onFragmentChanged() {
		super.onFragmentChanged();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// A cancelled result returns before super runs. The settings screen of request 123 always
		// answers cancelled, so its storage check still runs.
		if (resultCode == Activity.RESULT_CANCELED && requestCode != 123) { // 取消
			return;
		}

		// The three requests form a chain: 160 and 161 both lead to cropImage, and its 162 result
		// starts the upload.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 160: // 图库

				// A gallery result without a Uri stops here, before super.onActivityResult runs.
				Uri uri = data.getData();
				if (uri == null) {
					return;
				}

				String uriPath = uri.toString();
				String imagePath = null;

				// A file Uri has its scheme prefix removed by string replacement; any other Uri is
				// resolved through the media provider.
				if (uriPath.startsWith("file://")) {
					imagePath = uriPath.replace("file://", "");
				} else {
					imagePath = getPathFromUri(this, uri);
				}

				// The resolved path is wrapped again as a file Uri so the crop screen gets a plain
				// file; an unresolved path starts no crop.
				if (imagePath != null) {
					uri = Uri.fromFile(new File(imagePath));
					cropImage(uri);
				}

				break;
			case 161: // 拍照

				// The check matches takePhoto, which only set an output file when storage was
				// mounted.
				if (isExternalStorageMounted()) {
					uri = Uri.fromFile(new File(tempImagePath));
					cropImage(uri);
				}

				break;
			case 162: // 裁剪

				// The Intent is passed on, but the image is read from tempImagePath.
				uploadHeadImage(data);

				break;
			}
		}

		// Reached for request 123 whatever its result, and for other requests except a cancel.
		if (requestCode == 123) {
			if (!isStorageMounted()) {
				showStoragePermissionDialog();
			} else {
				ToastUtils.showShortToast(this, "权限获取成功");
			}
		}

		// super.onActivityResult is skipped for a cancel other than 123 and for an empty gallery
		// result, because both return earlier.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		boolean loaded = RuntimeFlag.isEnabled();
		// Without the runtime flag this screen starts the splash activity and finishes itself.
		if (!loaded) { // 未加载成功，跳转到启动页面
			Intent intent = new Intent(this, SplashActivity.class);
			startActivity(intent);
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {

		Logger.debug("ltx", "onBackPressed " + getBackStackCount());

		// Checks the right-side drawer first, then the fragment back stack; only an empty stack
		// shows the exit prompt.
		if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
			drawerLayout.closeDrawers();
		} else if (getBackStackCount() == 0) {
			// 退出程序确认
			new CommentPointDialog.Builder(this)
					.setTitle("退出程序")
					.setContent("确定要退出应用吗？")
					.setPositiveButton("确定",
							new android.content.DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// The session is cleared before System.exit ends the process.
									MyApplication.getInstance().clearSession();
									System.exit(0);
								}
							})
					.setNegativeButton("取消",
							new android.content.DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							}).create();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Only the "GotoIndex" action leads back to the home fragment; other new intents change
		// nothing beyond the base class.
		if (intent.getAction() != null
				&& intent.getAction().equals("GotoIndex")) {
			gotoIndex();
		}
	}

	/**
	 * 回到首页：关闭抽屉，清空回退栈并重新显示首页
	 */
	public void gotoIndex() {
		drawerLayout.closeDrawers();
		showFragment(new HomeFragment(), false, false);
	}

	/**
	 * 返回上一步：与返回键相同
	 */
	public void goBack() {
		onBackPressed();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Logged out: close any open drawer and lock it. Logged in: refresh the drawer fields and
		// unlock it.
		if (!LoginManager.getInstance().isLoggedIn()) {
			if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
				drawerLayout.closeDrawers();
			}

			drawerLayout.setDrawerLockMode(MyDrawerLayout.LOCK_MODE_LOCKED_CLOSED);// 设置禁止滑动
		} else {
			refreshUserInfo();
			drawerLayout.setDrawerLockMode(MyDrawerLayout.LOCK_MODE_UNLOCKED);// 设置为可以滑动

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnMineLogout: // 退出登录
			new CommentPointDialog.Builder(this)
					.setTitle("退出登录")
					.setContent("确定要退出登录吗？")
					.setPositiveButton("确定",
							new android.content.DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Logout steps run in order: broadcast the close-drawer
									// action, clear the logged-in flag, call LoginManager.logout,
									// then close and lock the drawer.
									dialog.dismiss();
									sendBroadcast(new Intent(
											"com.brinevik.ydyx.jrzl.action_close_drawer"));
									LoginManager.getInstance()
											.setLoggedIn(false);
									LoginManager.getInstance().logout(MainActivity.this);
									drawerLayout
											.closeDrawer(Gravity.RIGHT);
									drawerLayout
											.setDrawerLockMode(MyDrawerLayout.LOCK_MODE_LOCKED_CLOSED);
								}
							})
					.setNegativeButton("取消",
							new android.content.DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							}).create();
			break;
		case R.id.ivMineHead: // 头像
			// Without mounted storage the permission dialog appears instead of the photo popup,
			// since every avatar route writes to the temporary file.
			if (!isStorageMounted()) {
				showStoragePermissionDialog();
				break;
			}
			// The first listener takes a photo and the second picks from the gallery; each
			// dismisses the popup after starting its request.
			photoPopup = new SelectHeadPopup(this, new View.OnClickListener() {
				@Override
				public void onClick(View v) { // 拍照

					takePhoto();

					photoPopup.dismiss();
				}
			}, new View.OnClickListener() {

				@Override
				public void onClick(View v) { // 从相册中选

					pickImageFromGallery();

					photoPopup.dismiss();
				}
			});

			photoPopup.showAtBottom(getContentView(this));

			break;
		case R.id.tvMineChangeEnp: // 切换经销商
			if (LoginManager.getInstance().isLoggedIn()) {
				// The list is kept in a field so the item click looks up the same list the popup
				// was built from.
				dealerList = LoginManager.getInstance().getUser()
						.getDEALER_LIST();
				dealerDialog = new SelectEnpPopup(this, dealerList,
						new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								EnpInfo item = dealerList.get(position);
								setDealer(item);
							}
						}, true);
				dealerDialog.showAtBottom(getContentView(this));
			}
			break;
		case R.id.rLayoutMineSetting: // 设置
			startActivity(new Intent(this, SettingActivity.class));
			break;
		case R.id.rLayoutMineAboutUs: // 关于我们
			openWebView("/page/android.html#page/04/01/03/P040103.html");
			break;
		case R.id.rLayoutMineVersionCheck: // 版本检查
			// The update dialog is offered only when checkVersion has written the new-version
			// text; "已是最新版本" does not contain the ":v" part, so it does not match.
			if (versionText.getText().toString().contains("最新版本：v")) {
				// 更新
				new UpdatePointDialog.Builder(this)
						.setTitle("更新提示")
						.setContent(versionInfo.getAPP_VER_DESC())
						.setPositiveButton("是",
								new android.content.DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
										// A missing or empty download address just closes the
										// dialog; otherwise the address opens in the web view as
										// it is.
										if (versionInfo.getAPP_VER_URL() == null
												|| versionInfo.getAPP_VER_URL()
														.equals(""))
											return;
										Intent intent = new Intent(
												MainActivity.this,
												WebViewActivity.class);
										intent.putExtra("URL",
												versionInfo.getAPP_VER_URL());
										startActivity(intent);
									}
								})
						.setNegativeButton("否",
								new android.content.DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								}).create();
			}

			break;
		default:
			break;
		}
	}

}
