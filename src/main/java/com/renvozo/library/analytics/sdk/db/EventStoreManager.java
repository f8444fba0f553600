package com.renvozo.library.analytics.sdk.db;

import java.util.concurrent.atomic.AtomicLong;

/** Ids for stored events. */
public final class EventStoreManager {
    private static final AtomicLong lastLogId = new AtomicLong();

    private EventStoreManager() {
    }

    /** Strictly increasing, based on the wall clock in milliseconds. */
    public static long generateEventLogId() {
        long now = System.currentTimeMillis();
        while (true) {
            long last = lastLogId.get();
            long next = Math.max(now, last + 1);
            if (lastLogId.compareAndSet(last, next)) {
                return next;
            }
        }
    }
}
