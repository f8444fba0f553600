/*
 * Holds account data as five fields: a suggested avatar URL, a suggested screen name, an
 * MTUserInfo user, an access token and a webview token. Each has a setter that stores it unchanged
 * and a getter that returns it. Field names use snake_case, unlike the other beans, and their
 * accessors repeat that spelling.
 */
package com.renvozo.skin.patient.data.model;

public class MtAccountInfo {

    private String suggested_avatar_https;
    private MTUserInfo user;
    private String access_token;
    private String webview_token;
    private String suggested_screen_name;

    public String getSuggested_avatar_https() {
        return suggested_avatar_https;
    }

    public void setSuggested_avatar_https(String suggested_avatar_https) {
        this.suggested_avatar_https = suggested_avatar_https;
    }

    public MTUserInfo getUser() {
        return user;
    }

    public void setUser(MTUserInfo user) {
        this.user = user;
    }

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getWebview_token() {
        return webview_token;
    }

    public void setWebview_token(String webview_token) {
        this.webview_token = webview_token;
    }

    public String getSuggested_screen_name() {
        return suggested_screen_name;
    }

    public void setSuggested_screen_name(String suggested_screen_name) {
        this.suggested_screen_name = suggested_screen_name;
    }
}
