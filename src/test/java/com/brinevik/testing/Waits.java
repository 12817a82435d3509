/*
 * Polls a condition, running queued main-looper tasks and sleeping 5 ms between checks, for up to
 * 30 seconds.
 */
package com.brinevik.testing;

import static org.junit.Assert.fail;

import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

/**
 * Runs the main looper until a condition holds: replies of the HTTP layer and other background
 * work reach the main thread as posted tasks.
 */
public final class Waits {

    private Waits() {
    }

    public static void until(BooleanSupplier condition) {
        // The deadline is measured on the wall clock, not on Robolectric's scheduler time.
        long deadline = System.currentTimeMillis() + 30000;
        // The condition is checked before the first idle, so one that already holds returns
        // without running the looper.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                // fail throws AssertionError, which ends the loop and the test.
                fail("condition not reached in time");
            }
            ShadowLooper.idleMainLooper();
            try {
                // The pause gives background threads time to post their results before the next
                // idle.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
