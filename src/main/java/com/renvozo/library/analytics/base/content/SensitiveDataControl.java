package com.renvozo.library.analytics.base.content;

/** How a piece of SensitiveData may be used; index 0 is the default. */
public enum SensitiveDataControl {
    DEFAULT,
    PROHIBITED
}
