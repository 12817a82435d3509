/*
 * Event object that LockSettingActivity posts on EventBus, true once a pattern has been saved.
 */
package com.brinevik.mbank.app.android.activity.gesturelock;

public class LockModeFlags {
    /**
     * 手势密码模式启动Flag
     */
    public boolean enabled;
}
