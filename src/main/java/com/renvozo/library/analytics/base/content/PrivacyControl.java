package com.renvozo.library.analytics.base.content;

/**
 * Privacy switches the host app can turn on or off; each has a default.
 */
public enum PrivacyControl {
    C_GID(true);

    private final boolean defaultOn;

    PrivacyControl(boolean defaultOn) {
        this.defaultOn = defaultOn;
    }

    /** Fills the array (indexed by ordinal) with each control's default. */
    public static void setDefaultPrivacyControls(boolean[] controls) {
        for (PrivacyControl control : values()) {
            controls[control.ordinal()] = control.defaultOn;
        }
    }
}
