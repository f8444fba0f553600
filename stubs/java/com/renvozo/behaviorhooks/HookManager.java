/*
 * Stand-in for the maker's privacy-hook library (it watches calls to device identifiers on a
 * real device): nothing to hook here.
 */
package com.renvozo.behaviorhooks;

import android.content.Context;

public class HookManager {
    public static void initMiit(Context context) {
    }
}
