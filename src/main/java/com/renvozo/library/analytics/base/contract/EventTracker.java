package com.renvozo.library.analytics.base.contract;

/** Marker for a custom event tracker handed to TeemoContext.Builder. */
public interface EventTracker {
}
