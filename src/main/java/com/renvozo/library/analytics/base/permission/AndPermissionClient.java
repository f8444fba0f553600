/*
 * Checks whether this process holds a named Android permission by asking the context with the
 * current process and user ids; a null context counts as not granted.
 */
package com.renvozo.library.analytics.base.permission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

public final class AndPermissionClient {
    private AndPermissionClient() {
    }

    public static boolean isPermissionEnable(Context context, String permission) {
        return context != null && context.checkPermission(permission, Process.myPid(), Process.myUid())
                == PackageManager.PERMISSION_GRANTED;
    }
}
