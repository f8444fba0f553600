/*
 * Maps MessageItemBean objects to rows of the MESSAGE_ITEM_BEAN SQLite table through greenDAO's
 * AbstractDao, keyed by the String msgId rather than a numeric row id. Each column has one
 * position number, and four places must agree on it: the Properties ordinals, the column order in
 * createTable, the bindValues placeholder indices (ordinal plus one), and the readEntity cursor
 * offsets. Writes go through bindValues and reads come back through readKey and the two readEntity
 * overloads. Adding or reordering a column means changing every one of these together, or values
 * land in the wrong fields.
 */
package com.renvozo.skin.patient.data.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import com.renvozo.skin.patient.data.model.db.MessageItemBean;

/**
 * DAO for table "MESSAGE_ITEM_BEAN", written by hand in the greenDAO generator's form (no generator runs in this build).
 */
public class MessageItemBeanDao extends AbstractDao<MessageItemBean, String> {

    /**
     * The quoted table name in createTable and dropTable is the same literal, so renaming the
     * table means changing all three.
     */
    public static final String TABLENAME = "MESSAGE_ITEM_BEAN";

    /**
     * Properties of entity MessageItemBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 with the primary-key flag true makes msgId the entity key used by readKey,
         * getKey and hasKey; the ordinal must equal its createTable position and readEntity
         * offset.
         */
        public final static Property MsgId = new Property(0, String.class, "msgId", true, "MSG_ID");
        /**
         * This id is an ordinary NOT NULL long column, not the key, so greenDAO never writes the
         * SQLite rowId into it.
         */
        public final static Property Id = new Property(1, long.class, "id", false, "ID");
        public final static Property MineId = new Property(2, long.class, "mineId", false, "MINE_ID");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        public final static Property Title = new Property(4, String.class, "title", false, "TITLE");
        public final static Property Introduce = new Property(5, String.class, "introduce", false, "INTRODUCE");
        public final static Property Icon = new Property(6, String.class, "icon", false, "ICON");
        public final static Property Content = new Property(7, String.class, "content", false, "CONTENT");
        /**
         * Time is a long stored as INTEGER; the int fields that follow are also INTEGER columns
         * but are read back with getInt.
         */
        public final static Property Time = new Property(8, long.class, "time", false, "TIME");
        public final static Property Count = new Property(9, int.class, "count", false, "COUNT");
        public final static Property IsMe = new Property(10, int.class, "isMe", false, "IS_ME");
        public final static Property MsgCloseStatus = new Property(11, int.class, "msgCloseStatus", false, "MSG_CLOSE_STATUS");
        public final static Property DiagnosisStatus = new Property(12, int.class, "diagnosisStatus", false, "DIAGNOSIS_STATUS");
    }


    public MessageItemBeanDao(DaoConfig config) {
        super(config);
    }

    public MessageItemBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it on
        // a database that already has the table does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The primitive fields are NOT NULL while the String columns other than MSG_ID allow NULL,
        // which matches the null checks in bindValues and the isNull checks in readEntity.
        db.execSQL("CREATE TABLE " + constraint + "\"MESSAGE_ITEM_BEAN\" (" + //
                "\"MSG_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: msgId
                "\"ID\" INTEGER NOT NULL ," + // 1: id
                "\"MINE_ID\" INTEGER NOT NULL ," + // 2: mineId
                "\"NAME\" TEXT ," + // 3: name
                "\"TITLE\" TEXT ," + // 4: title
                "\"INTRODUCE\" TEXT ," + // 5: introduce
                "\"ICON\" TEXT ," + // 6: icon
                "\"CONTENT\" TEXT ," + // 7: content
                "\"TIME\" INTEGER NOT NULL ," + // 8: time
                "\"COUNT\" INTEGER NOT NULL ," + // 9: count
                "\"IS_ME\" INTEGER NOT NULL ," + // 10: isMe
                "\"MSG_CLOSE_STATUS\" INTEGER NOT NULL ," + // 11: msgCloseStatus
                "\"DIAGNOSIS_STATUS\" INTEGER NOT NULL);"); // 12: diagnosisStatus
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, SQLite rejects DROP TABLE on a missing table and execSQL throws.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MESSAGE_ITEM_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MessageItemBean entity) {
        // Clearing first matters because a null String field skips its bind; without the clear, a
        // reused statement would keep the previous entity's value in that placeholder instead of
        // NULL.
        stmt.clearBindings();

        // A null msgId leaves placeholder 1 NULL, which the NOT NULL primary key on MSG_ID
        // rejects, so callers must set msgId before inserting.
        String msgId = entity.getMsgId();
        if (msgId != null) {
            stmt.bindString(1, msgId);
        }
        // Primitive getters cannot return null, so these values are bound without a check.
        stmt.bindLong(2, entity.getId());
        stmt.bindLong(3, entity.getMineId());

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(5, title);
        }

        String introduce = entity.getIntroduce();
        if (introduce != null) {
            stmt.bindString(6, introduce);
        }

        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(7, icon);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(8, content);
        }
        // Placeholders 9 to 13 are the ordinals 8 to 12 plus one, because SQLite binding indices
        // start at 1.
        stmt.bindLong(9, entity.getTime());
        stmt.bindLong(10, entity.getCount());
        stmt.bindLong(11, entity.getIsMe());
        stmt.bindLong(12, entity.getMsgCloseStatus());
        stmt.bindLong(13, entity.getDiagnosisStatus());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MessageItemBean entity) {
        // Same bindings as the DatabaseStatement overload for the plain Android statement type; a
        // column change must be made in both.
        stmt.clearBindings();

        String msgId = entity.getMsgId();
        if (msgId != null) {
            stmt.bindString(1, msgId);
        }
        stmt.bindLong(2, entity.getId());
        stmt.bindLong(3, entity.getMineId());

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(5, title);
        }

        String introduce = entity.getIntroduce();
        if (introduce != null) {
            stmt.bindString(6, introduce);
        }

        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(7, icon);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(8, content);
        }
        stmt.bindLong(9, entity.getTime());
        stmt.bindLong(10, entity.getCount());
        stmt.bindLong(11, entity.getIsMe());
        stmt.bindLong(12, entity.getMsgCloseStatus());
        stmt.bindLong(13, entity.getDiagnosisStatus());
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key sits at the first column of this entity's block; a NULL there gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public MessageItemBean readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row: with offset 0 msgId is
        // read from column 0 and diagnosisStatus from 12, and with offset 5 they come from 5 and
        // 17. The argument order must match the MessageItemBean constructor.
        MessageItemBean entity = new MessageItemBean( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // msgId
            cursor.getLong(offset + 1), // id
            cursor.getLong(offset + 2), // mineId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // name
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // title
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // introduce
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // icon
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // content
            cursor.getLong(offset + 8), // time
            cursor.getInt(offset + 9), // count
            cursor.getInt(offset + 10), // isMe
            cursor.getInt(offset + 11), // msgCloseStatus
            cursor.getInt(offset + 12) // diagnosisStatus
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, MessageItemBean entity, int offset) {
        // Refills an existing instance in place, using the same offsets as the constructing
        // overload.
        entity.setMsgId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setId(cursor.getLong(offset + 1));
        entity.setMineId(cursor.getLong(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTitle(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setIntroduce(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setIcon(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setContent(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setTime(cursor.getLong(offset + 8));
        entity.setCount(cursor.getInt(offset + 9));
        entity.setIsMe(cursor.getInt(offset + 10));
        entity.setMsgCloseStatus(cursor.getInt(offset + 11));
        entity.setDiagnosisStatus(cursor.getInt(offset + 12));
    }

    @Override
    protected final String updateKeyAfterInsert(MessageItemBean entity, long rowId) {
        // The key is the text msgId supplied by the caller, so the rowId SQLite assigns is ignored
        // and the entity is left unchanged.
        return entity.getMsgId();
    }

    @Override
    public String getKey(MessageItemBean entity) {
        // A null entity yields a null key instead of an exception.
        if (entity != null) {
            return entity.getMsgId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MessageItemBean entity) {
        // Unlike getKey, this reads the entity directly, so entity must not be null here.
        return entity.getMsgId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
