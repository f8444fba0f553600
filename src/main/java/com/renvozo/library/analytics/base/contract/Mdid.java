package com.renvozo.library.analytics.base.contract;

/** Mobile device id (mdid) contracts. */
public interface Mdid {
    interface MdidChangedCallback {
    }
}
