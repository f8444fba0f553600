/*
 * Source-only annotation whose int constants identify the page a login screen was entered from.
 */
package com.renvozo.library.account.activity;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface PageFrom {
    int FROM_PLATFORM_LOGIN = 0;//从平台登录页进入

    int FROM_MOBILE_OPERATOR_LOGIN = 1;//从运营商登录页进入

    int FROM_SSO_LOGIN = 2;//从一键登录中间页进入
}
