/*
 * Picks the login screen at start-up and routes the back button. initData builds two preference
 * keys from the remembered account string and shows the gesture fragment only if gesture login is
 * on for that account and its wrong-try count is under three; otherwise it shows the password
 * fragment, in both cases without back stack or animation.
 */
package com.brinevik.mbank.app.android.activity;

import android.content.Intent;

import com.brinevik.android.activity.YTFragmentActivity;
import com.brinevik.android.fragment.BaseFragment;
import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.android.gesture.login.GestureLoginFragment;
import com.brinevik.mbank.app.android.gesture.login.LoginFragment;
import com.brinevik.utils.prefs.PrefsUtil;

public class GoLoginActivity extends YTFragmentActivity {

	@Override
	protected int getLayoutId() {
		return R.layout.activity_go_login;
	}

	@Override
	protected void initViews() {
	}

	@Override
	protected void initData() {
		boolean isGestureLoginOpened= PrefsUtil.getBoolean(PrefsUtil.getRawValue("name_memory_acc") + "GestureLoginIsOpened", false);
		// A stored count of 2 still passes; 3 or more falls back to the password login.
		boolean hasNoOverTimes=3>PrefsUtil.getInt(PrefsUtil.getRawValue("name_memory_acc") + "GestureWrongTimes",0);

		//是否需要手势登录
		if(isGestureLoginOpened&&hasNoOverTimes){
			showFragment(new GestureLoginFragment(), false,false);
		}else{
			showFragment(new LoginFragment(), false,false);
		}

	}

	@Override
	protected void initListeners() {

	}

    @Override
    public void showFragment(BaseFragment fragment, boolean isAddToBackStack, boolean isAnim) {
        showFragment(R.id.fragments_contains, fragment, isAddToBackStack, isAnim);
    }

    @Override
    public void onBackPressed() {

        // The flags must equal 272 exactly to go to the main screen's index; any other value just
        // finishes.
        if (getIntent().getFlags() == 272) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.setAction("GotoIndex");
            startActivity(intent);
        } else {
            finish();
        }
    }

}
