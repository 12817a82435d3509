/*
 * Holds one contact's name, phone number, id and extra JSON data in public fields.
 */
package com.brinevik.mbank.app.android.plugin.event;

import org.json.JSONObject;

/**
 * 通讯录中联系人信息
 *
 */
public class ContactInfo {

    public String name;

    public String phoneNumber;

    public String id;

    public JSONObject extras;
}
