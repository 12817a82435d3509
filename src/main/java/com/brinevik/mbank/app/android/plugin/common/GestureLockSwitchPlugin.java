/*
 * Toggles the gesture lock from a page. If LockPrefs reports a saved gesture, execute opens
 * LockShowActivity to verify it; otherwise it opens LockSettingActivity to create one. Either
 * outcome arrives on the default EventBus, as LockStateFlags after a check or LockModeFlags after
 * a setting. The matching handler replies to the stored callback id with status "1" or "0" and
 * unregisters. A successful check also clears the saved gesture, so verifying an existing gesture
 * removes it.
 */
package com.brinevik.mbank.app.android.plugin.common;

import android.app.Activity;
import android.content.Intent;

import com.brinevik.bridge.BridgeWebViewClient;
import com.brinevik.bridge.JsCaller;
import com.brinevik.bridge.plugin.BridgePlugin;
import com.brinevik.mbank.app.android.activity.gesturelock.LockModeFlags;
import com.brinevik.mbank.app.android.activity.gesturelock.LockPrefs;
import com.brinevik.mbank.app.android.activity.gesturelock.LockSettingActivity;
import com.brinevik.mbank.app.android.activity.gesturelock.LockShowActivity;
import com.brinevik.mbank.app.android.activity.gesturelock.LockStateFlags;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * h5交互：手势密码校验并设置插件
 */
public class GestureLockSwitchPlugin extends BridgePlugin {

    /**
     * Returned by pluginName; the page must call this exact string to reach the plugin.
     */
    private final String actionName = "openOrColse";

    private JsCaller callback;
    private String callbackId;

    public GestureLockSwitchPlugin(Activity activity, BridgeWebViewClient client) {
        super(activity, client);
    }

    @Override
    public void execute(String data, final JsCaller responseCallback) {
        try {
            //注册eventbus
            if (!EventBus.getDefault().isRegistered(this)) {
                // Registering before the activity starts ensures the result event cannot be posted
                // before this plugin is listening.
                EventBus.getDefault().register(this);
            }

            this.callback = responseCallback;
            JSONObject jsonObject = new JSONObject(data);
            callbackId = jsonObject.optString("callback");

            Intent intent;
            // The branch is chosen from the gesture state at the time of the call; a gesture saved
            // afterwards does not change which screen opens.
            if (LockPrefs.isGestureSet(activity)){
                //校验手势密码
                intent = new Intent(activity, LockShowActivity.class);
                activity.startActivity(intent);
            }else{
                //设置手势密码
                intent = new Intent(activity, LockSettingActivity.class);
                activity.startActivity(intent);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Subscribe
    public void onGestureLockCheckEvent(LockStateFlags flags) {
        JSONObject jsonObject = new JSONObject();
        try {
            // The gesture is cleared only on a successful check; a failed check leaves it in place
            // and reports "0".
            if (flags.enabled){
                //校验成功并清除手势密码
                LockPrefs.clearGesture(activity);
            }
            jsonObject.put("status", flags.enabled ? "1" : "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        callback.callWithJson(callbackId, jsonObject);
        // Whichever event arrives first answers the request and unregisters, so the other handler
        // is not called for it.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onGestureLockSetEvent(LockModeFlags modeFlags){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("status", modeFlags.enabled? "1":"0");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        callback.callWithJson(callbackId, jsonObject);
        // Reports the result of creating a gesture with the same "1" or "0" encoding used for a
        // check.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public String pluginName() {
        return actionName;
    }
}
