/*
 * Wraps a value so callers read it the same way whether it is held strongly or through a weak
 * reference.
 */
package com.renvozo.library.account.open;

import java.lang.ref.WeakReference;

/**
 * A reference held either strongly or weakly.
 */
public class AccountObjectReference<T> {
    private final T strong;
    private final WeakReference<T> weak;

    /**
     * Each factory sets exactly one of the two fields and leaves the other null.
     */
    private AccountObjectReference(T strong, WeakReference<T> weak) {
        this.strong = strong;
        this.weak = weak;
    }

    public static <T> AccountObjectReference<T> makeStrongRef(T o) {
        return new AccountObjectReference<>(o, null);
    }

    public static <T> AccountObjectReference<T> makeWeakRef(T o) {
        return new AccountObjectReference<>(null, new WeakReference<>(o));
    }

    public T get() {
        // A weak reference returns null once its value has been collected, so callers must handle
        // null.
        return weak == null ? strong : weak.get();
    }

    public boolean isRefStrong() {
        // Decides strength only by whether a weak reference exists.
        return weak == null;
    }
}
