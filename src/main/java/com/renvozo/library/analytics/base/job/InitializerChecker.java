package com.renvozo.library.analytics.base.job;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Lets readers wait until startInitialization has run. */
public abstract class InitializerChecker {
    private static final long WAIT_SECONDS = 10;
    private final CountDownLatch ready = new CountDownLatch(1);

    public void startInitialization() {
        ready.countDown();
    }

    /** Waits for initialization; throws IllegalStateException if it does not come in time. */
    protected void checkInitializationState() {
        try {
            if (ready.await(WAIT_SECONDS, TimeUnit.SECONDS)) {
                return;
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        throw new IllegalStateException("Not initialized: " + getClass().getSimpleName());
    }
}
