/*
 * Carries the platform and udid as plain strings; the setters accept any value, null included, and
 * nothing here checks or defaults them.
 */
package com.renvozo.skin.patient.data.model;

/**
 * Body of the device registration.
 */
public class RegisterDeviceBean {
    private String platform;
    private String udid;

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getUdid() {
        return udid;
    }

    public void setUdid(String udid) {
        this.udid = udid;
    }
}
