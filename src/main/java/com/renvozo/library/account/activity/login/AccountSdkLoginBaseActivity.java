package com.renvozo.library.account.activity.login;

import com.renvozo.library.account.activity.base.BaseAccountLoginRegisterActivity;

/**
 * Base of the full-screen login pages.
 */
public class AccountSdkLoginBaseActivity extends BaseAccountLoginRegisterActivity {
}
