package com.renvozo.library.analytics.sdk.contract;

/** Page lifecycle listener for observations of type T. */
public interface PageLifecycle<T> {
}
