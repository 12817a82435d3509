package com.brinevik.callback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.hardware.fingerprint.FingerprintManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FingerprintTest {

    @Test
    public void noEnrolledFingerThenMismatchThenMatch() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowFingerprintManager device = Shadow.extract(app.getSystemService(FingerprintManager.class));
        device.setIsHardwareDetected(true);
        device.setHasEnrolledFingerprints(false);
        Fingerprint fingerprint = new Fingerprint(app);
        assertTrue(fingerprint.isSupported());
        assertFalse(fingerprint.hasEnrolled());

        device.setHasEnrolledFingerprints(true);
        assertTrue(fingerprint.hasEnrolled());
        final List<String> results = new ArrayList<>();
        fingerprint.authenticate(new ResultListener() {
            @Override
            public void onMessage(String result) {
                results.add("message");
            }

            @Override
            public void onCancel() {
                results.add("mismatch");
            }

            @Override
            public void onFinish() {
                results.add("match");
            }
        });
        device.authenticationFails();
        device.authenticationSucceeds();
        assertEquals(Arrays.asList("mismatch", "match"), results);
    }
}
