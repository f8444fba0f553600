/*
 * Exposes the analytics configuration to SDK components as getters: identity and keys, environment
 * and process flags, privacy and sensitive-data controls, gid/mdid callbacks, encryption settings,
 * upload URL and storage. onDeviceShortRefreshCallback is the single void call. isSwitchOn takes a
 * Switcher, and getSensitiveDataControl returns one SensitiveDataControl per SensitiveData item.
 */
package com.renvozo.library.analytics.base.content;

import android.content.Context;

import com.renvozo.library.analytics.base.contract.Gid;
import com.renvozo.library.analytics.base.contract.Mdid;
import com.renvozo.library.analytics.base.storage.StorageManager;

/** Read-only view of the analytics configuration. */
public interface TeemoConfig {
    Context getContext();

    String getSDKName();

    String getSDKVersionName();

    int getSDKVersionCode();

    int getSchemaVersion();

    String getAppKey();

    String getAppPassword();

    String getRsaKey();

    boolean isTestEnvironment();

    boolean isInGDPR();

    boolean isInMainProcess();

    boolean isAutoFetchLocationEnabled();

    SensitiveDataControl getSensitiveDataControl(SensitiveData sensitiveData);

    boolean isPrivacyControlOn(PrivacyControl privacyControl);

    Gid.GidProvider getGidProvider();

    Gid.GidChangedCallback getGidChangedCallback();

    Mdid.MdidChangedCallback getMdidChangedCallback();

    short getEncryptVersion();

    String getAbSdkAesKey();

    byte getAbSdkAesVersion();

    String getUploadDataUrl();

    StorageManager getStorageManager();

    boolean isBaseMode();

    boolean isSwitchOn(Switcher switcher);

    void onDeviceShortRefreshCallback();
}
