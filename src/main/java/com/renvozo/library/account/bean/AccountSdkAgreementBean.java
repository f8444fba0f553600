/*
 * Holds the two agreement page URLs, fixed at construction, together with a user agent that can be
 * set later.
 */
package com.renvozo.library.account.bean;

import android.content.Context;

/**
 * The user-agreement and privacy-policy pages the login screens link to.
 */
public class AccountSdkAgreementBean {
    private final String userAgreementUrl;
    private final String privacyPolicyUrl;
    /**
     * Stays null until setUserAgent is called.
     */
    private String userAgent;

    public AccountSdkAgreementBean(Context context, String userAgreementUrl, String privacyPolicyUrl) {
        this.userAgreementUrl = userAgreementUrl;
        this.privacyPolicyUrl = privacyPolicyUrl;
    }

    public String getUserAgreementUrl() {
        return userAgreementUrl;
    }

    public String getPrivacyPolicyUrl() {
        return privacyPolicyUrl;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }
}
