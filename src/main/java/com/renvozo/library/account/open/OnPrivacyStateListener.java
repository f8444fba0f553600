package com.renvozo.library.account.open;

/**
 * Lets the library ask the host app whether the user accepted the privacy policy.
 */
public interface OnPrivacyStateListener {
    void agree();

    boolean isAgreed();
}
