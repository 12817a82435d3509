/*
 * Lets a web page take or pick an image and get the result back in a named JS callback. execute
 * checks the target file name, registers with the default EventBus and shows a bottom popup. Each
 * popup button stores the file name in static fields of WebViewActivity, starts capture or
 * selection and closes the popup. The result arrives later as a ContactInfo event, which
 * onImageDataEvent forwards to the saved JsCaller before unregistering, so each execute serves one
 * result.
 */
package com.brinevik.mbank.app.android.plugin.common;

import android.app.Activity;
import android.view.View;

import com.brinevik.bridge.BridgeWebViewClient;
import com.brinevik.bridge.JsCaller;
import com.brinevik.bridge.plugin.BridgePlugin;
import com.brinevik.log.Logger;
import com.brinevik.mbank.app.android.h5container.WebViewActivity;
import com.brinevik.mbank.app.android.h5container.WebViewClientImpl;
import com.brinevik.mbank.app.android.plugin.event.ContactInfo;
import com.brinevik.mbank.app.android.popup.SelectHeadPopup;
import com.brinevik.mbank.app.android.widget.ImageHelper;
import com.brinevik.utils.FileUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;

/*
 *多图片选择插件
 * */
public class MultiPictureChoosePlugin extends BridgePlugin {

	private final String actionName = "multiPictureChoosePlugin";

	private SelectHeadPopup dialog;

	private JsCaller callback;
	/** 返回的小页面中identifier元素 */
	private String callbackName;
	/** 被压缩后的图片名称 */
	private String fileName;

	public MultiPictureChoosePlugin(Activity activity,
			BridgeWebViewClient bridge) {
		super(activity, bridge);
	}

	@SuppressWarnings("unused")
	@Override
	public void execute(String args, final JsCaller jsCaller) {

		try {
			// EventBus refuses to register the same subscriber twice, so this check lets execute
			// run again while an earlier request is still waiting.
			if (!EventBus.getDefault().isRegistered(this)) {
				EventBus.getDefault().register(this);
			}

			JSONObject params = new JSONObject(args);
			callbackName = params.optString("callback");
			JSONObject data = params.optJSONObject("data");
			fileName = data.optString("FILENAME");
			// A name that resolves outside the image directory ends the request with no callback.
			// Unregistering here keeps a later event from reaching this plugin.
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
							// The camera button also records the IdCard value as the compression
							// mode, while the gallery button below sets only the file name.
							WebViewActivity.imageFileName = fileName;
							WebViewActivity.compressMode = idCard;
							ImageHelper.captureImage(activity, FileUtils
									.getFile(fileName).getPath());
							dialog.dismiss();
						}
					}, new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							WebViewActivity.imageFileName = fileName;
							ImageHelper.startPhotoSelector(activity);
							dialog.dismiss();
						}
					});

			dialog.showAtBottom(((WebViewActivity) activity)
					.getContentView(activity));

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/** 选图结果在工作线程发出（请求码 22），回到主线程再操作界面 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onImageDataEvent(ContactInfo event) {

		JSONObject object = event.extras;

		((WebViewClientImpl) this.bridge).onPageLoadEnd();
		// JS calls are switched back on after the wait panel is hidden above, and the whole extras
		// object then goes to the page as one quoted string.
		JsCaller.enabled = true;

		callback.callWithQuotedArg(callbackName, object.toString());
		Logger.error("zzp", "JSONObjectLenth:----------------"
				+ object.toString().length());
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Compares canonical paths, so '..' segments and links are resolved first. With base /d/img,
	 * 'a/b.jpg' passes, '../x.jpg' becomes /d/x.jpg and fails, and /d/img2 fails because the
	 * prefix must end in a separator. An IOException counts as outside.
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
