/*
 * Contract reporting whether the urgent location switch is on.
 */
package com.renvozo.library.analytics.sdk.contract;

public interface EmergencyCloudControl {
    boolean isLocaltionOn();
}
