package com.renvozo.library.analytics.base.content;

/** Permission switches; cloud-control-only ones are decided by cloud control, not by the app. */
public enum Switcher {
    NETWORK("network", false),
    APP_LIST("app_list", true),
    LOCATION("location", true);

    private final String name;
    private final boolean cloudControlOnly;

    Switcher(String name, boolean cloudControlOnly) {
        this.name = name;
        this.cloudControlOnly = cloudControlOnly;
    }

    public String getName() {
        return name;
    }

    public boolean isCloudControlOnly() {
        return cloudControlOnly;
    }
}
