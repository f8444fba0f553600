package com.renvozo.library.analytics.sdk.collection;

import com.renvozo.library.analytics.base.storage.StorageManager;
import com.renvozo.library.analytics.sdk.contract.EmergencyCloudControl;

/**
 * Urgent cloud-control switches. There is no cloud-control server: the location switch is on only
 * when its stored value "urgent_control_location" says so, which nothing sets, so it stays off.
 */
public class EmergencyCloudControlManager implements EmergencyCloudControl {
    private final StorageManager storageManager;

    public EmergencyCloudControlManager(StorageManager storageManager) {
        this.storageManager = storageManager;
    }

    @Override
    public boolean isLocaltionOn() {
        return storageManager.isInitialized()
                && Boolean.parseBoolean(storageManager.getPrivatizedStorage().get("urgent_control_location", "false"));
    }
}
