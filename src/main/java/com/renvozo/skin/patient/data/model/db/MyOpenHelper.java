package com.renvozo.skin.patient.data.model.db;

import android.content.Context;

import com.renvozo.skin.patient.data.db.dao.DaoMaster;

import org.greenrobot.greendao.database.Database;

/**
 * Opens the per-user message database. Only schema version 1 exists so far; a newer version
 * drops and recreates the tables.
 */
public class MyOpenHelper extends DaoMaster.OpenHelper {
    public MyOpenHelper(Context context, String name) {
        super(context, name);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        DaoMaster.dropAllTables(db, true);
        onCreate(db);
    }
}
