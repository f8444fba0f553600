/*
 * Polls a condition on the test thread, idling Robolectric's main looper and sleeping 20 ms
 * between checks, and fails after 30 seconds with the name passed in what. A final idle runs
 * main-thread work posted as the condition became true, so callers see its effects.
 */
package com.renvozo.skin.patient;

import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

/** Runs the main looper until a condition holds (network answers arrive on other threads). */
public final class Await {
    private Await() {
    }

    public static void until(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        ShadowLooper.idleMainLooper();
    }
}
