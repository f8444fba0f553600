/*
 * Builds the reply to the page's ZM cert command from the check, pass and error values given at
 * construction, with supported added afterwards through its setter.
 */
package com.renvozo.library.account.bean;

import com.renvozo.webview.utils.UnProguard;

/**
 * The reply to the page's "open ZM cert" command.
 */
public class AccountSdkZMCertBean implements UnProguard {
    private int is_checked;
    private int is_pass;
    private int error_code;
    /**
     * Stays 0 unless setSupported is called.
     */
    private int supported;

    public AccountSdkZMCertBean(int isChecked, int isPass, int errorCode) {
        this.is_checked = isChecked;
        this.is_pass = isPass;
        this.error_code = errorCode;
    }

    public void setSupported(int supported) {
        this.supported = supported;
    }
}
