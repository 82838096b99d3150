/*
 * Polls a condition for up to 15 seconds, draining the Robolectric main looper before each check,
 * and fails the test with "timed out" once the deadline passes.
 */
package cn.ralrotra.client931434;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Waits for work of background threads and of the stand-in server, running the main looper. */
class Wait {
    static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Idling first runs tasks posted from other threads, so the condition sees their
            // effects; a condition that is already true returns without sleeping.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
