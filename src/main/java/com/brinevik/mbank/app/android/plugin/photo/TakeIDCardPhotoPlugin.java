/*
 * Opens an ID-card camera for the page and returns the captured image later through an EventBus
 * event. The execute method registers the plugin with the default EventBus, records the callback
 * and file name, and starts the camera. When a ContactInfo event arrives, its fields are
 * repackaged as JSON and sent to the page. The plugin then unregisters, so each capture needs a
 * new execute call.
 */
package com.brinevik.mbank.app.android.plugin.photo;

import android.app.Activity;

import com.brinevik.bridge.BridgeWebViewClient;
import com.brinevik.bridge.JsCaller;
import com.brinevik.bridge.plugin.BridgePlugin;
import com.brinevik.mbank.app.android.h5container.WebViewActivity;
import com.brinevik.mbank.app.android.plugin.event.ContactInfo;
import com.brinevik.mbank.app.android.widget.ImageHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class TakeIDCardPhotoPlugin extends BridgePlugin {

    private final String pluginKey = "takeIDCardPhotoPlugin";
    private String callbackName;
    private String imageType;
    private JsCaller callback;
    private String fileName;

    public TakeIDCardPhotoPlugin(Activity activity, BridgeWebViewClient bridgeWebViewClient) {
        super(activity, bridgeWebViewClient);
    }

    @Override
    public void execute(String parameter, JsCaller jsCaller) {
        try {
            // Registration is guarded because EventBus throws if the same subscriber is registered
            // twice, for example when execute runs again before an event arrives.
            if(!EventBus.getDefault().isRegistered(this))
            {
                EventBus.getDefault().register(this);
            }
            String front;
            JSONObject jsonObj = new JSONObject(parameter);
            callbackName = jsonObj.optString("callback");
            imageType = jsonObj.optString("TYPE");
            fileName = jsonObj.optString("FILENAME");
                // optString never returns null and gives "" for a missing key, so an absent or
                // empty "FRONT" falls back to "YES".
                if(jsonObj.optString("FRONT")!=null&&!jsonObj.optString("FRONT").equals(""))
                {
                    front = jsonObj.optString("FRONT");
                }else {
                    front = "YES";
                }
            callback = jsCaller;
            // The file name is also published through a static field on WebViewActivity, where
            // other code can read it.
            WebViewActivity.imageFileName = fileName;
            ImageHelper.startIdCardCamera(activity, fileName,front);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Receives the capture result, which reuses the ContactInfo event type. The name, phoneNumber
     * and id fields are carried across as imageName, image and original. It relies on callback
     * having been set by a prior execute.
     */
    @Subscribe
    public void onImageDataEvent(ContactInfo contactInfo) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("imageName", contactInfo.name);
            jsonObject.put("image", contactInfo.phoneNumber);
            jsonObject.put("original", contactInfo.id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsCaller.enabled = true;
        callback.callWithJson(callbackName,jsonObject);
        // Unregistering after the first result means later events are ignored until execute
        // registers the plugin again.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public String pluginName() {
        return pluginKey;
    }
}
