/*
 * Lazily opens one process-wide DaoSession over a SQLite file named after a phone number, so each
 * phone gets its own database. initDao(phone) uses the phone it is given. initDao() reads the
 * stored phone from UserManager and falls back to an empty prefix, which gives the plain file
 * "meitupatient.db". The first call fixes which file is open, and later calls return that same
 * instance whatever phone they pass until setSingleton replaces it.
 */
package com.renvozo.skin.patient.data;

import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.renvozo.skin.patient.AppContext;
import com.renvozo.skin.patient.data.db.dao.DaoMaster;
import com.renvozo.skin.patient.data.db.dao.DaoSession;
import com.renvozo.skin.patient.data.model.db.MyOpenHelper;

public class DaoManager {

    private static volatile DaoManager singleton;

    /**
     * Swaps the shared instance and closes this instance's connection. Passing null makes the next
     * initDao open a database again, for example one for a different phone.
     */
    public void setSingleton(DaoManager daoManager){
        singleton = daoManager;

        if (db != null){
            db.close();
        }

    }

    DaoSession daoSession;
    SQLiteDatabase db;
    private DaoManager(String phone){
        // 每个手机号使用单独的数据库文件
        MyOpenHelper helper = new MyOpenHelper(AppContext.getContext(),phone + "meitupatient.db");
        db = helper.getWritableDatabase();
        DaoMaster daoMaster = new DaoMaster(db);// 注意：该数据库连接属于 DaoMaster，所以多个 Session 指的是相同的数据库连接。
        daoSession = daoMaster.newSession();
    }

    /**
     * Double-checked locking on the volatile field means concurrent first calls build only one
     * instance.
     */
    public static DaoManager initDao(String phone){
        if (singleton == null) {
            synchronized (DaoManager.class) {
                if (singleton == null) {
                    singleton = new DaoManager(phone);
                }
            }
        }
        return singleton;

    }


    public static DaoManager initDao() {
        if (singleton == null) {
            synchronized (DaoManager.class) {
                if (singleton == null) {
                    String phone = UserManager.getInstance().getUserPhone();
                    if (!TextUtils.isEmpty(phone)){
                        singleton = new DaoManager(phone);
                    }else {
                        singleton = new DaoManager("");
                    }

                }
            }
        }

        return singleton;
    }

    public DaoSession getDaoSession(){
        return daoSession;
    }
}
