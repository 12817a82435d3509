/*
 * Tests the verify screen in "change" mode. A wrong pattern is rejected by the server with a
 * dialog, and the screen stays open. The right pattern starts the set screen for a result. The
 * logged-in account's stored pattern is the second one drawn, so the two draws cover both answers.
 */
package com.brinevik.mbank.app.android.activity.gesturelock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.brinevik.mbank.app.R;
import com.brinevik.runtime.RuntimeFlag;
import com.brinevik.testing.BankServerRule;
import com.brinevik.testing.Dialogs;
import com.brinevik.testing.Gestures;
import com.brinevik.testing.Sessions;
import com.brinevik.testing.Waits;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * Verifying a gesture with easy/checkGesture.do, in the settings' "change" mode.
 */
@RunWith(RobolectricTestRunner.class)
public class LockShowActivityTest {
    @Rule
    public BankServerRule server = new BankServerRule();

    @Test
    public void wrongPatternIsRefusedAndTheRightOneOpensTheSetScreen() {
        RuntimeFlag.setEnabled(true);
        Sessions.logIn("13800000002", "654321");
        // With the "change" flag, a successful check goes on to the set screen instead of only
        // returning a result.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LockShowActivity.class).putExtra("Flag", "change");
        LockShowActivity screen = Robolectric.buildActivity(LockShowActivity.class, intent).setup().get();
        LockPatternView patternView = (LockPatternView) screen.findViewById(R.id.lpvPassword);

        Gestures.draw(patternView, "12369");
        Waits.until(() -> "您绘制的密码不正确".equals(Dialogs.latestText()));
        Dialogs.confirm();
        // A rejected pattern leaves the screen open for another try.
        assertFalse(screen.isFinishing());

        Gestures.draw(patternView, "14789");
        ShadowActivity shadow = shadowOf(screen);
        // The server's answer arrives asynchronously, so the test polls until a start-for-result
        // has been queued.
        Waits.until(() -> shadow.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult next = shadow.getNextStartedActivityForResult();
        assertEquals(LockSettingActivity.class.getName(), next.intent.getComponent().getClassName());
        assertEquals("change", next.intent.getStringExtra("Flag"));
        // Request code 1 and the "change" flag carry the mode on to LockSettingActivity, and the
        // accepted pattern is kept in the static savedPattern.
        assertEquals(1, next.requestCode);
        assertEquals("14789", LockShowActivity.savedPattern);
    }
}
