/*
 * Contract for a component that is handed the ObserverSubject it will use.
 */
package com.renvozo.library.analytics.base.observer;

public interface ObserverOwner<T> {
    void inject(ObserverSubject<T> subject);
}
