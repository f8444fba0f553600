/*
 * Keeps the on/off state of SDK switchers as a JSON object persisted under one storage key, plus
 * an in-memory set of switcher names enabled at runtime. Startup loads or creates the JSON. After
 * that, isSwitchOn and the add/clear tasks first reload when the stored string differs from the
 * one last loaded. Add and clear run on the job scheduler and change the set, and at init start
 * also the JSON. They then persist the whole JSON and notify injected observers only when
 * something changed. A switcher counts as on if its name is in the set, else by its JSON value,
 * else by its default.
 */
package com.renvozo.library.analytics.sdk.content;

import android.text.TextUtils;
import android.util.ArrayMap;

import com.renvozo.library.analytics.base.content.Switcher;
import com.renvozo.library.analytics.base.job.Initializer;
import com.renvozo.library.analytics.base.job.InitializerChecker;
import com.renvozo.library.analytics.base.job.JobScheduler;
import com.renvozo.library.analytics.base.observer.ObserverOwner;
import com.renvozo.library.analytics.base.observer.ObserverSubject;
import com.renvozo.library.analytics.base.observer.PermissionObserver;
import com.renvozo.library.analytics.base.storage.Persistence;
import com.renvozo.library.analytics.base.storage.StorageManager;
import com.renvozo.library.analytics.base.utils.JsonUtil;
import com.renvozo.library.analytics.base.utils.StringUtil;
import com.renvozo.library.analytics.sdk.job.JobEngine;
import com.renvozo.library.analytics.sdk.utils.TeemoLog;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

/**
 * 主要维护权限相关的内容
 * <p/>
 * 父类包含了未初始化的状态，如果不是初始化完成的状态，所有功能不可用.
 */
public class PermissionManager extends InitializerChecker implements Initializer, ObserverOwner<PermissionObserver> {
    /**
     * 权限相关存储管理
     */
    private final StorageManager storageManager;
    /**
     * 所有的开关的默认状态
     */
    private final ArrayMap<Switcher, Boolean> switcherStates;

    /**
     * json格式维护的开关信息,在初始化时加载
     */
    private volatile JsonUtil.JsonIgnoreErrorWrapper switcherWrapper;
    /**
     * 表示开启的开关名,在这个里面的开关生效
     */
    private volatile Set<String> enabledSwitchNames = Collections.synchronizedSet(new HashSet<String>());
    /**
     * 记录最近加载的状态,避免重复的加载
     */
    private volatile String lastSwitcherJson;
    /**
     * 权限管理的观察者对象
     */
    private ObserverSubject<PermissionObserver> observerSubject;

    /**
     * 构造函数
     *
     * @param storageManager 存储管理器,内部针对系统参数存储提供能力.
     * @param switchers      开关初始状态
     */
    public PermissionManager(StorageManager storageManager, ArrayMap<Switcher, Boolean> switchers) {
        this.storageManager = storageManager;
        // The given map is used as is, so the NETWORK default put below also lands in the caller's
        // map; a null map becomes an empty one.
        this.switcherStates = switchers == null ? new ArrayMap<Switcher, Boolean>(0) : switchers;
        // 未指定网络开关时默认开启
        if (this.switcherStates.get(Switcher.NETWORK) == null) {
            this.switcherStates.put(Switcher.NETWORK, true);
        }
    }

    /**
     * 通知观察者开关发生了变化
     *
     * @param switchers 需要通知的开关信息
     */
    public void notifySwitcherChanged(Switcher... switchers) {
        notifyObservers(switchers);
    }

    /**
     * The task checks the init state and reloads from storage if the stored string changed, so the
     * edit starts from the current stored state. It persists and notifies only when clearSwitchers
     * reports a change.
     */
    void postClearSwitchers(final boolean isInitStart, final Switcher... switchers) {
        getScheduler().post(new Runnable() {
            @Override
            public void run() {
                checkInitializationState();
                refreshIfChanged();
                if (clearSwitchers(isInitStart, switchers)) {
                    persistState();
                    notifyObservers(switchers);
                }
            }
        });
    }

    /**
     * Cloud-control-only switchers are skipped. Each other name is dropped from the runtime set;
     * with isInitStart, its JSON value (the default when the key is absent) is also forced to
     * false. Example: NETWORK with default true and no JSON key reads true, is written as false,
     * and counts as a change even if the name was not in the set.
     */
    boolean clearSwitchers(boolean isInitStart, Switcher... switchers) {
        boolean hasChanged = false;
        for (Switcher item : switchers) {
            if (!item.isCloudControlOnly()) {
                boolean storedValue = false;
                hasChanged |= enabledSwitchNames.remove(item.getName());
                if (isInitStart) {
                    // Local copy of the volatile field, so the read and the write below use one
                    // wrapper even if a reload swaps it.
                    final JsonUtil.JsonIgnoreErrorWrapper safeWrapper = switcherWrapper;
                    storedValue = safeWrapper.getBoolean(item.getName(), getSwitcherState(item));
                    if (storedValue) {
                        safeWrapper.put(item.getName(), false);
                        hasChanged = true;
                    }
                }
            }
        }
        return hasChanged;
    }

    public void postAddSwitchers(final boolean isInitStart, final Switcher... switchers) {
        getScheduler().post(new Runnable() {
            @Override
            public void run() {
                checkInitializationState();
                refreshIfChanged();
                if (addSwitchers(isInitStart, switchers)) {
                    persistState();
                    notifyObservers(switchers);
                }
            }
        });
    }

    /**
     * Mirror of clearSwitchers: adds names to the runtime set and, with isInitStart, writes true
     * into the JSON when the stored value, or the default when absent, is false.
     */
    boolean addSwitchers(boolean isInitStart, Switcher... switchers) {
        boolean hasChanged = false;

        for (Switcher item : switchers) {
            if (!item.isCloudControlOnly()) {
                boolean storedValue = false;
                hasChanged |= enabledSwitchNames.add(item.getName());
                if (isInitStart) {
                    final JsonUtil.JsonIgnoreErrorWrapper safeWrapper = switcherWrapper;
                    storedValue = safeWrapper.getBoolean(item.getName(), getSwitcherState(item));
                    if (!storedValue) {
                        safeWrapper.put(item.getName(), true);
                        hasChanged = true;
                    }
                }
            }
        }

        return hasChanged;
    }

    /**
     * Default from the constructor map; switchers missing from it count as off.
     */
    private boolean getSwitcherState(Switcher type) {
        Boolean state = switcherStates.get(type);
        return state != null ? state : false;
    }

    private void notifyObservers(Switcher... switchers) {
        // Nothing is sent before inject has been called or while the subject has no observers.
        ObserverSubject<PermissionObserver> safeObserverSubject = observerSubject;
        if (safeObserverSubject != null && safeObserverSubject.getObserverCount() > 0) {
            safeObserverSubject.getObserverDelegate().onSwitcherChanged(switchers);
        }
    }

    JobScheduler getScheduler() {
        return JobEngine.scheduler();
    }

    @Override
    public void inject(ObserverSubject<PermissionObserver> observerSubject) {
        this.observerSubject = observerSubject;
    }

    /**
     * 开关是否开启
     *
     * @param type 类型
     * @return true 表示当前开关是开着的.
     */
    public boolean isSwitchOn(Switcher type) {
        checkInitializationState();
        refreshIfChanged();
        final JsonUtil.JsonIgnoreErrorWrapper safeWrapper = switcherWrapper;
        // The runtime set wins; otherwise a missing JSON key falls back to the constructor
        // default. So a switcher cleared without isInitStart still reads on when its JSON value or
        // default is true.
        return enabledSwitchNames.contains(type.getName()) || safeWrapper.getBoolean(type.getName(), getSwitcherState(type));
    }

    @Override
    public boolean isInitialized() {
        // Becomes true once loadPermissionState has assigned the wrapper.
        return !isStateMissing();
    }

    boolean isStateMissing() {
        return switcherWrapper == null;
    }

    @Override
    public void startInitialization() {
        // State is loaded before the parent's startInitialization runs.
        loadPermissionState();
        super.startInitialization();
    }

    void loadPermissionState() {
        // lastSwitcherJson records the exact string loaded or written, so that refreshIfChanged
        // can tell when storage differs.
        final String loadedJson = storageManager.get(Persistence.PERMISSION_SWITCHER);
        if (!TextUtils.isEmpty(loadedJson)) {
            switcherWrapper = JsonUtil.with(loadedJson);
            // A change is reported only when at least one switcher was written. The rewritten JSON
            // then becomes the cached string and is saved back only from the main process.
            if (applySwitchers(switcherWrapper, true)) {
                String completeJson = lastSwitcherJson = switcherWrapper.toString();
                TeemoContext teemoContext = TeemoContext.instance();
                if (teemoContext != null && teemoContext.isMainProcess()) {
                    storageManager.put(Persistence.PERMISSION_SWITCHER, completeJson);
                }
            } else {
                lastSwitcherJson = loadedJson;
            }
        } else {
            // Nothing stored yet, so an empty JSON object is used. The wrapper field is assigned
            // last, so isStateMissing stays true until lastSwitcherJson is set.
            final JSONObject jsonObject = new JSONObject();
            JsonUtil.JsonIgnoreErrorWrapper safeWrapper = JsonUtil.with(jsonObject);
            applySwitchers(safeWrapper, true);
            lastSwitcherJson = safeWrapper.toString();
            switcherWrapper = safeWrapper;
        }
    }

    private void refreshIfChanged() {
        String potentialJson = storageManager.get(Persistence.PERMISSION_SWITCHER);
        // An empty or missing stored value keeps the in-memory state instead of wiping it.
        if (TextUtils.isEmpty(potentialJson)) {
            return;
        }
        if (!StringUtil.equal(potentialJson, lastSwitcherJson)) {
            loadPermissionState();
        }
    }

    /**
     * With isInitStart, each given switcher is written with its default (false when unknown) and
     * counts as a change. Otherwise a switcher is written only when it has a default that differs
     * from its JSON value, a missing key reading as false. Example: default true and no key writes
     * true; default false and no key writes nothing.
     */
    private boolean applySwitchers(JsonUtil.JsonIgnoreErrorWrapper safeWrapper, boolean isInitStart, Switcher... switchers) {
        if (safeWrapper == null) {
            TeemoLog.e("PERM", "unknown json null");
            return false;
        }
        boolean hasChanged = false;
        for (Switcher switcher : switchers) {
            if (isInitStart) {
                Boolean defaultState = switcherStates.get(switcher);
                boolean neoDefaultState = defaultState != null ? defaultState : false;
                safeWrapper.put(switcher.getName(), neoDefaultState);
                hasChanged = true;
            } else {
                Boolean defaultState = switcherStates.get(switcher);
                if (defaultState != null && defaultState != safeWrapper.getBoolean(switcher.getName(), false)) {
                    safeWrapper.put(switcher.getName(), defaultState.booleanValue());
                    hasChanged = true;
                }
            }
        }
        return hasChanged;
    }

    void persistState() {
        if (isStateMissing()) {
            return;
        }
        // Writes the whole JSON over whatever is stored; it is skipped while no state is loaded.
        final JSONObject json = switcherWrapper.get();
        storageManager.put(Persistence.PERMISSION_SWITCHER, json.toString());
    }
}
