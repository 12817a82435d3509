/*
 * Clicks each button bound in the gesture test screen's layout: two start the verify and set
 * screens, and the cancel button clears the locally stored gesture. Beforehand the test writes a
 * gesture straight into the "lock" preferences under "lock_key". The check that follows shows this
 * is what LockPrefs.isGestureSet reads, so the cancel has something to remove.
 */
package com.brinevik.mbank.app.android.activity.gesturelock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.brinevik.mbank.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The gesture test screen: its buttons, bound in its layout, open verify and set, and cancel the
 * local gesture.
 */
@RunWith(RobolectricTestRunner.class)
public class LockTestActivityTest {

    @Test
    public void buttonsOpenVerifyAndSetAndCancelTheGesture() {
        LockTestActivity screen = Robolectric.buildActivity(LockTestActivity.class).setup().get();

        screen.findViewById(R.id.btnLockShow).performClick();
        assertEquals(LockShowActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        screen.findViewById(R.id.btnLockSetting).performClick();
        assertEquals(LockSettingActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // commit() writes synchronously, so the check on the next line already sees the key.
        screen.getSharedPreferences("lock", Context.MODE_PRIVATE).edit().putString("lock_key", "k").commit();
        assertTrue(LockPrefs.isGestureSet(screen));
        screen.findViewById(R.id.btnLockCancel).performClick();
        assertFalse(LockPrefs.isGestureSet(screen));
    }
}
