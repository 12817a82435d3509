/*
 * Connects a page's gesture-lock check to a native screen. execute registers this plugin on the
 * default EventBus, stores the reply caller and callback id, then starts LockShowActivity. When a
 * LockStateFlags event is posted, onGestureLockCheckEvent replies to the page with status "1" or
 * "0" and unregisters, so each registration produces at most one reply.
 */
package com.brinevik.mbank.app.android.plugin.common;

import android.app.Activity;
import android.content.Intent;

import com.brinevik.bridge.BridgeWebViewClient;
import com.brinevik.bridge.JsCaller;
import com.brinevik.bridge.plugin.BridgePlugin;
import com.brinevik.mbank.app.android.activity.gesturelock.LockShowActivity;
import com.brinevik.mbank.app.android.activity.gesturelock.LockStateFlags;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * h5交互：手势密码校验插件
 */
public class GestureLockCheckPlugin extends BridgePlugin {

    private final String actionName = "checkGesture";

    private JsCaller callback;
    private String callbackId;

    public GestureLockCheckPlugin(Activity activity, BridgeWebViewClient client) {
        super(activity, client);
    }

    @Override
    public void execute(String data, final JsCaller responseCallback) {
        try {
            //注册eventbus
            if (!EventBus.getDefault().isRegistered(this)) {
                // The isRegistered guard lets repeated requests reuse one subscription, because
                // EventBus refuses to register the same object twice.
                EventBus.getDefault().register(this);
            }

            this.callback = responseCallback;
            JSONObject jsonObject = new JSONObject(data);
            callbackId = jsonObject.optString("callback");

            Intent intent = new Intent(activity, LockShowActivity.class);
            activity.startActivity(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Subscribe
    public void onGestureLockCheckEvent(LockStateFlags flags) {
        JSONObject jsonObject = new JSONObject();
        try {
            // A true enabled flag maps to "1" and false to "0"; the page receives this string, not
            // a boolean.
            jsonObject.put("status", flags.enabled ? "1" : "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        callback.callWithJson(callbackId, jsonObject);
        // Unregistering after the reply means events posted while no check is pending are not
        // delivered here.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public String pluginName() {
        return actionName;
    }
}
