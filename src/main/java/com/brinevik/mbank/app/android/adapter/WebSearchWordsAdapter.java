/*
 * Lists search suggestions, each row showing an AssetItem's name in a text view. Rows are recycled
 * when the list passes one back; the text view is looked up again on each call and kept in a field
 * that holds the view of the row bound last.
 */
package com.brinevik.mbank.app.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brinevik.android.adapter.BaseListAdapter;
import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.android.model.AssetItem;

public class WebSearchWordsAdapter extends BaseListAdapter {

    private TextView nameView;

    public WebSearchWordsAdapter(Context context){
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_web_search_words, null);
        }
        nameView=(TextView) convertView.findViewById(R.id.tvItemWebSerachWordsLv);
        // Items must be AssetItem objects, or this cast fails.
        nameView.setText(((AssetItem)items.get(position)).getASSET_NAME());

        return convertView;
    }


}
