package com.renvozo.library.account.open;

/**
 * Device facts the host app hands to the account library (the Teemo gid, empty before consent).
 */
public class DeviceMessage {
    private final String gid;

    public DeviceMessage(String gid) {
        this.gid = gid;
    }

    public String getGid() {
        return gid;
    }
}
