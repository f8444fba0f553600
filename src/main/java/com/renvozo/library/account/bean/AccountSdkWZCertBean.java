package com.renvozo.library.account.bean;

import com.renvozo.webview.utils.UnProguard;

/**
 * The reply to the page's "open WZ cert" command.
 */
public class AccountSdkWZCertBean implements UnProguard {
    private int is_pass;
    private int error_code;
    private String msg;

    public AccountSdkWZCertBean(int isPass, int errorCode, String msg) {
        this.is_pass = isPass;
        this.error_code = errorCode;
        this.msg = msg;
    }
}
