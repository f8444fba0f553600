/*
 * Holds one login as the server returns it: the tokens and their expiry, the uid, whether the
 * login is still in the register process, a suggested avatar and name, the platform, a register
 * token, and a nested user with phone and associated-phone data. refresh_token, expires_at,
 * webview_token, register_token and the suggested avatar and name have no setters and keep what
 * was parsed. The uid, register flag, platform, access token and user can be changed afterwards.
 */
package com.renvozo.library.account.bean;

import java.io.Serializable;

/**
 * A login as the server returns it (JSON names as sent; the host app reads the same JSON).
 */
public class AccountSdkLoginSuccessBean implements Serializable {
    private String access_token;
    private String refresh_token;
    private long expires_at;
    private String webview_token;
    /**
     * A primitive long, so a login whose JSON carries no uid reads as 0.
     */
    private long uid;
    /**
     * A primitive boolean, so a login whose JSON omits it reads as false.
     */
    private boolean register_process;
    private String suggested_avatar_https;
    private String suggested_screen_name;
    /**
     * A platform value string of the kind AccountSdkPlatform.fromValue accepts, not a constant
     * name.
     */
    private String platform;
    private String register_token;
    private UserBean user;

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public long getExpires_at() {
        return expires_at;
    }

    public String getWebview_token() {
        return webview_token;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public boolean isRegister_process() {
        return register_process;
    }

    public void setRegister_process(boolean register_process) {
        this.register_process = register_process;
    }

    public String getSuggested_avatar_https() {
        return suggested_avatar_https;
    }

    public String getSuggested_screen_name() {
        return suggested_screen_name;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getRegister_token() {
        return register_token;
    }

    public UserBean getUser() {
        return user;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    /**
     * The user inside a login. AccountSdkUserResponseBean reuses this same class for the
     * current-user answer, so a field added here appears in both.
     */
    public static class UserBean implements Serializable {
        private long id;
        private String screen_name;
        private String avatar;
        private String avatar_https;
        private String description;
        /**
         * An int here, unlike the String phone_cc of AccountSdkUserHistoryBean, so copying between
         * the two needs a conversion.
         */
        private int phone_cc;
        private String phone;
        /**
         * The associated-phone fields match AccountSdkAssocPhoneBean.ResponseBean by name and
         * type, so an association answer can be copied into the user through the setters below.
         */
        private String assoc_phone;
        private int assoc_phone_cc;
        private long assoc_uid;
        private String assoc_phone_encoded;

        public long getId() {
            return id;
        }

        public String getScreen_name() {
            return screen_name;
        }

        public void setScreen_name(String screen_name) {
            this.screen_name = screen_name;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getAvatar_https() {
            return avatar_https;
        }

        public String getDescription() {
            return description;
        }

        public int getPhone_cc() {
            return phone_cc;
        }

        public void setPhone_cc(int phone_cc) {
            this.phone_cc = phone_cc;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getAssoc_phone() {
            return assoc_phone;
        }

        public void setAssoc_phone(String assoc_phone) {
            this.assoc_phone = assoc_phone;
        }

        public int getAssoc_phone_cc() {
            return assoc_phone_cc;
        }

        public void setAssoc_phone_cc(int assoc_phone_cc) {
            this.assoc_phone_cc = assoc_phone_cc;
        }

        public long getAssoc_uid() {
            return assoc_uid;
        }

        public void setAssoc_uid(long assoc_uid) {
            this.assoc_uid = assoc_uid;
        }

        public String getAssoc_phone_encoded() {
            return assoc_phone_encoded;
        }

        public void setAssoc_phone_encoded(String assoc_phone_encoded) {
            this.assoc_phone_encoded = assoc_phone_encoded;
        }
    }
}
