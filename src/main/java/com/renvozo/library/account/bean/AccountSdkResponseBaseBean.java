/*
 * Base envelope for the account server's answers. Subclasses add a typed response field beside the
 * shared meta, which carries the result code, a message and an sid; AccountSdkSmsVerifyBean adds
 * nothing and is read through meta alone.
 */
package com.renvozo.library.account.bean;

import java.io.Serializable;

/**
 * The account server's envelope: {meta:{code,msg,sid}, response:{...}}; code 0 = success.
 */
public class AccountSdkResponseBaseBean implements Serializable {
    private MetaBean meta;

    /**
     * Returns null when no meta was set, so a caller has to check it before reading the code.
     */
    public MetaBean getMeta() {
        return meta;
    }

    public void setMeta(MetaBean meta) {
        this.meta = meta;
    }

    public static class MetaBean implements Serializable {
        /**
         * An int that defaults to 0, which the class's own rule reads as success.
         */
        private int code;
        private String msg;
        private String sid;

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public String getSid() {
            return sid;
        }

        public void setSid(String sid) {
            this.sid = sid;
        }
    }
}
