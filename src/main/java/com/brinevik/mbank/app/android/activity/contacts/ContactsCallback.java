package com.brinevik.mbank.app.android.activity.contacts;

/**
 * 联系人检索的回调，随 ContactsRequest 传递
 */
public interface ContactsCallback
{
}
