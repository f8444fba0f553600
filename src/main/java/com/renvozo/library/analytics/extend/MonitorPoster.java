package com.renvozo.library.analytics.extend;

import com.renvozo.library.analytics.TeemoMonitor;

/** The network monitor listener TeemoExtend.openMonitor installs (the app reports no requests). */
final class MonitorPoster implements TeemoMonitor.NetMonitorListener {
    private static final MonitorPoster INSTANCE = new MonitorPoster();

    static MonitorPoster getInstance() {
        return INSTANCE;
    }
}
