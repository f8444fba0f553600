/*
 * Stand-in for the maker's push client: the start options, kept as given.
 */
package com.renvozo.pushkit.sdk;

import com.renvozo.pushkit.sdk.info.PushChannel;

import java.util.ArrayList;
import java.util.List;

public class InitOptions {
    boolean showLog;
    boolean openTest;
    boolean useHttpSig;
    String flavor;
    String country;
    String appLang;
    String gid;
    final List<PushChannel> lazyInit = new ArrayList<>();

    public InitOptions setShowLog(boolean showLog) {
        this.showLog = showLog;
        return this;
    }

    public InitOptions setOpenTest(boolean openTest) {
        this.openTest = openTest;
        return this;
    }

    public InitOptions setUseHttpSig(boolean useHttpSig) {
        this.useHttpSig = useHttpSig;
        return this;
    }

    public InitOptions setFlavor(String flavor) {
        this.flavor = flavor;
        return this;
    }

    public InitOptions setCountry(String country) {
        this.country = country;
        return this;
    }

    public InitOptions setAppLang(String appLang) {
        this.appLang = appLang;
        return this;
    }

    public InitOptions setGID(String gid) {
        this.gid = gid;
        return this;
    }

    public InitOptions addLazyInit(PushChannel channel) {
        lazyInit.add(channel);
        return this;
    }
}
