/*
 * Holds only the device id as a long, which reads 0 until setDeviceId runs.
 */
package com.renvozo.skin.patient.data.model;

/**
 * Answer of the device registration.
 */
public class CommonBean {
    private long deviceId;

    public long getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(long deviceId) {
        this.deviceId = deviceId;
    }
}
