/*
 * Reads and clears the "lock" preferences file: a gesture counts as set when its "lock_key" entry
 * is non-empty, and LockSettingActivity writes that entry after a successful save.
 */
package com.brinevik.mbank.app.android.activity.gesturelock;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class LockPrefs {
    public static boolean isGestureSet(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("lock", Context.MODE_PRIVATE);
        String lockKey = sharedPreferences.getString("lock_key", "");
        return !TextUtils.isEmpty(lockKey);
    }
    public static void clearGesture(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("lock", Context.MODE_PRIVATE);
        // clear() removes every entry in the "lock" file, not only lock_key, and commit() writes
        // the change before returning.
        sharedPreferences.edit().clear().commit();
    }
}
