package com.renvozo.library.account.bean;

/**
 * Answer to a login or bind call: the envelope around the login.
 */
public class AccountSdkLoginResponseBean extends AccountSdkResponseBaseBean {
    private AccountSdkLoginSuccessBean response;

    public AccountSdkLoginSuccessBean getResponse() {
        return response;
    }

    public void setResponse(AccountSdkLoginSuccessBean response) {
        this.response = response;
    }
}
