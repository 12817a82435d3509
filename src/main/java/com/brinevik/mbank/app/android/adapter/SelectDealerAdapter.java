/*
 * Lists dealers by name in a popup, one text view per row, recycling rows when the list passes one
 * back. The context must be set through setContext before the list asks for rows, since no
 * constructor takes it.
 */
package com.brinevik.mbank.app.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brinevik.android.adapter.BaseListAdapter;
import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.android.model.dealer.EnpInfo;

public class SelectDealerAdapter extends BaseListAdapter {

    private TextView nameView;

    public void setContext(Context context){
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_select_enp_pop, null);
        }
        nameView=(TextView) convertView.findViewById(R.id.tvItemLoginPopLv);
        // Items must be EnpInfo objects; the name comes from getDEALER_NAME.
        nameView.setText(((EnpInfo)items.get(position)).getDEALER_NAME());

        return convertView;
    }
}
