/*
 * Shows the phone's contacts as name-and-number rows and returns the tapped one to the caller over
 * EventBus. initData fills the contacts list and the adapter rows in the same order from one query
 * on the phone data table, so a list position indexes both. initListeners builds a ContactsRequest
 * from the launching intent's hashcode and callback extras. It copies the chosen name and
 * normalizedPhone into the request, posts it and closes the screen.
 */
package com.brinevik.mbank.app.android.activity.contacts;

import android.database.Cursor;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.brinevik.android.activity.YTBaseActivity;
import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.android.widget.TitleBar;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 通讯录：列出手机联系人，选中后发出 ContactsRequest（title 为页面的回调函数）并关闭
 */
public class ContactsActivity extends YTBaseActivity
{
    private ListView contactsList;
    /**
     * Parallel to the adapter rows: entry i is the contact shown at list position i.
     */
    private final List<ContactInfo> contacts = new ArrayList<ContactInfo>();

    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_contacts;
    }

    @Override
    protected void initViews()
    {
        TitleBar titleBar = new TitleBar(this, findViewById(R.id.topBar));
        titleBar.setTitle("通讯录");
        titleBar.setLeftButton("返回", true, new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        contactsList = (ListView) findViewById(R.id.lvContacts);
    }

    @Override
    protected void initData()
    {
        List<String> rows = new ArrayList<String>();
        // Each phone number is its own row, so a contact with two numbers appears twice; rows are
        // sorted by display name.
        Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
                null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
        // The query can return null; the list then stays empty, but an adapter is still set.
        if (cursor != null)
        {
            while (cursor.moveToNext())
            {
                // Column 0 is the display name and column 1 the number, as in the projection
                // above; the third constructor argument is null.
                ContactInfo contact = new ContactInfo(cursor.getString(0), cursor.getString(1), null);
                contacts.add(contact);
                rows.add(contact.name + "  " + contact.phone);
            }
            cursor.close();
        }
        contactsList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
    }

    @Override
    protected void initListeners()
    {
        contactsList.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                ContactInfo contact = contacts.get(position);
                // A missing hashcode extra defaults to 0 and a missing callback extra to null.
                ContactsRequest request = new ContactsRequest(getIntent().getIntExtra("hashcode", 0),
                        ContactsActivity.this, null, getIntent().getStringExtra("callback"));
                request.contactInfo = new com.brinevik.mbank.app.android.plugin.event.ContactInfo();
                request.contactInfo.name = contact.name;
                request.contactInfo.phoneNumber = contact.normalizedPhone;
                EventBus.getDefault().post(request);
                finish();
            }
        });
    }
}
