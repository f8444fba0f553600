package com.renvozo.library.account.bean;

/**
 * Answer to "the current user": the envelope around the user.
 */
public class AccountSdkUserResponseBean extends AccountSdkResponseBaseBean {
    private AccountSdkLoginSuccessBean.UserBean response;

    public AccountSdkLoginSuccessBean.UserBean getResponse() {
        return response;
    }
}
