/*
 * Holds six on/off flags for the account H5 pages and renders them as a query string through
 * toQuery. The setters only change the flags, so the next toQuery reflects them.
 */
package com.renvozo.library.account.open;

/**
 * Switches for the account H5 pages (sent to them as query flags).
 */
public class H5AccountConfigs {
    /**
     * Five flags start on; only use_sdk_profile starts off.
     */
    private boolean enable_account_switch = true;
    private boolean enable_email = true;
    private boolean show_account_cancellation = true;
    private boolean enable_identity_auth = true;
    private boolean binding_phone_allow_assoc = true;
    private boolean use_sdk_profile;

    public void setEnable_account_switch(boolean v) {
        enable_account_switch = v;
    }

    public void setEnable_email(boolean v) {
        enable_email = v;
    }

    public void setShow_account_cancellation(boolean v) {
        show_account_cancellation = v;
    }

    public void setEnable_identity_auth(boolean v) {
        enable_identity_auth = v;
    }

    public void setBinding_phone_allow_assoc(boolean v) {
        binding_phone_allow_assoc = v;
    }

    public void setUse_sdk_profile(boolean v) {
        use_sdk_profile = v;
    }

    /** The flags as a query string for the H5 pages. */
    public String toQuery() {
        // Each flag becomes 1 or 0 in a fixed order, so the defaults give
        // "enable_account_switch=1&...&use_sdk_profile=0". The string has no leading "?" or "&",
        // so the caller must join it to a URL.
        return "enable_account_switch=" + (enable_account_switch ? 1 : 0)
                + "&enable_email=" + (enable_email ? 1 : 0)
                + "&show_account_cancellation=" + (show_account_cancellation ? 1 : 0)
                + "&enable_identity_auth=" + (enable_identity_auth ? 1 : 0)
                + "&binding_phone_allow_assoc=" + (binding_phone_allow_assoc ? 1 : 0)
                + "&use_sdk_profile=" + (use_sdk_profile ? 1 : 0);
    }
}
