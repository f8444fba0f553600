package com.renvozo.library.analytics.sdk.lifecycle;

/** Activity callbacks for a separate analytics process (not used: analytics runs in the app process). */
public class TeemoProcessLifecycleCallbacks extends AppProcessLifecycleCallbacks {
}
