/*
 * Lets a web page take a photo or pick one from the gallery and receive the image through a named
 * JS callback. execute checks the file name, registers with EventBus and shows a bottom popup. Its
 * buttons leave the file name, and for the camera the IdCard compression mode, in WebViewActivity
 * static fields before starting capture or picking. onImageDataEvent then copies three fields of
 * the ContactInfo event into a JSON object, calls back once and unregisters.
 */
package com.brinevik.mbank.app.android.plugin.common;

import android.app.Activity;
import android.view.View;

import com.brinevik.bridge.BridgeWebViewClient;
import com.brinevik.bridge.JsCaller;
import com.brinevik.bridge.plugin.BridgePlugin;
import com.brinevik.mbank.app.android.h5container.WebViewActivity;
import com.brinevik.mbank.app.android.plugin.event.ContactInfo;
import com.brinevik.mbank.app.android.popup.SelectHeadPopup;
import com.brinevik.mbank.app.android.widget.ImageHelper;
import com.brinevik.utils.FileUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;

/*
 *移动端拍照插件
 * */
public class OpenMobilePhotoPlugin extends BridgePlugin {

	private final String actionName = "openMobileCameraPlugin";
	private SelectHeadPopup dialog;
	private JsCaller callback;
	/** 返回的小页面中identifier元素 */
	private String callbackName;
	/** 被压缩后的图片名称 */
	private String fileName;

	public OpenMobilePhotoPlugin(Activity activity, BridgeWebViewClient bridge) {
		super(activity, bridge);
	}

	@SuppressWarnings("unused")
	@Override
	public void execute(String args, final JsCaller jsCaller) {
		try {
			// This guard is needed because EventBus refuses a second register of the same
			// subscriber.
			if (!EventBus.getDefault().isRegistered(this)) {
				EventBus.getDefault().register(this);
			}

			JSONObject params = new JSONObject(args);
			callbackName = params.optString("callback");
			JSONObject data = params.optJSONObject("data");
			fileName = data.optString("FILENAME");
			// A rejected name ends the request silently, and the subscription is dropped so no
			// result is delivered to it.
			if (!isInImageDir(fileName)) {
				EventBus.getDefault().unregister(this);
				return;
			}
			final String idCard = data.optString("IdCard");
			callback = jsCaller;

			dialog = new SelectHeadPopup((WebViewActivity) activity,
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							WebViewActivity.imageFileName = fileName;
							WebViewActivity.compressMode = idCard;
							ImageHelper.capturePhoto(activity, FileUtils
									.getFile(fileName).getPath());
							dialog.dismiss();
						}
					}, new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							WebViewActivity.imageFileName = fileName;
							ImageHelper.pickImage(activity);
							dialog.dismiss();
						}
					});

			dialog.showAtBottom(((WebViewActivity) activity)
					.getContentView(activity));

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * No thread mode is given, so this runs on whichever thread posted the ContactInfo event.
	 */
	@Subscribe
	public void onImageDataEvent(ContactInfo event) {
		JSONObject imageJsonObject = new JSONObject();
		try {
			// Maps the event's name, phoneNumber and id onto the keys imageName, image and
			// original that are sent to the page.
			imageJsonObject.put("imageName", event.name);
			imageJsonObject.put("image", event.phoneNumber);
			imageJsonObject.put("original", event.id);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		JsCaller.enabled = true;
		callback.callWithJson(callbackName, imageJsonObject);
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Returns true only when the canonical path equals the base or lies below it. The trailing
	 * separator stops a sibling such as /d/img2 from matching base /d/img, and '..' segments are
	 * resolved before comparing.
	 */
	private static boolean isInImageDir(String name) {
		try {
			String base = FileUtils.getFile("").getCanonicalPath();
			String target = FileUtils.getFile(name).getCanonicalPath();
			return target.equals(base) || target.startsWith(base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	@Override
	public String pluginName() {
		return actionName;
	}

}
