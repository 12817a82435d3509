/*
 * Lists previously used accounts, each row showing a formatted account string and a delete icon.
 * Deleting removes the entry from the adapter and rewrites the whole remaining list as JSON under
 * the "HistoricalUser" preference key, so the stored history follows every deletion.
 */
package com.brinevik.mbank.app.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.brinevik.android.adapter.BaseListAdapter;
import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.android.model.login.HistoricalUserList;
import com.brinevik.utils.StringUtils;
import com.brinevik.utils.prefs.PrefsUtil;

import java.util.ArrayList;
import java.util.List;

public class HistoricalUserAdapter extends BaseListAdapter {

    private TextView nameView;
    private ImageView deleteView;

    public HistoricalUserAdapter(Context context){
        this.context = context;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_login_pop_user, null);
        }
        // Rows are recycled, but their views are looked up on each call; the two fields only hold
        // the most recently bound row's views.
        nameView=(TextView) convertView.findViewById(R.id.tvItemLoginPopLv);
        deleteView=(ImageView) convertView.findViewById(R.id.ivItemLoginPopLvDelete);
        // Items must be strings, since each is cast before formatting.
        nameView.setText(StringUtils.formatAccount((String)items.get(position)));
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeItem(items.get(position));
                HistoricalUserList storeListHistory = new HistoricalUserList();
                List<String> storeList = new ArrayList<String>();
                // The list is saved in reverse of the adapter order, so [a, b, c] is stored as [c,
                // b, a]. When no entry remains, an empty list is saved.
                if (items.size() > 0) {
                    for (int i = items.size() - 1; i >= 0; i--) {
                        storeList.add((String) items.get(i));
                    }
                }
                storeListHistory.setList(storeList);
                // Gson serialises the wrapper object, so the stored text is the JSON of a
                // HistoricalUserList rather than a bare array.
                PrefsUtil.putString("HistoricalUser", new Gson().toJson(storeListHistory));
            }

        });

        return convertView;
    }

}
