/*
 * Callback told about one or more Switcher values at once.
 */
package com.renvozo.library.analytics.base.observer;

import com.renvozo.library.analytics.base.content.Switcher;

public interface PermissionObserver {
    void onSwitcherChanged(Switcher... switchers);
}
