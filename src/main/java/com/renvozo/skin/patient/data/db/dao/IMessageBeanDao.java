/*
 * Maps IMessageBean to the IMESSAGE_BEAN table. Properties names the 16 columns with their
 * ordinals, and createTable and dropTable manage the table. bindValues writes an entity into an
 * insert or update statement, and readEntity builds or refills one from a cursor row. Every method
 * shares one column order: ordinal n is bind index n+1 and cursor column offset+n. Adding, moving
 * or removing a column means changing Properties, the CREATE statement, both bindValues and both
 * readEntity together. The key is the nullable Long row id.
 */
package com.renvozo.skin.patient.data.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import com.renvozo.skin.patient.data.model.db.IMessageBean;

/**
 * DAO for table "IMESSAGE_BEAN", written by hand in the greenDAO generator's form (no generator runs in this build).
 */
public class IMessageBeanDao extends AbstractDao<IMessageBean, Long> {

    public static final String TABLENAME = "IMESSAGE_BEAN";

    /**
     * Properties of entity IMessageBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key, a boxed Long so a new entity can hold null until the
         * insert assigns it. Its column is named _id, not ID.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Properties typed with primitives map to NOT NULL INTEGER columns; String properties map
         * to nullable TEXT columns.
         */
        public final static Property MsgId = new Property(1, long.class, "msgId", false, "MSG_ID");
        public final static Property SenderId = new Property(2, long.class, "senderId", false, "SENDER_ID");
        public final static Property ReceivedId = new Property(3, long.class, "receivedId", false, "RECEIVED_ID");
        public final static Property SendAt = new Property(4, long.class, "sendAt", false, "SEND_AT");
        public final static Property CreateAt = new Property(5, long.class, "createAt", false, "CREATE_AT");
        public final static Property LayoutType = new Property(6, int.class, "layoutType", false, "LAYOUT_TYPE");
        public final static Property MsgType = new Property(7, int.class, "msgType", false, "MSG_TYPE");
        public final static Property Content = new Property(8, String.class, "content", false, "CONTENT");
        public final static Property Ext = new Property(9, String.class, "ext", false, "EXT");
        public final static Property Url = new Property(10, String.class, "url", false, "URL");
        public final static Property LocalUrl = new Property(11, String.class, "localUrl", false, "LOCAL_URL");
        public final static Property FileName = new Property(12, String.class, "fileName", false, "FILE_NAME");
        public final static Property ReadState = new Property(13, int.class, "readState", false, "READ_STATE");
        public final static Property SendState = new Property(14, int.class, "sendState", false, "SEND_STATE");
        public final static Property AudioTime = new Property(15, int.class, "audioTime", false, "AUDIO_TIME");
    }


    public IMessageBeanDao(DaoConfig config) {
        super(config);
    }

    public IMessageBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS and does nothing
        // on an existing table; with false it fails if the table is already there.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The columns must follow the Properties ordinals exactly, since statements bind and
        // cursors read by position.
        db.execSQL("CREATE TABLE " + constraint + "\"IMESSAGE_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"MSG_ID\" INTEGER NOT NULL ," + // 1: msgId
                "\"SENDER_ID\" INTEGER NOT NULL ," + // 2: senderId
                "\"RECEIVED_ID\" INTEGER NOT NULL ," + // 3: receivedId
                "\"SEND_AT\" INTEGER NOT NULL ," + // 4: sendAt
                "\"CREATE_AT\" INTEGER NOT NULL ," + // 5: createAt
                "\"LAYOUT_TYPE\" INTEGER NOT NULL ," + // 6: layoutType
                "\"MSG_TYPE\" INTEGER NOT NULL ," + // 7: msgType
                "\"CONTENT\" TEXT ," + // 8: content
                "\"EXT\" TEXT ," + // 9: ext
                "\"URL\" TEXT ," + // 10: url
                "\"LOCAL_URL\" TEXT ," + // 11: localUrl
                "\"FILE_NAME\" TEXT ," + // 12: fileName
                "\"READ_STATE\" INTEGER NOT NULL ," + // 13: readState
                "\"SEND_STATE\" INTEGER NOT NULL ," + // 14: sendState
                "\"AUDIO_TIME\" INTEGER NOT NULL);"); // 15: audioTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // For example, dropTable(db, true) runs DROP TABLE IF EXISTS "IMESSAGE_BEAN", which does
        // not fail when the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"IMESSAGE_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, IMessageBean entity) {
        // Clears values left from the previous entity when the prepared statement is reused, so
        // any index skipped below stays NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves index 1 unbound, so SQLite assigns a new row id to the AUTOINCREMENT
        // column. For example, an entity with a null id inserted as row 42 ends with id 42 once
        // updateKeyAfterInsert runs.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Bind indexes are 1-based, one above the Properties ordinal: msgId has ordinal 1 and
        // binds at 2, and audioTime has ordinal 15 and binds at 16.
        stmt.bindLong(2, entity.getMsgId());
        stmt.bindLong(3, entity.getSenderId());
        stmt.bindLong(4, entity.getReceivedId());
        stmt.bindLong(5, entity.getSendAt());
        stmt.bindLong(6, entity.getCreateAt());
        stmt.bindLong(7, entity.getLayoutType());
        stmt.bindLong(8, entity.getMsgType());

        String content = entity.getContent();
        // A null string is not bound, so it reaches the nullable TEXT column as NULL.
        if (content != null) {
            stmt.bindString(9, content);
        }

        String ext = entity.getExt();
        if (ext != null) {
            stmt.bindString(10, ext);
        }

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(11, url);
        }

        String localUrl = entity.getLocalUrl();
        if (localUrl != null) {
            stmt.bindString(12, localUrl);
        }

        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(13, fileName);
        }
        stmt.bindLong(14, entity.getReadState());
        stmt.bindLong(15, entity.getSendState());
        stmt.bindLong(16, entity.getAudioTime());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, IMessageBean entity) {
        // Same bindings as the DatabaseStatement overload above, but for a plain Android
        // SQLiteStatement. Both overloads must bind in the same order.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getMsgId());
        stmt.bindLong(3, entity.getSenderId());
        stmt.bindLong(4, entity.getReceivedId());
        stmt.bindLong(5, entity.getSendAt());
        stmt.bindLong(6, entity.getCreateAt());
        stmt.bindLong(7, entity.getLayoutType());
        stmt.bindLong(8, entity.getMsgType());

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(9, content);
        }

        String ext = entity.getExt();
        if (ext != null) {
            stmt.bindString(10, ext);
        }

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(11, url);
        }

        String localUrl = entity.getLocalUrl();
        if (localUrl != null) {
            stmt.bindString(12, localUrl);
        }

        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(13, fileName);
        }
        stmt.bindLong(14, entity.getReadState());
        stmt.bindLong(15, entity.getSendState());
        stmt.bindLong(16, entity.getAudioTime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is column offset+0. offset is where this entity's columns start in the cursor
        // row, and it is above zero when they follow other columns in a joined query.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public IMessageBean readEntity(Cursor cursor, int offset) {
        // Reads in constructor argument order. Only the id and the five TEXT columns are checked
        // for NULL; the other columns are NOT NULL in the table.
        IMessageBean entity = new IMessageBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // msgId
            cursor.getLong(offset + 2), // senderId
            cursor.getLong(offset + 3), // receivedId
            cursor.getLong(offset + 4), // sendAt
            cursor.getLong(offset + 5), // createAt
            cursor.getInt(offset + 6), // layoutType
            cursor.getInt(offset + 7), // msgType
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // content
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // ext
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // url
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // localUrl
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // fileName
            cursor.getInt(offset + 13), // readState
            cursor.getInt(offset + 14), // sendState
            cursor.getInt(offset + 15) // audioTime
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, IMessageBean entity, int offset) {
        // Refills an existing entity in place, column by column, in the same order as the
        // constructor call above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMsgId(cursor.getLong(offset + 1));
        entity.setSenderId(cursor.getLong(offset + 2));
        entity.setReceivedId(cursor.getLong(offset + 3));
        entity.setSendAt(cursor.getLong(offset + 4));
        entity.setCreateAt(cursor.getLong(offset + 5));
        entity.setLayoutType(cursor.getInt(offset + 6));
        entity.setMsgType(cursor.getInt(offset + 7));
        entity.setContent(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setExt(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setUrl(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setLocalUrl(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setFileName(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setReadState(cursor.getInt(offset + 13));
        entity.setSendState(cursor.getInt(offset + 14));
        entity.setAudioTime(cursor.getInt(offset + 15));
    }

    @Override
    protected final Long updateKeyAfterInsert(IMessageBean entity, long rowId) {
        // Gives the entity the row id SQLite assigned, so hasKey is true from then on and later
        // updates and deletes can find the row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(IMessageBean entity) {
        // A null entity gives a null key instead of throwing.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(IMessageBean entity) {
        // Unlike getKey, this dereferences entity, so it must not be null here.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Tells greenDAO that this entity's fields can be set after construction, as the in-place
        // readEntity and updateKeyAfterInsert do.
        return true;
    }

}
