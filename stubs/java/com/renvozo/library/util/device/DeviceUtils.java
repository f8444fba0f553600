/*
 * Stand-in for the maker's util library (no registry serves it): device measures.
 */
package com.renvozo.library.util.device;

import android.content.res.Resources;

public class DeviceUtils {
    public static int dip2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
