package com.renvozo.library.analytics;

/** Network monitoring: holds the listener set by TeemoExtend.openMonitor. */
public final class TeemoMonitor {
    private static volatile NetMonitorListener netMonitorListener;

    private TeemoMonitor() {
    }

    public static void setNetMonitorListener(NetMonitorListener listener) {
        netMonitorListener = listener;
    }

    public interface NetMonitorListener {
    }
}
