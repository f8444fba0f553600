package com.renvozo.library.analytics.sdk.db;

import android.content.Context;

import java.io.File;

/** Creates the copy of the event store kept on external storage for inspection. */
final class DatabaseHelperFactory {
    private DatabaseHelperFactory() {
    }

    static DatabaseHelper create(Context context) {
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            return null;
        }
        return new DatabaseHelper(context, new File(dir, "teemo_test.db").getPath());
    }
}
