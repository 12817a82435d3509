/*
 * Shows a full-width drop-down list of previously used user names under an anchor view, with a
 * hint text in its place when there are none. The constructor inflates the layout, looks up the
 * list and hint views, fills the list and attaches the caller's item-click listener, in that
 * order, because each step reads fields set by the one before. Row clicks go only to the caller's
 * listener, and nothing in this class dismisses the popup on a click.
 */
package com.brinevik.mbank.app.android.popup;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brinevik.android.activity.YTFragmentActivity;
import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.android.adapter.HistoricalUserAdapter;

import java.util.List;

public class HistoryUserPopup extends PopupWindow{

	private View contentView;
	private YTFragmentActivity activity;
	private List<String> users;
	private AdapterView.OnItemClickListener itemClickListener;
	private ListView listView;
	private TextView hintView;
	
	public HistoryUserPopup(YTFragmentActivity activity, List<String> users, AdapterView.OnItemClickListener itemClickListener){
		this.activity = activity;
		this.users = users;
		this.itemClickListener = itemClickListener;
		this.initView();
		this.bindViews();
		this.fillUsers();
		this.bindListeners();
	}

	private void initView() {
		contentView = LayoutInflater.from(activity).inflate(R.layout.popup_history_user, null);
		this.setContentView(contentView);
		this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
		this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setOutsideTouchable(false);
		this.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#ffffff")));
		this.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				// Resets the activity window to full opacity on each dismissal, even though
				// showBelow itself never dims it.
				setWindowAlpha(1.0f);
			}
		});
	}
	
	private void setWindowAlpha(float alpha){
		WindowManager.LayoutParams params = activity.getWindow().getAttributes();  
		params.alpha = alpha;
		activity.getWindow().setAttributes(params);
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	}

	private void bindViews() {
		listView = (ListView) contentView.findViewById(R.id.lvLoginPopUser);
		hintView = (TextView) contentView.findViewById(R.id.tvLoginPop);
	}

	private void bindListeners() {
		listView.setOnItemClickListener(itemClickListener);
	}

	private void fillUsers() {
		// A null or empty list shows only the hint and leaves the list without any adapter.
		if(users != null && users.size() > 0){
			HistoricalUserAdapter adapter = new HistoricalUserAdapter(activity);
			adapter.setItems(users);
			listView.setAdapter(adapter);
			hintView.setVisibility(View.GONE);
		}else{
			hintView.setVisibility(View.VISIBLE);
		}
	}
	
	public void showBelow(View parent) { 
		if (!this.isShowing()) {
			// Offsets are in pixels from the anchor's bottom-left corner, 40 to the left and 40
			// down. A call while the popup is already showing does nothing.
			showAsDropDown(parent, -40, 40);
	    }
	} 

}
