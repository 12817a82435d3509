/*
 * Offers a bottom sheet of login choices: fingerprint, gesture and password rows shown according
 * to three constructor flags, plus change-account and cancel rows. The constructor inflates the
 * layout, binds the row views, applies the flags and then makes this class the click listener for
 * all five rows, so views must be bound before visibility or listeners are touched. showAtBottom
 * dims the activity window to 40% opacity, and the dismiss listener restores it. Choosing gesture
 * or password shows the matching login fragment on the host activity and then closes the popup.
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
import com.brinevik.mbank.app.android.gesture.login.GestureLoginFragment;
import com.brinevik.mbank.app.android.gesture.login.LoginFragment;

public class LoginModePopup extends PopupWindow implements View.OnClickListener{

	private View contentView;
	private YTFragmentActivity activity;
	private RelativeLayout fingerLayout, gestureLayout, pwdLayout, changeAccLayout, cancelLayout;
	private View fingerLine, gestureLine;
	
	/**
	 * These defaults are replaced by the constructor's arguments before any of them is read.
	 */
	private boolean showFinger = true ,showGesture = true ,showPassword = true;
	
	public LoginModePopup(YTFragmentActivity activity, boolean showFinger,boolean showGesture,boolean showPassword){
		this.activity = activity;
		this.showFinger = showFinger;
		this.showGesture = showGesture;
		this.showPassword = showPassword;
		this.initView();
		this.bindViews();
		this.updateVisibility();
		this.bindListeners();
	}

	private void initView() {
		contentView = LayoutInflater.from(activity).inflate(R.layout.popup_login_mode, null);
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
		fingerLayout = (RelativeLayout) contentView.findViewById(R.id.rlayoutLoginPopFinger);
		gestureLayout = (RelativeLayout) contentView.findViewById(R.id.rlayoutLoginPopGes);
		pwdLayout = (RelativeLayout) contentView.findViewById(R.id.rlayoutLoginPopPwd);
		changeAccLayout = (RelativeLayout) contentView.findViewById(R.id.rlayoutLoginPopChangeAcc);
		cancelLayout = (RelativeLayout) contentView.findViewById(R.id.rlayoutLoginPopCancle);
		fingerLine = contentView.findViewById(R.id.viewLoginModeFingerLine);
		gestureLine = contentView.findViewById(R.id.viewLoginModeGestureLine);
	}

	private void bindListeners() {
		fingerLayout.setOnClickListener(this);
		gestureLayout.setOnClickListener(this);
		pwdLayout.setOnClickListener(this);
		changeAccLayout.setOnClickListener(this);
		cancelLayout.setOnClickListener(this);
	}
	
	private void updateVisibility(){
		// Each mode row is hidden first and shown again only if its flag is set, so with all three
		// flags false only the change-account and cancel rows remain.
		fingerLayout.setVisibility(View.GONE);
		gestureLayout.setVisibility(View.GONE);
		pwdLayout.setVisibility(View.GONE);
		if(showFinger){
			fingerLayout.setVisibility(View.VISIBLE);
		}
		if(showGesture){
			gestureLayout.setVisibility(View.VISIBLE);
		}
		if(showPassword){
			pwdLayout.setVisibility(View.VISIBLE);
		}
		
		// Separator lines are hidden in just two cases. With fingerprint and gesture but no
		// password, the gesture line goes, and with fingerprint alone, the fingerprint line goes.
		// Every other combination leaves both lines untouched here.
		if(showFinger&&showGesture&&!showPassword){
			gestureLine.setVisibility(View.GONE);
		}
		if(showFinger&&!showGesture&&!showPassword){
			fingerLine.setVisibility(View.GONE);
		}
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

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			// Tapping the fingerprint row returns without dismissing, so the popup stays open.
			case R.id.rlayoutLoginPopFinger:
				return;
			case R.id.rlayoutLoginPopGes:
				activity.showFragment(new GestureLoginFragment(), false, false);
				break;
			case R.id.rlayoutLoginPopPwd:
				activity.showFragment(new LoginFragment(), false, false);
				break;
			// Cancel and change-account fall through to the shared dismiss with no other action,
			// while unknown ids return early as the fingerprint row does.
			case R.id.rlayoutLoginPopCancle:
			case R.id.rlayoutLoginPopChangeAcc:
				break;
			default:
				return;
		}
		dismiss();
	}

}
