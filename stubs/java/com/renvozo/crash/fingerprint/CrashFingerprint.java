/*
 * Stand-in for the maker's crash-fingerprint library (a crash-reporting service this machine
 * lacks): nothing is collected.
 */
package com.renvozo.crash.fingerprint;

import android.content.Context;

public class CrashFingerprint {
    public static void init(Context context) {
    }
}
