/*
 * Stores a function group ID sent by the page in MenuManager, but only while LoginManager holds a
 * user; otherwise the request is ignored.
 */
package com.brinevik.mbank.app.android.plugin.common;

import android.app.Activity;

import com.brinevik.bridge.BridgeWebViewClient;
import com.brinevik.bridge.JsCaller;
import com.brinevik.bridge.plugin.BridgePlugin;
import com.brinevik.mbank.app.utils.LoginManager;
import com.brinevik.mbank.app.utils.menu.MenuManager;

import org.json.JSONException;
import org.json.JSONObject;

/*
 *更新功能组ID插件
 * */
public class UpdateGroupIdPlugin extends BridgePlugin {
	private final String actionName = "sendSms";

	public UpdateGroupIdPlugin(Activity activity,
			BridgeWebViewClient bridge) {
		super(activity, bridge);
	}

	@Override
	public void execute(String args, final JsCaller jsCaller){
 		try {
			JSONObject json = new JSONObject(args);
			// optString gives an empty string when FUNC_GR_ID is absent, and that empty value is
			// still stored for a logged-in user.
			String groupId = json.optString("FUNC_GR_ID");
			if(LoginManager.getInstance().getUser() != null) {
				MenuManager.getInstance(activity).setGroupId(groupId);
			}

		} catch (JSONException e) {
			e.printStackTrace();
  		}
	}

	@Override
	public String pluginName() {
		return actionName;
	}
}
