package com.renvozo.library.analytics.sdk.logging;

/** The logging entry used by the extend and A/B packages; same output as sdk.utils.TeemoLog. */
public final class TeemoLog {
    private TeemoLog() {
    }

    public static void d(String tag, String msg, Object... args) {
        com.renvozo.library.analytics.sdk.utils.TeemoLog.d(tag, msg, args);
    }

    public static void w(String tag, String msg, Object... args) {
        com.renvozo.library.analytics.sdk.utils.TeemoLog.w(tag, msg, args);
    }

    public static void e(String tag, String msg, Object... args) {
        com.renvozo.library.analytics.sdk.utils.TeemoLog.e(tag, msg, args);
    }
}
