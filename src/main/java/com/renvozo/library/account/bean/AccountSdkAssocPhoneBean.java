/*
 * Carries the server's answer to a phone-association request: the envelope meta from the base
 * class plus a response holding the associated phone, its area code, the associated uid and an
 * encoded form of the phone.
 */
package com.renvozo.library.account.bean;

import java.io.Serializable;

/**
 * Answer to associating a phone with the account.
 */
public class AccountSdkAssocPhoneBean extends AccountSdkResponseBaseBean {
    private ResponseBean response;

    public ResponseBean getResponse() {
        return response;
    }

    public static class ResponseBean implements Serializable {
        private String assoc_phone;
        /**
         * An int here, while AccountSdkUserHistoryBean keeps the area code as a String.
         */
        private int assoc_phone_cc;
        private long assoc_uid;
        private String assoc_phone_encoded;

        public String getAssoc_phone() {
            return assoc_phone;
        }

        public int getAssoc_phone_cc() {
            return assoc_phone_cc;
        }

        public long getAssoc_uid() {
            return assoc_uid;
        }

        public String getAssoc_phone_encoded() {
            return assoc_phone_encoded;
        }
    }
}
