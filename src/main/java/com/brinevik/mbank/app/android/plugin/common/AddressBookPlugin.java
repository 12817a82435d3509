/*
 * Lets a page pick a phone contact. execute registers this plugin on the default EventBus,
 * remembers the caller and opens the contacts screen. When a ContactsRequest event arrives, it
 * returns the chosen name and number to JS as JSON and unregisters. The two steps must happen in
 * that order, because the handler relies on the caller that execute stored.
 */
package com.brinevik.mbank.app.android.plugin.common;

import android.app.Activity;
import android.content.Intent;

import com.brinevik.bridge.BridgeWebViewClient;
import com.brinevik.bridge.JsCaller;
import com.brinevik.bridge.plugin.BridgePlugin;
import com.brinevik.mbank.app.android.activity.contacts.ContactsActivity;
import com.brinevik.mbank.app.android.activity.contacts.ContactsRequest;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通讯录功能插件
 *
 */
public class AddressBookPlugin extends BridgePlugin {
    
    private final String pluginId = "showAddressBook";

    /**
     * Passed unchanged to the contacts screen as the "hashcode" extra.
     */
    private int requestHash = 268435457;

    /**
     * Caller from the latest execute, used when the contact event arrives.
     */
    private JsCaller callback;


    public AddressBookPlugin(Activity activity, BridgeWebViewClient bridge) {
        super(activity, bridge);
    }

    @Override
    public String pluginName() {
        return pluginId;
    }

    @Override
    public void execute(String args, JsCaller caller) {
        try {
            // EventBus rejects registering the same subscriber twice, so this guard allows
            // repeated calls before a result comes in.
            if(!EventBus.getDefault().isRegistered(this)){
                EventBus.getDefault().register(this);
            }
            this.callback = caller;
            JSONObject json = new JSONObject(args);
            // The JS function name only travels to the contacts screen in the intent; the reply
            // below uses the event's title as the function name.
            String callback = json.optString("callback");
            Intent intent = new Intent(activity, ContactsActivity.class);
            intent.putExtra("hashcode",requestHash);
            intent.putExtra("callback",callback);
            activity.startActivity(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Subscribe
    public void onContactClickEvent(ContactsRequest contactsRequest) {
        JSONObject returnedJson = new JSONObject();
        try {
            returnedJson.put("name",contactsRequest.contactInfo.name);
            returnedJson.put("phoneNumber",contactsRequest.contactInfo.phoneNumber);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The name and phone number go back as one JSON argument. Unregistering then means later
        // events are ignored until execute runs again.
        callback.callWithJson(contactsRequest.title,returnedJson);
        EventBus.getDefault().unregister(this);
    }
}
