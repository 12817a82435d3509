/*
 * Bundles one contact-picking request, made of an index, the contacts screen, a callback and a
 * title, together with the chosen contact, which the constructor leaves null.
 */
package com.brinevik.mbank.app.android.activity.contacts;

import com.brinevik.mbank.app.android.plugin.event.ContactInfo;

/**
 * 联系人检索
 */
public class ContactsRequest
{
    public int index;
    // 联系人页面
    public ContactsActivity activity;
    public ContactsCallback callback;
    public String title;
    // 选中的联系人
    public ContactInfo contactInfo;

    public ContactsRequest(int index, ContactsActivity activity, ContactsCallback callback, String title)
    {
        this.index = index;
        this.activity = activity;
        this.callback = callback;
        this.title = title;
    }
}
