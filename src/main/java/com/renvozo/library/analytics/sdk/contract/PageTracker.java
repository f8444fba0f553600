package com.renvozo.library.analytics.sdk.contract;

/** Marker for a custom page tracker handed to TeemoContext.Builder. */
public interface PageTracker {
}
