/*
 * Stores MessageEntity objects in a fourteen-column SQLite table through greenDAO's AbstractDao,
 * keyed by a String rather than a generated row id. Text columns are nullable and checked for null
 * on every bind and read. Time and status columns are primitives stored as NOT NULL integers.
 * Because the key is supplied by the entity, updateKeyAfterInsert only returns the existing id and
 * never writes back the SQLite row id. Bind index n and cursor offset n - 1 always refer to the
 * same column.
 */
package com.zalnerex.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zalnerex.launcher.common.data.entity.MessageEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "MESSAGE_ENTITY".
*/
public class MessageEntityDao extends AbstractDao<MessageEntity, String> {

    public static final String TABLENAME = "MESSAGE_ENTITY";

    /**
     * Properties of entity MessageEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The key column is named ID, not _id, and is TEXT, so it takes no part in row-id
         * assignment.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property Document = new Property(2, String.class, "document", false, "DOCUMENT");
        public final static Property Url = new Property(3, String.class, "url", false, "URL");
        public final static Property Image = new Property(4, String.class, "image", false, "IMAGE");
        public final static Property UpdateTime = new Property(5, long.class, "updateTime", false, "UPDATE_TIME");
        public final static Property NoticeStartTime = new Property(6, long.class, "noticeStartTime", false, "NOTICE_START_TIME");
        public final static Property NoticeStopTime = new Property(7, long.class, "noticeStopTime", false, "NOTICE_STOP_TIME");
        public final static Property CreateTime = new Property(8, long.class, "createTime", false, "CREATE_TIME");
        public final static Property Type = new Property(9, int.class, "type", false, "TYPE");
        public final static Property Status = new Property(10, int.class, "status", false, "STATUS");
        public final static Property ReadStatus = new Property(11, int.class, "readStatus", false, "READ_STATUS");
        /**
         * receiveTime at ordinal 12 is the last primitive. transmitFieldNames at ordinal 13 is the
         * only nullable column after the numeric block.
         */
        public final static Property ReceiveTime = new Property(12, long.class, "receiveTime", false, "RECEIVE_TIME");
        public final static Property TransmitFieldNames = new Property(13, String.class, "transmitFieldNames", false, "TRANSMIT_FIELD_NAMES");
    }


    public MessageEntityDao(DaoConfig config) {
        super(config);
    }
    
    public MessageEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The primary key is declared NOT NULL with no AUTOINCREMENT, so every row needs its id
        // set before insert.
        db.execSQL("CREATE TABLE " + constraint + "\"MESSAGE_ENTITY\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"TITLE\" TEXT," + // 1: title
                "\"DOCUMENT\" TEXT," + // 2: document
                "\"URL\" TEXT," + // 3: url
                "\"IMAGE\" TEXT," + // 4: image
                "\"UPDATE_TIME\" INTEGER NOT NULL ," + // 5: updateTime
                "\"NOTICE_START_TIME\" INTEGER NOT NULL ," + // 6: noticeStartTime
                "\"NOTICE_STOP_TIME\" INTEGER NOT NULL ," + // 7: noticeStopTime
                "\"CREATE_TIME\" INTEGER NOT NULL ," + // 8: createTime
                "\"TYPE\" INTEGER NOT NULL ," + // 9: type
                "\"STATUS\" INTEGER NOT NULL ," + // 10: status
                "\"READ_STATUS\" INTEGER NOT NULL ," + // 11: readStatus
                "\"RECEIVE_TIME\" INTEGER NOT NULL ," + // 12: receiveTime
                "\"TRANSMIT_FIELD_NAMES\" TEXT);"); // 13: transmitFieldNames
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MESSAGE_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MessageEntity entity) {
        // Clearing bindings matters here because five text columns may be null. Each one left
        // unbound must read as NULL, not as the previous message's value.
        stmt.clearBindings();
 
        // A null id leaves index 1 unbound. Because of the NOT NULL constraint on ID, SQLite then
        // rejects the insert with a constraint error.
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }
 
        String document = entity.getDocument();
        if (document != null) {
            stmt.bindString(3, document);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(4, url);
        }
 
        String image = entity.getImage();
        if (image != null) {
            stmt.bindString(5, image);
        }
        // Each bind index is the ordinal plus one: updateTime, ordinal 5, binds at 6, and
        // receiveTime, ordinal 12, binds at 13.
        stmt.bindLong(6, entity.getUpdateTime());
        stmt.bindLong(7, entity.getNoticeStartTime());
        stmt.bindLong(8, entity.getNoticeStopTime());
        stmt.bindLong(9, entity.getCreateTime());
        stmt.bindLong(10, entity.getType());
        stmt.bindLong(11, entity.getStatus());
        stmt.bindLong(12, entity.getReadStatus());
        stmt.bindLong(13, entity.getReceiveTime());
 
        String transmitFieldNames = entity.getTransmitFieldNames();
        if (transmitFieldNames != null) {
            // transmitFieldNames is the last column, bound at index 14.
            stmt.bindString(14, transmitFieldNames);
        }
    }

    /**
     * This overload mirrors the DatabaseStatement version for Android's SQLiteStatement, and both
     * must change in step.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, MessageEntity entity) {
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }
 
        String document = entity.getDocument();
        if (document != null) {
            stmt.bindString(3, document);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(4, url);
        }
 
        String image = entity.getImage();
        if (image != null) {
            stmt.bindString(5, image);
        }
        stmt.bindLong(6, entity.getUpdateTime());
        stmt.bindLong(7, entity.getNoticeStartTime());
        stmt.bindLong(8, entity.getNoticeStopTime());
        stmt.bindLong(9, entity.getCreateTime());
        stmt.bindLong(10, entity.getType());
        stmt.bindLong(11, entity.getStatus());
        stmt.bindLong(12, entity.getReadStatus());
        stmt.bindLong(13, entity.getReceiveTime());
 
        String transmitFieldNames = entity.getTransmitFieldNames();
        if (transmitFieldNames != null) {
            stmt.bindString(14, transmitFieldNames);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is read as a String from the first column of this entity's block. SQL NULL
        // yields null.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public MessageEntity readEntity(Cursor cursor, int offset) {
        // The arguments follow column order. With offset 0, title comes from column 1, updateTime
        // from column 5 and transmitFieldNames from column 13. Only the text columns are
        // null-checked.
        MessageEntity entity = new MessageEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // title
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // document
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // url
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // image
            cursor.getLong(offset + 5), // updateTime
            cursor.getLong(offset + 6), // noticeStartTime
            cursor.getLong(offset + 7), // noticeStopTime
            cursor.getLong(offset + 8), // createTime
            cursor.getInt(offset + 9), // type
            cursor.getInt(offset + 10), // status
            cursor.getInt(offset + 11), // readStatus
            cursor.getLong(offset + 12), // receiveTime
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13) // transmitFieldNames
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, MessageEntity entity, int offset) {
        // Overwrites every field of the given instance from the row, using the same offsets as the
        // constructor path.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDocument(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setImage(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setUpdateTime(cursor.getLong(offset + 5));
        entity.setNoticeStartTime(cursor.getLong(offset + 6));
        entity.setNoticeStopTime(cursor.getLong(offset + 7));
        entity.setCreateTime(cursor.getLong(offset + 8));
        entity.setType(cursor.getInt(offset + 9));
        entity.setStatus(cursor.getInt(offset + 10));
        entity.setReadStatus(cursor.getInt(offset + 11));
        entity.setReceiveTime(cursor.getLong(offset + 12));
        entity.setTransmitFieldNames(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
     }
    
    @Override
    protected final String updateKeyAfterInsert(MessageEntity entity, long rowId) {
        // rowId is ignored. The key is the String id already on the entity, so nothing is written
        // back, and the returned id is the key used for this entity.
        return entity.getId();
    }
    
    @Override
    public String getKey(MessageEntity entity) {
        // A null entity yields a null key.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MessageEntity entity) {
        // A message counts as keyed only if its String id is non-null. This check dereferences
        // entity directly.
        return entity.getId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        // Returns true: setters exist and are used by the three-argument readEntity.
        return true;
    }
    
}
