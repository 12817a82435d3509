/*
 * Handles a session timeout reported by the page: it logs the user out and shows a dialog whose
 * button opens the login screen. showSessionDialog is static and public, so it can be called
 * without a plugin instance. execute only reads title, msg and ok_text and passes them on.
 */
package com.brinevik.mbank.app.android.plugin.common;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.brinevik.bridge.BridgeWebViewClient;
import com.brinevik.bridge.JsCaller;
import com.brinevik.bridge.plugin.BridgePlugin;
import com.brinevik.mbank.app.android.activity.GoLoginActivity;
import com.brinevik.mbank.app.android.activity.MainActivity;
import com.brinevik.mbank.app.android.dialog.CommentPointDialog;
import com.brinevik.mbank.app.utils.LoginManager;

import org.json.JSONException;
import org.json.JSONObject;

/*
 *会话超时出插件
 * */
public class SessionTimeoutPlugin extends BridgePlugin {
	private final String actionName = "sessionTimeout";

	public SessionTimeoutPlugin(Activity activity,
			BridgeWebViewClient bridge) {
		super(activity, bridge);
	}

	/**
	 * 会话超时处理
	 *
	 * @param activity
	 */
	public static void showSessionDialog(Activity activity, String title,String content,String okText) {

		// Because the steps below clear the logged-in state, only the first of several timeout
		// reports builds a dialog; later ones return here.
		if (!LoginManager.getInstance().isLoggedIn()) {
			return;
		}

		// The logout runs before the finishing check, so the state is cleared even when no dialog
		// can be shown.
		LoginManager.getInstance().logout(activity);
		LoginManager.getInstance().setLoggedIn(false);

		if (activity.isFinishing()) {
			return;
		}

		CommentPointDialog.Builder builder = new CommentPointDialog.Builder(activity);
		builder.setTitle(title);
		builder.setContent(content);
		builder.setPositiveButton(okText, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				dialog.dismiss();

				Intent intent = null;
				// Both branches open GoLoginActivity; only a caller other than MainActivity adds
				// the flag value 272 to the intent.
				if (activity instanceof MainActivity) {
					intent = new Intent(activity, GoLoginActivity.class);
				} else {
					intent = new Intent(activity, GoLoginActivity.class);
					intent.setFlags(272);
				}
				activity.startActivity(intent);

			}
		});

		builder.create();
	}
	@Override
	public void execute(String args, final JsCaller jsCaller){
 		try {
			JSONObject json = new JSONObject(args);
			String title = json.optString("title");
			String content = json.optString("msg");
			String okText = json.optString("ok_text");
			showSessionDialog(activity,title,content,okText);
			LoginManager.getInstance().setLoggedIn(false);

		} catch (JSONException e) {
			e.printStackTrace();
  		}
	}

	@Override
	public String pluginName() {
		return actionName;
	}
}
