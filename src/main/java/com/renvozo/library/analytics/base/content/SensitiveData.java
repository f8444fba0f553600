package com.renvozo.library.analytics.base.content;

/** Device data the host app may restrict (see SensitiveDataControl). */
public enum SensitiveData {
    ANDROID_ID
}
