package com.renvozo.library.account.bean;

/**
 * Answer to a request for an SMS code (only the envelope's meta is read).
 */
public class AccountSdkSmsVerifyBean extends AccountSdkResponseBaseBean {
}
