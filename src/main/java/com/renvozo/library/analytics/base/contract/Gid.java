package com.renvozo.library.analytics.base.contract;

/** Device group id (gid) contracts. */
public interface Gid {
    interface GidProvider {
    }

    interface GidChangedCallback {
    }
}
