/*
 * Handles buttons that either open the gesture check or setup screen, or wipe the stored gesture.
 * The screens are opened without a Flag extra, so both run in their default mode rather than
 * change mode.
 */
package com.brinevik.mbank.app.android.activity.gesturelock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.brinevik.mbank.app.R;

/**
 * 测试
 */
public class LockTestActivity extends Activity implements View.OnClickListener {

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lock_test);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        if (R.id.btnLockShow == v.getId()) {
            intent = new Intent(this, LockShowActivity.class);
            startActivity(intent);
        } else if (R.id.btnLockSetting == v.getId()) {
            intent = new Intent(this, LockSettingActivity.class);
            startActivity(intent);
        } else if (R.id.btnLockCancel == v.getId()) {

            // Same effect as LockPrefs.clearGesture: the whole "lock" file is cleared, so
            // LockPrefs.isGestureSet returns false afterwards.
            getSharedPreferences("lock", Context.MODE_PRIVATE)
                    .edit()
                    .clear()
                    .commit();
        } else if (R.id.tvInputTip == v.getId()) {
        }
    }

}
