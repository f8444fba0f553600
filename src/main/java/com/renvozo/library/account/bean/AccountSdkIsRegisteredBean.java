/*
 * Wraps the server's answer to whether a phone is registered: the envelope meta, plus a response
 * carrying the is_registered flag and the account's screen name and avatar.
 */
package com.renvozo.library.account.bean;

import java.io.Serializable;

/**
 * Answer to "is this phone registered": is_registered (0 = no) and, if so, whose account it is.
 */
public class AccountSdkIsRegisteredBean extends AccountSdkResponseBaseBean {
    private ResponseInfo response;

    public ResponseInfo getResponse() {
        return response;
    }

    public static class ResponseInfo implements Serializable {
        /**
         * Left at the int default 0 if never filled, which under the class's rule reads as not
         * registered.
         */
        private int is_registered;
        /**
         * Holds only a screen name and avatar, enough to show whose account the phone belongs to.
         */
        private UserData user;

        public int getIs_registered() {
            return is_registered;
        }

        public UserData getUser() {
            return user;
        }
    }

    public static class UserData implements Serializable {
        private String screen_name;
        private String avatar;

        public String getScreen_name() {
            return screen_name;
        }

        public String getAvatar() {
            return avatar;
        }
    }
}
