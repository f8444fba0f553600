package com.renvozo.library.analytics.base.observer;

/** Observers of type T behind one delegate that forwards to all of them. */
public interface ObserverSubject<T> {
    int getObserverCount();

    T getObserverDelegate();
}
