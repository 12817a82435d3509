/*
 * Base adapter over a raw List that treats a null or empty list as having no rows and leaves row
 * views to subclasses. The list reference is kept as given, and updateItems both swaps it and
 * refreshes attached views.
 */
package com.brinevik.android.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class BaseListAdapter extends BaseAdapter {
	protected List items;
	protected Context context;

	public BaseListAdapter() {
	}

	public List getItems() {
		return items;
	}

	@Override
	public int getCount() {
		return (this.items == null || this.items.size() == 0) ? 0 : items
				.size();
	}

	public void setItems(List items) {
		this.items = items;
	}

	@Override
	public Object getItem(int position) {
		return (this.items == null || this.items.size() == 0) ? null : this.items.get(position);
	}

	public void removeItem(Object object) {
		// Attached views are refreshed only when an element was really removed.
		if (items.remove(object)) {
			notifyDataSetChanged();
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void updateItems(List items) {
		setItems(items);
		notifyDataSetChanged();
	}
}
