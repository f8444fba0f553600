/*
 * Holds the configuration and runtime state of an analytics SDK and hands it to the rest of the
 * library. Builder.setup() calls create(), which builds the context, stores it in the caller's
 * holder and publishes that holder both statically and on the EventContentProvider instance, so
 * instance() can find it later. It then starts a background thread that runs an InitializerJob
 * over this context. isInitialized and startInitialization chain the Config, the StorageManager
 * and the PermissionManager. Privacy and sensitive-data settings are arrays indexed by enum
 * ordinals, and the server debug flags are read lazily from privatized storage.
 */
package com.renvozo.library.analytics.sdk.content;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.renvozo.library.analytics.base.content.PrivacyControl;
import com.renvozo.library.analytics.base.content.SensitiveData;
import com.renvozo.library.analytics.base.content.SensitiveDataControl;
import com.renvozo.library.analytics.base.content.Switcher;
import com.renvozo.library.analytics.base.content.TeemoConfig;
import com.renvozo.library.analytics.base.contract.Collector;
import com.renvozo.library.analytics.base.contract.EventTracker;
import com.renvozo.library.analytics.base.contract.Gid;
import com.renvozo.library.analytics.base.contract.Mdid;
import com.renvozo.library.analytics.base.db.EventDeviceInfoHelper;
import com.renvozo.library.analytics.base.job.Initializer;
import com.renvozo.library.analytics.base.job.InitializerJob;
import com.renvozo.library.analytics.base.observer.ObserverAtom;
import com.renvozo.library.analytics.base.observer.param.ActivityParam;
import com.renvozo.library.analytics.base.permission.AndPermissionClient;
import com.renvozo.library.analytics.base.storage.StorageManager;
import com.renvozo.library.analytics.base.utils.AppUtil;
import com.renvozo.library.analytics.sdk.R;
import com.renvozo.library.analytics.sdk.collection.CloudControlManager;
import com.renvozo.library.analytics.sdk.collection.EmergencyCloudControlManager;
import com.renvozo.library.analytics.sdk.contract.CloudControlCenter;
import com.renvozo.library.analytics.sdk.contract.EmergencyCloudControl;
import com.renvozo.library.analytics.sdk.contract.PageLifecycle;
import com.renvozo.library.analytics.sdk.contract.PageTracker;
import com.renvozo.library.analytics.sdk.db.EventContentProvider;
import com.renvozo.library.analytics.sdk.db.trace.TraceManager;
import com.renvozo.library.analytics.sdk.lifecycle.AppProcessLifecycleCallbacks;
import com.renvozo.library.analytics.sdk.lifecycle.TeemoProcessLifecycleCallbacks;
import com.renvozo.library.analytics.sdk.utils.TeemoLog;
import com.renvozo.library.gdprsdk.GDPRManager;

import java.util.Arrays;
import java.util.HashMap;

/**
 * Implements both Initializer and TeemoConfig, so one object serves as the initialization target
 * and as the configuration source that other components read.
 */
@SuppressWarnings({"unused", "WeakerAccess", "FieldCanBeLocal", "deprecation", "UnusedReturnValue"})
public class TeemoContext implements Initializer, TeemoConfig {

    // Set by create() under the class lock, or filled later by instance() from the holder kept on
    // the content provider; volatile so the unlocked null check in instance() sees writes made
    // under the lock.
    private static volatile ITeemoContextHolder contextHolder;

    // Captured when the class is first initialized, on the monotonic clock, so later wall-clock
    // changes do not shift it.
    private static final long processInitElapsedRealtime = SystemClock.elapsedRealtime();

    public static long getProcessInitElapsedRealtime() {
        return processInitElapsedRealtime;
    }

    // Static, so one value is shared by every context in the process; it lives only in memory and
    // starts false after each process start.
    private static boolean customDataBasePathEnabled = false;

    /**
     * 是否开启 SD 卡中的测试数据库
     *
     * @return {@code true}表示开启了 SD 卡中的测试数据库
     */
    public static boolean isEnableCustomDataBasePath() {
        return customDataBasePathEnabled;
    }

    // Turns the test database on external storage on or off. Without the write permission, the
    // flag stays unchanged and only a warning is logged. The test database helper is reset only
    // when the value actually changes and the provider exists.
    public static void enableCustomDataBasePath(final Context context, final boolean enabled) {
        if (AndPermissionClient.isPermissionEnable(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            boolean change = customDataBasePathEnabled != enabled;
            customDataBasePathEnabled = enabled;
            if (change && null != EventContentProvider.gInstance) {
                EventContentProvider.gInstance.resetTestDBHelper();
            }
        } else {
            TeemoLog.w("TeemoContext", "Can't Open the external data event record because of permission not get");
        }
    }

    // Returns the context from the static holder. When that holder is unset but the provider
    // exists, it adopts the provider's holder: it reads it once without the lock, re-reads it
    // inside the lock if the first read found none, and assigns it only while contextHolder is
    // still null, so a holder published by create() in the meantime is kept.
    public static TeemoContext instance() {
        if (contextHolder == null && null != EventContentProvider.gInstance) {
            ITeemoContextHolder holder = EventContentProvider.gInstance.teemoContextHolder;

            synchronized (TeemoContext.class) {
                if (holder != null || null == EventContentProvider.gInstance || (holder = EventContentProvider.gInstance.teemoContextHolder) != null) {
                    if (contextHolder == null) {
                        contextHolder = holder;
                    }
                }
            }
        }
        // Null before any setup, or when the holder itself yields no context.
        return contextHolder == null ? null : contextHolder.getTeemoContext();
    }

    // Credentials and endpoints. The constructor copies the builder's values, and
    // startInitialization fills in the endpoints and replaces incomplete credentials with values
    // from the app's resources.
    private class Config implements Initializer {
        private String uploadDataUrl;
        private String cloudControlUrl;
        private String emergencyCloudControlUrl;
        private String queryGidInfoUrl;

        /**
         * Overwritten right after construction from the builder, and later by
         * setAllowAutoFetchLocation.
         */
        private boolean autoFetchLocation = true;

        private String appKey;

        private String appPassword;

        private String rsaKey;

        /**
         * Must be above zero for isInitialized to report true; the resource value is narrowed with
         * a short cast.
         */
        private short encryptVersion;

        private String abSdkAesKey;

        /**
         * The resource integer is narrowed with a byte cast, so a value such as 200 is stored as
         * -56.
         */
        private byte abSdkAesVersion;

        private boolean testEnvironment;

        /**
         * The AB key and version are not part of this check, so they may stay unset while the
         * config counts as ready.
         */
        @Override
        public boolean isInitialized() {
            return !TextUtils.isEmpty(appKey)
                    && !TextUtils.isEmpty(appPassword)
                    && !TextUtils.isEmpty(rsaKey)
                    && encryptVersion > 0;
        }

        /**
         * autoFetchLocation is not copied here; the enclosing constructor sets it right after
         * creating this object.
         */
        Config(Builder builder) {
            appKey = builder.appKey;
            appPassword = builder.appPassword;
            rsaKey = builder.rsaKey;
            encryptVersion = builder.encryptVersion;
            abSdkAesKey = builder.abSdkAesKey;
            abSdkAesVersion = builder.abSdkAesVersion;
            testEnvironment = builder.inTest;
        }

        /**
         * Picks the test or production endpoint set from testEnvironment and reads the matching
         * resource set.
         */
        @Override
        public void startInitialization() {
            Resources resources;
            if (testEnvironment) {
                uploadDataUrl = "http://test.rabbit.stats.example/plain";
                cloudControlUrl = "http://test.rabbit.stats.example/control?app_key=%s&app_version=%s&sdk_version=%s";
                emergencyCloudControlUrl = "http://test.rabbit.stats.example/urgent_control?app_key=%s";
                queryGidInfoUrl = "https://test-gid-gdi-external.stats.example/info/sdk/query";
                resources = TeemoContext.this.context.getResources();
                // The four credentials are replaced together. If any one is missing, all four come
                // from resources; for example, a builder that set appKey and appPassword but left
                // encryptVersion at 0 loses both values.
                if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(appPassword) || TextUtils.isEmpty(rsaKey) || encryptVersion <= 0) {
                    appKey = resources.getString(R.string.teemo_test_app_key);
                    appPassword = resources.getString(R.string.teemo_test_app_password);
                    rsaKey = resources.getString(R.string.teemo_test_rsa_key);
                    encryptVersion = (short) resources.getInteger(R.integer.teemo_test_et_version);
                }
                // The AB key and version are also replaced as a pair, and lookup failures are
                // swallowed. If the string lookup succeeds and the integer lookup throws, the key
                // is already replaced while the version keeps its builder value.
                if (TextUtils.isEmpty(this.abSdkAesKey) || abSdkAesVersion <= 0) {
                    try {
                        this.abSdkAesKey = resources.getString(R.string.teemo_test_ab_aes_key);
                        abSdkAesVersion = (byte) resources.getInteger(R.integer.teemo_test_ab_aes_version);
                    } catch (Exception ignored) {
                    }
                }
            } else {
                uploadDataUrl = "https://rabbit.stats.example/plain";
                cloudControlUrl = "https://rabbit.stats.example/control?app_key=%s&app_version=%s&sdk_version=%s";
                emergencyCloudControlUrl = "https://rabbit.stats.example/urgent_control?app_key=%s";
                queryGidInfoUrl = "https://gid-gdi-external.stats.example/info/sdk/query";
                resources = TeemoContext.this.context.getResources();
                if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(appPassword) || TextUtils.isEmpty(rsaKey) || encryptVersion <= 0) {
                    appKey = resources.getString(R.string.teemo_app_key);
                    appPassword = resources.getString(R.string.teemo_app_password);
                    rsaKey = resources.getString(R.string.teemo_rsa_key);
                    encryptVersion = (short) resources.getInteger(R.integer.teemo_et_version);
                }
                if (TextUtils.isEmpty(this.abSdkAesKey) || abSdkAesVersion <= 0) {
                    try {
                        this.abSdkAesKey = resources.getString(R.string.teemo_ab_aes_key);
                        abSdkAesVersion = (byte) resources.getInteger(R.integer.teemo_ab_aes_version);
                    } catch (Exception ignored) {
                    }
                }
            }

            // Logs the resolved app key with a one-letter mode marker, t or n.
            TeemoLog.i("TeemoContext", "Start with AppKey: %s%s", appKey, testEnvironment ? " in mode t" : " in mode n");
        }
    }

    private final Context context;

    private final Config config;

    private final StorageManager storageManager;

    private final Gid.GidProvider gidProvider;

    private final Gid.GidChangedCallback gidChangedCallback;

    private final Mdid.MdidChangedCallback mdidChangedCallback;

    // Taken as given from the builder; this class does no process detection of its own.
    private final boolean inMainProcess;

    // Written by the constructor and by resetPermissionRelated; volatile so readers on other
    // threads, such as the init thread, see the latest value.
    private volatile boolean inGdpr;

    private final CloudControlCenter cloudControlCenter;

    private final EmergencyCloudControl emergencyCloudControl;

    // Owns switcher state; it is built with the storage manager and the builder's default switcher
    // values.
    private final PermissionManager switcherController;

    private final PageLifecycle<ObserverAtom<ActivityParam>> activityTask;

    private final PageLifecycle<ObserverAtom<ActivityParam>> activityPageInscriber;

    private final Application.ActivityLifecycleCallbacks activityLifecycleCallbacks;

    private final Collector<Activity, ActivityParam> activityParamCollector;

    private final EventTracker eventTracker;

    private final PageTracker pageTracker;

    // Created lazily by getObserverCenter without locking.
    private ObserverCenter observerCenter;

    // The three Boolean caches use null to mean "not loaded from storage yet".
    private Boolean serverDebugOpen;

    private Boolean serverDebugTestEnv;

    private Boolean serverDebugActive;

    private boolean reportProcessEnv;

    // Keyed by provider name; a plain HashMap with no locking.
    private final HashMap<String, IContentProviderPlugin> contentProviderPlugins;

    private boolean easyMode;

    private boolean baseMode = false;

    // Indexed by PrivacyControl ordinal; the constructor copies it from the builder or fills it
    // with the defaults.
    private boolean[] privacyControls;

    // Each entry is an index into SensitiveDataControl.values() for the SensitiveData constant
    // with the same ordinal.
    int[] sensitiveDataControls;

    // True only when the config, the storage and the switcher controller all report ready.
    @Override
    public boolean isInitialized() {
        return config.isInitialized()
                && storageManager.isInitialized()
                && switcherController.isInitialized();
    }

    // Starts the three parts in a fixed order, config first, so the credentials and endpoints are
    // set before storage and switchers start.
    @Override
    public void startInitialization() {
        config.startInitialization();
        storageManager.startInitialization();
        switcherController.startInitialization();
    }

    // Registering under a name already in use replaces the earlier plugin.
    public void register(String fileProviderName, IContentProviderPlugin plugin) {
        this.contentProviderPlugins.put(fileProviderName, plugin);
    }

    // Returns null when no plugin is registered for the name; otherwise it returns whatever the
    // plugin returns.
    public Bundle callContentProviderPlugin(TeemoContext teemoContext, String fileProviderName, String method, Bundle argument) {
        final IContentProviderPlugin plugin = this.contentProviderPlugins.get(fileProviderName);
        return plugin == null ? null : plugin.call(teemoContext, fileProviderName, method, argument);
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public String getSDKName() {
        return "teemo";
    }

    @Override
    public String getSDKVersionName() {
        return "6.2.1";
    }

    @Override
    public int getSDKVersionCode() {
        return 60208;
    }

    @Override
    public int getSchemaVersion() {
        return 14;
    }

    @Override
    public String getAppKey() {
        return config.appKey;
    }

    @Override
    public String getAppPassword() {
        return config.appPassword;
    }

    @Override
    public String getRsaKey() {
        return config.rsaKey;
    }

    @Override
    public boolean isTestEnvironment() {
        return config.testEnvironment;
    }

    @Override
    public boolean isInGDPR() {
        return inGdpr;
    }

    @Override
    public boolean isInMainProcess() {
        return inMainProcess;
    }

    public boolean isReportProcessEnv() {
        return reportProcessEnv;
    }

    public boolean isMainProcess() {
        return isInMainProcess();
    }

    // Always false here, so the constructor always installs AppProcessLifecycleCallbacks.
    public boolean isTeemoProcess() {
        return false;
    }

    @Override
    public boolean isAutoFetchLocationEnabled() {
        return config.autoFetchLocation;
    }

    // Looks up the stored int by the enum's ordinal and maps it to a SensitiveDataControl. With
    // the default all-zero array, every entry maps to values()[0]. A builder array shorter than
    // the enum, or one holding an out-of-range int, throws ArrayIndexOutOfBoundsException.
    @Override
    public SensitiveDataControl getSensitiveDataControl(SensitiveData sensitiveData) {
        int sensitiveControl = sensitiveDataControls[sensitiveData.ordinal()];
        return SensitiveDataControl.values()[sensitiveControl];
    }

    // In base mode only C_GID keeps its stored value and every other control reads as off; for
    // example, a control stored as true still returns false while base mode is on.
    @Override
    public boolean isPrivacyControlOn(PrivacyControl privacyControl) {
        if (isBaseMode()) {
            switch (privacyControl) {
                case C_GID:
                    return privacyControls[privacyControl.ordinal()];
                default:
                    return false;
            }
        }
        return privacyControls[privacyControl.ordinal()];
    }

    @Deprecated
    public boolean isPrivacyControllOn(PrivacyControl privacyControl) {
        return isPrivacyControlOn(privacyControl);
    }

    @Override
    public Gid.GidProvider getGidProvider() {
        return gidProvider;
    }

    @Override
    public Gid.GidChangedCallback getGidChangedCallback() {
        return gidChangedCallback;
    }

    @Override
    public Mdid.MdidChangedCallback getMdidChangedCallback() {
        return mdidChangedCallback;
    }

    // Lazy and unsynchronized; the first caller creates the instance, and create()'s init task is
    // one such caller.
    public ObserverCenter getObserverCenter() {
        if (observerCenter == null) {
            observerCenter = new ObserverCenter();
        }
        return observerCenter;
    }

    @Override
    public short getEncryptVersion() {
        return config.encryptVersion;
    }

    @Deprecated
    public String getAbSdkUrl() {
        return "";
    }

    @Override
    public String getAbSdkAesKey() {
        return config.abSdkAesKey;
    }

    @Override
    public byte getAbSdkAesVersion() {
        return config.abSdkAesVersion;
    }

    // Fills the template's three placeholders with the app key, the app's version name and the SDK
    // version string. It returns an empty string until Config.startInitialization has set the
    // template.
    public String getCloudControlUrl() {
        if (config.cloudControlUrl == null || config.cloudControlUrl.length() == 0) {
            return "";
        }
        return String.format(config.cloudControlUrl, getAppKey(), AppUtil.getVersionName(context), "6.2.1");
    }

    // While the stored debug switch is on, a debug endpoint replaces the configured one, chosen by
    // the debug test-env flag. Otherwise it returns the Config value, which is null before
    // startInitialization.
    @Override
    public String getUploadDataUrl() {
        if (getServerDebugOpen()) {
            return isServerDebugEnvTest() ? "https://test-debug-rabbit.stats.example/plain" : "https://debug-rabbit.stats.example/plain";
        }
        return config.uploadDataUrl;
    }

    // The template has a single placeholder for the app key; empty until the config has started.
    public String getEmergencyCloudControlUrl() {
        if (config.emergencyCloudControlUrl == null || config.emergencyCloudControlUrl.length() == 0) {
            return "";
        }
        return String.format(config.emergencyCloudControlUrl, getAppKey());
    }

    // Null until Config.startInitialization has run.
    public String getQueryGidInfoUrl() {
        return config.queryGidInfoUrl;
    }

    public EmergencyCloudControl getEmergencyCloudControl() {
        return emergencyCloudControl;
    }

    public CloudControlCenter getCloudControlCenter() {
        return cloudControlCenter;
    }

    public boolean isEasyMode() {
        return easyMode;
    }

    public EventTracker getEventTracker() {
        return eventTracker;
    }

    public PageTracker getPageTracker() {
        return pageTracker;
    }

    // Reads the SERVER_DEBUG_SWITCH key once and caches it. While storage is not ready it returns
    // false without caching, so a later call tries again. setServerDebugOpen updates only
    // serverDebugOpen, so once this value is cached it keeps what was read first.
    public boolean isServerDebugActive() {
        if (serverDebugActive == null) {
            //延迟加载
            if (storageManager == null || !storageManager.isInitialized()) {
                return false;
            }
            serverDebugActive = Boolean.valueOf(storageManager.getPrivatizedStorage().get("SERVER_DEBUG_SWITCH", String.valueOf(false)));
        }
        return serverDebugActive;
    }

    // Same lazy pattern as isServerDebugActive, with its own cache. A false returned while storage
    // is unready is not cached.
    public boolean getServerDebugOpen() {
        if (serverDebugOpen == null) {
            //延迟加载
            if (storageManager == null || !storageManager.isInitialized()) {
                TeemoLog.d("TeemoContext", "storage is not ready for get debug info!");
                return false;
            }
            serverDebugOpen = Boolean.valueOf(storageManager.getPrivatizedStorage().get("SERVER_DEBUG_SWITCH", String.valueOf(false)));
        }
        return serverDebugOpen;
    }

    // Updates the cache and persists "true" or "false" under the same key that getServerDebugOpen
    // reads. Calls made before storage is ready are dropped with an error log.
    public void setServerDebugOpen(boolean open) {
        if (storageManager == null || !storageManager.isInitialized()) {
            TeemoLog.e("TeemoContext", "You can't change the debug state now!");
        } else {
            this.serverDebugOpen = Boolean.valueOf(open);
            storageManager.getPrivatizedStorage().add("SERVER_DEBUG_SWITCH", String.valueOf(serverDebugOpen));
        }
    }

    // Lazily reads SERVER_DEBUG_ENV_SWITCH; it only matters to getUploadDataUrl while the debug
    // switch is on.
    private boolean isServerDebugEnvTest() {
        if (serverDebugTestEnv == null) {
            //延迟加载
            if (storageManager == null || !storageManager.isInitialized()) {
                TeemoLog.d("TeemoContext", "storage is not ready for get debug test env info!");
                return false;
            }
            serverDebugTestEnv = Boolean.valueOf(storageManager.getPrivatizedStorage().get("SERVER_DEBUG_ENV_SWITCH", String.valueOf(false)));
        }
        return serverDebugTestEnv;
    }

    // Same write path as setServerDebugOpen, but for the debug test-env key; dropped while storage
    // is not ready.
    public void setServerDebugTestEnv(boolean testEnv) {
        if (storageManager == null || !storageManager.isInitialized()) {
            TeemoLog.e("TeemoContext", "You can't change the debug test env state now!");
        } else {
            this.serverDebugTestEnv = Boolean.valueOf(testEnv);
            storageManager.getPrivatizedStorage().add("SERVER_DEBUG_ENV_SWITCH", String.valueOf(serverDebugTestEnv));
        }
    }


    @Override
    public StorageManager getStorageManager() {
        return storageManager;
    }

    // Only changes the array; inGdpr is not recomputed until resetPermissionRelated is called.
    public void setPrivacyControll(PrivacyControl controlId, boolean enabled) {
        privacyControls[controlId.ordinal()] = enabled;
    }

    // Applies one value to every listed control; an empty argument list changes nothing.
    public void setPrivacyControls(boolean enabled, PrivacyControl... controlIds) {
        for (PrivacyControl privacyControl : controlIds) {
            privacyControls[privacyControl.ordinal()] = enabled;
        }
    }

    // Reads the raw stored value and skips the base-mode filter that isPrivacyControlOn applies.
    public boolean isPrivacyControlOnInternal(PrivacyControl control) {
        return privacyControls[control.ordinal()];
    }

    // Sets every control, C_GID included, to the same value.
    public void setAllPrivacyControlls(boolean enabled) {
        Arrays.fill(privacyControls, enabled);
    }

    // Does not recompute inGdpr; resetPermissionRelated returns early while base mode is on.
    public void setBaseMode(boolean enabled) {
        baseMode = enabled;
    }

    @Override
    public boolean isBaseMode() {
        return baseMode;
    }

    @Deprecated
    public boolean isImmediateDebugMode() {
        return false;
    }

    public Application.ActivityLifecycleCallbacks getActivityLifecycleCallbacks() {
        return this.activityLifecycleCallbacks;
    }

    public Collector<Activity, ActivityParam> getActivityParamCollector() {
        return this.activityParamCollector;
    }

    public PageLifecycle<ObserverAtom<ActivityParam>> getActivityPageInscriber() {
        return this.activityPageInscriber;
    }

    public PageLifecycle<ObserverAtom<ActivityParam>> getActivityTask() {
        return this.activityTask;
    }

    // Forwards to the switcher controller, which notifies observers of the given switchers.
    public void callPermissionChange(Switcher... switchers) {
        this.switcherController.notifySwitcherChanged(switchers);
    }

    // Does nothing when no context has been published yet, so calls made before setup are lost.
    public static void setAllowAutoFetchLocation(boolean enabled) {
        TeemoContext teemoContext = TeemoContext.instance();
        if (null != teemoContext) {
            teemoContext.config.autoFetchLocation = enabled;
        }
    }

    // Leaves inGdpr unchanged in base mode and also when C_GID is off; it is only re-queried from
    // GDPRManager when C_GID is on.
    public void resetPermissionRelated() {
        if (baseMode) {
            return;
        }
        if (isPrivacyControlOn(PrivacyControl.C_GID)) {
            inGdpr = GDPRManager.isInGDPR(context);
        }
    }

    // Cloud-control-only switchers are answered by the cloud managers: APP_LIST by the cloud
    // control center and LOCATION by the emergency control. Any other cloud-only switcher reads as
    // off. All other switchers go to the switcher controller.
    @Override
    public boolean isSwitchOn(Switcher switcher) {
        if (switcher.isCloudControlOnly()) {
            if (switcher == Switcher.APP_LIST) {
                return getCloudControlCenter().isAppListOn();
            } else if (switcher == Switcher.LOCATION) {
                return getEmergencyCloudControl().isLocaltionOn();
            }
        } else {
            return this.switcherController.isSwitchOn(switcher);
        }
        return false;
    }

    @Override
    public void onDeviceShortRefreshCallback() {
        TraceManager.onDeviceShortRefresh();
    }

    // The sync flag is passed through to the switcher controller unchanged.
    public void switchOff(boolean sync, Switcher... switcher) {
        this.switcherController.postClearSwitchers(sync, switcher);
    }

    public void switchOn(boolean sync, Switcher... switcher) {
        this.switcherController.postAddSwitchers(sync, switcher);
    }

    // storageManager has to exist before the cloud managers and the PermissionManager, because
    // each of them is constructed with it.
    private TeemoContext(Builder builder) {
        context = builder.context;

        // This local shadows the field and is used only in the GDPR check at the end; it holds the
        // same builder value as the field.
        final boolean baseMode = builder.baseMode;
        inMainProcess = builder.inMainProcess;

        config = new Config(builder);
        // Config's constructor leaves this field at its default, so the builder's choice is
        // applied here.
        config.autoFetchLocation = builder.enableAutoFetchLocation;

        storageManager = new StorageManager(this);

        gidProvider = builder.gidProvider;

        gidChangedCallback = builder.gidChangedCallback;

        mdidChangedCallback = builder.mdidChangedCallback;

        activityParamCollector = builder.activityParamCollector;
        activityTask = builder.activityTask;
        activityPageInscriber = builder.activityPageInscriber;

        eventTracker = builder.eventTracker;
        pageTracker = builder.pageTracker;

        reportProcessEnv = builder.reportProcessEnv;

        cloudControlCenter = new CloudControlManager(this.storageManager);
        emergencyCloudControl = new EmergencyCloudControlManager(this.storageManager);

        switcherController = new PermissionManager(this.storageManager, builder.switcherDefaultValues);

        // isTeemoProcess is constant false, so this picks the app-process callbacks.
        this.activityLifecycleCallbacks = this.isTeemoProcess() ?
                new TeemoProcessLifecycleCallbacks() :
                new AppProcessLifecycleCallbacks();

        this.contentProviderPlugins = new HashMap<>();

        // easyMode mirrors the builder's debugEnvSyncMode setting.
        easyMode = builder.debugEnvSyncMode;

        this.baseMode = builder.baseMode;
        // The builder's array is copied, so changes the caller makes to it after setup do not
        // reach this context.
        if (builder.privacyControls != null) {
            this.privacyControls = Arrays.copyOf(builder.privacyControls, builder.privacyControls.length);
        } else {
            final boolean[] privacyControls = new boolean[PrivacyControl.values().length];
            PrivacyControl.setDefaultPrivacyControls(privacyControls);
            this.privacyControls = privacyControls;
        }
        if (builder.sensitiveDataControls != null) {
            this.sensitiveDataControls = Arrays.copyOf(builder.sensitiveDataControls, builder.sensitiveDataControls.length);
        } else {
            // An all-zero array, so every sensitive datum maps to the first SensitiveDataControl
            // constant.
            this.sensitiveDataControls = new int[SensitiveData.values().length];
        }
        // GDPR is checked here only when base mode is off and C_GID is on in this context's
        // privacy array (the builder's copy, or the defaults when the builder set none).
        inGdpr = !baseMode && this.privacyControls[PrivacyControl.C_GID.ordinal()] ? GDPRManager.isInGDPR(context) : false;
    }

    // Publishes the context before any initialization runs. The holder is set first, then stored
    // statically and on the provider under the class lock. A null holder in the builder throws
    // NullPointerException here. setup returns as soon as the thread starts, so callers may see
    // the context before isInitialized is true.
    private static TeemoContext create(Builder builder) {
        TeemoContext teemoContext = new TeemoContext(builder);
        ITeemoContextHolder holder = builder.holder;
        holder.setTeemoContext(teemoContext);
        synchronized (TeemoContext.class) {
            contextHolder = holder;
            if (null != EventContentProvider.gInstance) {
                EventContentProvider.gInstance.teemoContextHolder = holder;
            }
        }
        // Runs on the init thread in this order: the caller's callback, registration with
        // EventDeviceInfoHelper, injection of the switcher observer into the controller, then the
        // process-observer notification.
        Runnable initTask = () -> {
            TeemoContextInitializer initializer = builder.initializer;
            if (null != initializer) {
                initializer.onInitialized(teemoContext);
            }
            EventDeviceInfoHelper.registerTeemoConfig(teemoContext);
            ObserverCenter observerCenter = teemoContext.getObserverCenter();
            teemoContext.switcherController.inject(observerCenter.switcherObserver);
            observerCenter.notifyProcessObserver();
        };
        // A new thread named MtAnalytics-init for each setup call; the task is wrapped in an
        // InitializerJob together with the context.
        Thread thread = new Thread(new InitializerJob(teemoContext, initTask), "MtAnalytics-init");
        thread.start();
        return teemoContext;
    }

    // Fields are package-private and read directly by the TeemoContext constructor. Each setup()
    // call builds a new context and replaces the statically published holder.
    public static class Builder {

        final Context context;

        final ITeemoContextHolder holder;

        TeemoContextInitializer initializer;

        Gid.GidProvider gidProvider;

        Gid.GidChangedCallback gidChangedCallback;

        Mdid.MdidChangedCallback mdidChangedCallback;

        Collector<Activity, ActivityParam> activityParamCollector;

        PageLifecycle<ObserverAtom<ActivityParam>> activityTask;

        PageLifecycle<ObserverAtom<ActivityParam>> activityPageInscriber;

        EventTracker eventTracker;

        PageTracker pageTracker;

        ArrayMap<Switcher, Boolean> switcherDefaultValues;

        /**
         * Credentials stay null or zero unless setAppKeys is called; in that case Config loads
         * them from resources.
         */
        String appKey;
        String rsaKey;
        String abSdkAesKey;
        String appPassword;
        short encryptVersion;
        byte abSdkAesVersion;

        boolean debugEnvSyncMode;
        /**
         * Location fetching is on unless the caller turns it off.
         */
        boolean enableAutoFetchLocation = true;
        boolean inMainProcess;
        boolean baseMode;

        /**
         * Null means the context fills in PrivacyControl defaults.
         */
        boolean[] privacyControls = null;

        /**
         * Null means an all-zero array sized to SensitiveData.
         */
        int[] sensitiveDataControls = null;

        boolean reportProcessEnv = false;

        /**
         * Selects both the test endpoint set and the test resource credentials in Config.
         */
        boolean inTest = false;

        public Builder(Context context, ITeemoContextHolder holder) {
            this.context = context;
            this.holder = holder;
        }

        public Builder setEventTracker(EventTracker eventTracker) {
            this.eventTracker = eventTracker;
            return this;
        }

        public Builder setPageTracker(PageTracker pageTracker) {
            this.pageTracker = pageTracker;
            return this;
        }

        public Builder setGidProvider(Gid.GidProvider gidProvider) {
            this.gidProvider = gidProvider;
            return this;
        }

        public Builder setGidChangedCallback(Gid.GidChangedCallback gidChangedCallback) {
            this.gidChangedCallback = gidChangedCallback;
            return this;
        }

        public Builder setMdidChangedCallback(Mdid.MdidChangedCallback mdidChangedCallback) {
            this.mdidChangedCallback = mdidChangedCallback;
            return this;
        }

        public Builder setActivityParamCollector(Collector<Activity, ActivityParam> paramCollector) {
            this.activityParamCollector = paramCollector;
            return this;
        }

        public Builder setActivityTask(PageLifecycle<ObserverAtom<ActivityParam>> activityTask) {
            this.activityTask = activityTask;
            return this;
        }

        public Builder setActivityPageInscriber(PageLifecycle<ObserverAtom<ActivityParam>> activityPageInscriber) {
            this.activityPageInscriber = activityPageInscriber;
            return this;
        }

        /**
         * An incomplete set of the first four values is discarded in favour of resources; the AB
         * key and version are handled as a separate pair.
         */
        public Builder setAppKeys(String appKey, String appPassword,
                                  String rsaKey, short encryptVersion, String abSdkAesKey, byte abSdkAesVersion) {
            this.appKey = appKey;
            this.appPassword = appPassword;
            this.rsaKey = rsaKey;
            this.encryptVersion = encryptVersion;
            this.abSdkAesKey = abSdkAesKey;
            this.abSdkAesVersion = abSdkAesVersion;
            return this;
        }

        public Builder setDebugEnvSyncMode(boolean syncMode) {
            this.debugEnvSyncMode = syncMode;
            return this;
        }

        public Builder setEnableAutoFetchLocation(boolean enabled) {
            this.enableAutoFetchLocation = enabled;
            return this;
        }

        public Builder setInMainProcess(boolean mainProcess) {
            this.inMainProcess = mainProcess;
            return this;
        }

        public Builder setReportProcessEnv(boolean reportProcessEnv) {
            this.reportProcessEnv = reportProcessEnv;
            return this;
        }

        /**
         * Stored by reference; the copy is taken when setup() builds the context.
         */
        public Builder setPrivacyControll(boolean[] privacyControls) {
            this.privacyControls = privacyControls;
            return this;
        }

        public Builder setSensitiveDataControl(int[] sensitiveDataControls) {
            this.sensitiveDataControls = sensitiveDataControls;
            return this;
        }

        public Builder setBaseMode(boolean baseMode) {
            this.baseMode = baseMode;
            return this;
        }

        public Builder setInTest(boolean inTest) {
            this.inTest = inTest;
            return this;
        }

        public Builder setSwitcherDefaultValue(ArrayMap<Switcher, Boolean> values) {
            switcherDefaultValues = values;
            return this;
        }

        public Builder setInitializer(TeemoContextInitializer initializer) {
            this.initializer = initializer;
            return this;
        }

        /**
         * Kept for API compatibility; the argument is ignored.
         */
        @Deprecated
        public Builder setDefaultNetworkSwitcher(boolean switcher) {
            //Ignore
            return this;
        }

        /**
         * Each call creates and publishes a new context and starts another init thread.
         */
        public TeemoContext setup() {
            return TeemoContext.create(this);
        }
    }

    // Called on the MtAnalytics-init thread, before the device-info registration and observer
    // wiring in create()'s task.
    public interface TeemoContextInitializer {
        void onInitialized(TeemoContext context);
    }

    // Looked up by provider name in callContentProviderPlugin, which passes its arguments through
    // and returns the plugin's Bundle.
    public interface IContentProviderPlugin {
        Bundle call(TeemoContext context, String fileProviderName, String method, Bundle argument);
    }
}
