/*
 * Null-tolerant string equality: two nulls are equal, and a null never equals a string.
 */
package com.renvozo.library.analytics.base.utils;

import android.text.TextUtils;

public final class StringUtil {
    private StringUtil() {
    }

    public static boolean equal(String a, String b) {
        return TextUtils.equals(a, b);
    }
}
