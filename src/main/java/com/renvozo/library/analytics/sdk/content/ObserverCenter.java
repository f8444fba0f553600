/*
 * Holds the switcher observers of one analytics context in a SwitcherSubject. That subject both
 * keeps the list and acts as the single PermissionObserver that fans a change out to it.
 * notifyProcessObserver sends every Switcher value through it.
 */
package com.renvozo.library.analytics.sdk.content;

import com.renvozo.library.analytics.base.content.Switcher;
import com.renvozo.library.analytics.base.observer.ObserverSubject;
import com.renvozo.library.analytics.base.observer.PermissionObserver;

import java.util.concurrent.CopyOnWriteArrayList;

/** Observers of one analytics context. */
public class ObserverCenter {
    public final SwitcherSubject switcherObserver = new SwitcherSubject();

    /** Tells switcher observers the state of every switcher once the process has loaded it. */
    public void notifyProcessObserver() {
        // With no observers, no values array is built.
        if (switcherObserver.getObserverCount() > 0) {
            switcherObserver.onSwitcherChanged(Switcher.values());
        }
    }

    /** Forwards switcher changes to every added observer. */
    public static final class SwitcherSubject implements ObserverSubject<PermissionObserver>, PermissionObserver {
        /**
         * Copy-on-write, so an observer added during a notification does not disturb the running
         * loop.
         */
        private final CopyOnWriteArrayList<PermissionObserver> observers = new CopyOnWriteArrayList<>();

        public void addObserver(PermissionObserver observer) {
            // Adding the same observer twice keeps one entry, so it is told once per change.
            observers.addIfAbsent(observer);
        }

        @Override
        public int getObserverCount() {
            return observers.size();
        }

        @Override
        public PermissionObserver getObserverDelegate() {
            // The subject is its own delegate, so calling it notifies every added observer.
            return this;
        }

        @Override
        public void onSwitcherChanged(Switcher... switchers) {
            for (PermissionObserver observer : observers) {
                observer.onSwitcherChanged(switchers);
            }
        }
    }
}
