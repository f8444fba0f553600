package com.renvozo.library.account.event;

/**
 * An account notice for the host app: code "5000" = the user changed (data = user JSON),
 * "5006" = the login ended elsewhere (data = the server's message).
 */
public class AccountSdkNoticeEvent {
    public static final String CODE_USER_UPDATE = "5000";
    public static final String CODE_LOGOUT = "5006";

    public String code;
    public String data;

    public AccountSdkNoticeEvent(String code, String data) {
        this.code = code;
        this.data = data;
    }
}
