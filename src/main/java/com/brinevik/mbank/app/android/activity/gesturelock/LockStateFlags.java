/*
 * Event object LockShowActivity posts on EventBus, true after a successful gesture check.
 */
package com.brinevik.mbank.app.android.activity.gesturelock;

public class LockStateFlags {

    /**
     * 手势密码安全验证锁定状态Flag
     */
    public boolean enabled;
}
