/*
 * Contract for a component that reports whether its deferred setup has run.
 */
package com.renvozo.library.analytics.base.job;

public interface Initializer {
    boolean isInitialized();

    void startInitialization();
}
