/*
 * Polls a condition up to 800 times, 25 ms apart, idling the main looper before each check so that
 * replies handed over from background threads are processed; 800 × 25 ms gives the 20 s in the
 * failure message.
 */
package com.valmelor.realsdk;

import static org.junit.Assert.fail;

import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

/**
 * Server replies arrive on background threads and are handed to the main looper, which
 * Robolectric runs only when asked: this runs it until a condition holds. The first request in a
 * fresh Robolectric sandbox loads the HTTP stack's classes anew, which can take seconds on a busy
 * machine, hence the generous budget.
 */
public final class Wait {
    private Wait() {
    }

    public static void until(Callable<Boolean> condition) {
        try {
            for (int i = 0; i < 800; i++) {
                ShadowLooper.idleMainLooper();
                if (condition.call()) return;
                Thread.sleep(25);
            }
        } catch (Exception e) {
            // Any exception from the condition, or an interrupt during the sleep, becomes an
            // AssertionError, so the test fails at this call.
            throw new AssertionError(e);
        }
        fail("condition not met in 20 s");
    }
}
