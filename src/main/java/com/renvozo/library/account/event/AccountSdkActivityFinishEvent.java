package com.renvozo.library.account.event;

/**
 * Posted when the last login page closed (the login flow was left).
 */
public class AccountSdkActivityFinishEvent {
}
