/*
 * Pairs a result code with a VersionInfoBean payload; both have setters, and data stays null until
 * it is set or filled from JSON.
 */
package com.renvozo.skin.patient.data.model;

/**
 * Answer of the update check.
 */
public class VersionInfoParBean {
    private String code;
    private VersionInfoBean data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public VersionInfoBean getData() {
        return data;
    }

    public void setData(VersionInfoBean data) {
        this.data = data;
    }
}
