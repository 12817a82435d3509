/*
 * Presents a bottom sheet with take-photo, pick-from-gallery and cancel rows. The two action rows
 * get the caller's click listeners as given, so whether the popup closes after a choice is up to
 * those listeners, and only the cancel row dismisses it here. The constructor inflates and
 * configures the window before binding views and listeners. showAtBottom dims the activity window
 * to 40% opacity until the dismiss listener restores full opacity.
 */
package com.brinevik.mbank.app.android.popup;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.brinevik.android.activity.YTFragmentActivity;
import com.brinevik.mbank.app.R;

public class SelectHeadPopup extends PopupWindow{

	private View contentView;
	private YTFragmentActivity activity;
	private RelativeLayout takePhotoLayout, galleryLayout, cancelLayout;
	private String headTitle = null;
	private View.OnClickListener takePhotoListener, galleryListener;
	
	public SelectHeadPopup(YTFragmentActivity activity, View.OnClickListener takePhotoListener, View.OnClickListener galleryListener){
		this.activity = activity;
		this.takePhotoListener = takePhotoListener;
		this.galleryListener = galleryListener;
		this.initView();
		this.bindViews();
		this.initExtras();
		this.bindListeners();
	}

	private void initView() {
		contentView = LayoutInflater.from(activity).inflate(R.layout.popup_select_head, null);
		this.setContentView(contentView);
		this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
		this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setAnimationStyle(R.style.AnimationPreview);
		this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Restores opacity 1.0 on any dismissal, whether from the cancel row or from a caller's
		// listener calling dismiss.
		this.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				setWindowAlpha(1.0f);
			}
		});
	}
	
	private void setWindowAlpha(float alpha){
		// Used by both show and dismiss: it reads the activity window's current attributes,
		// changes only alpha and writes them back, and it adds FLAG_DIM_BEHIND on both calls.
		WindowManager.LayoutParams params = activity.getWindow().getAttributes();  
		params.alpha = alpha;
		activity.getWindow().setAttributes(params);
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	}

	private void bindViews() {
		takePhotoLayout = (RelativeLayout) contentView.findViewById(R.id.rlayoutHeadPopTakePhoto);
		galleryLayout = (RelativeLayout) contentView.findViewById(R.id.rlayoutHeadPopFromGallery);
		cancelLayout = (RelativeLayout) contentView.findViewById(R.id.rlayoutHeadPopCancle);
	}

	private void bindListeners() {
		galleryLayout.setOnClickListener(galleryListener);
		takePhotoLayout.setOnClickListener(takePhotoListener);
		cancelLayout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
	
	private void initExtras(){
		
	}
	
	/**
	 * 底部显示，并使背景变暗
	 * 
	 * @param parent
	 */
	public void showAtBottom(View parent) {
		this.setWindowAlpha(0.4f);
		if (!this.isShowing()) {
			this.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	    }
	}
}
