/*
 * Lists EnpInfo entries in a full-width sheet at the bottom of the screen, with an optional cancel
 * row. The constructor inflates the layout, binds the list and cancel views, fills the adapter and
 * sets the cancel row's visibility, then wires the listeners, since each later step reads views
 * found earlier. Item clicks go only to the caller's listener, while the cancel row dismisses the
 * popup. Dimming to 40% happens in showAtBottom and is undone by the dismiss listener.
 */
package com.brinevik.mbank.app.android.popup;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.brinevik.android.activity.YTFragmentActivity;
import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.android.adapter.SelectDealerAdapter;
import com.brinevik.mbank.app.android.model.dealer.EnpInfo;

import java.util.List;

public class SelectEnpPopup extends PopupWindow{

	private View contentView;
	private YTFragmentActivity activity;
	private List<EnpInfo> enps;
	private AdapterView.OnItemClickListener itemClickListener;
	private ListView enpList;
	/**
	 * Set from the constructor before fillEnps reads it to choose VISIBLE or GONE for the cancel
	 * row.
	 */
	private boolean showCancel = false;
	private RelativeLayout cancelLayout;
	
	public SelectEnpPopup(YTFragmentActivity activity, List<EnpInfo> enps, AdapterView.OnItemClickListener itemClickListener, boolean showCancel){
		this.activity = activity;
		this.enps = enps;
		this.itemClickListener = itemClickListener;
		this.showCancel = showCancel;
		this.initView();
		this.bindViews();
		this.fillEnps();
		this.bindListeners();
	}

	private void initView() {
		contentView = LayoutInflater.from(activity).inflate(R.layout.popup_select_enp, null);
		this.setContentView(contentView);
		this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
		this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setAnimationStyle(R.style.AnimationPreview);
		this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		this.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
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
		enpList = (ListView) contentView.findViewById(R.id.lvEnpPop);
		cancelLayout = (RelativeLayout) contentView.findViewById(R.id.rlayoutEnpPopCancle);
	}

	private void bindListeners() {
		enpList.setOnItemClickListener(itemClickListener);
		cancelLayout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	private void fillEnps() {
		// The adapter is set whatever the list's size, and this popup has no empty-list hint.
		SelectDealerAdapter adapter = new SelectDealerAdapter();
		adapter.setContext(activity);
		adapter.setItems(enps);
		enpList.setAdapter(adapter);
		cancelLayout.setVisibility(showCancel?View.VISIBLE:View.GONE);
	}
	
	/**
	 * 底部显示，并使背景变暗
	 * 
	 * @param parent
	 */
	public void showAtBottom(View parent) {
		// Dims before the showing check, so a second call while open keeps the 0.4 alpha and does
		// not show the popup again.
		this.setWindowAlpha(0.4f);
		if (!this.isShowing()) {
			this.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	    }
	}

}
