package com.renvozo.library.analytics.sdk.collection;

import com.renvozo.library.analytics.base.storage.StorageManager;
import com.renvozo.library.analytics.sdk.contract.CloudControlCenter;

/**
 * Cloud-control switches. There is no cloud-control server: a switch is on only when its value
 * stored under "cloud_control_app_list" says so, which nothing sets, so it stays off.
 */
public class CloudControlManager implements CloudControlCenter {
    private final StorageManager storageManager;

    public CloudControlManager(StorageManager storageManager) {
        this.storageManager = storageManager;
    }

    @Override
    public boolean isAppListOn() {
        return storageManager.isInitialized()
                && Boolean.parseBoolean(storageManager.getPrivatizedStorage().get("cloud_control_app_list", "false"));
    }
}
