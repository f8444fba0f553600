/*
 * Contract reporting whether the app-list cloud switch is on.
 */
package com.renvozo.library.analytics.sdk.contract;

public interface CloudControlCenter {
    boolean isAppListOn();
}
