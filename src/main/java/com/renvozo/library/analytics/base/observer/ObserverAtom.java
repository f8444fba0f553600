package com.renvozo.library.analytics.base.observer;

/** A single observation carrying a parameter of type T. */
public interface ObserverAtom<T> {
}
