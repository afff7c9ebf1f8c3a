/*
 * Reads and writes AppNotification entities in the 12-column APP_NOTIFICATION table for greenDAO's
 * AbstractDao. The base class uses createTable and dropTable for the schema, bindValues to fill
 * insert and update statements, readEntity and readKey to build objects from cursor rows, and
 * updateKeyAfterInsert to record the id SQLite generated. Nullable text columns and NOT NULL
 * numeric columns are interleaved, so positions cannot be inferred from type. Properties ordinal n
 * is bind index n + 1 and cursor column offset + n, and every method must be changed together when
 * columns change.
 */
package com.zalnerex.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zalnerex.launcher.common.data.entity.AppNotification;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "APP_NOTIFICATION".
*/
public class AppNotificationDao extends AbstractDao<AppNotification, Long> {

    public static final String TABLENAME = "APP_NOTIFICATION";

    /**
     * Properties of entity AppNotification.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 with the primary-key flag; the _id column is filled by SQLite when an insert
         * leaves it NULL.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property IconUrl = new Property(1, String.class, "iconUrl", false, "ICON_URL");
        /**
         * notifyId is a primitive long sitting between two string columns, so its bind index 3 and
         * cursor column offset + 2 come from its ordinal, not from grouping by type.
         */
        public final static Property NotifyId = new Property(2, long.class, "notifyId", false, "NOTIFY_ID");
        public final static Property Title = new Property(3, String.class, "title", false, "TITLE");
        public final static Property Content = new Property(4, String.class, "content", false, "CONTENT");
        public final static Property PackageName = new Property(5, String.class, "packageName", false, "PACKAGE_NAME");
        /**
         * resident and hasRead are stored as int rather than boolean, so any integer value
         * round-trips unchanged instead of being reduced to 1 or 0.
         */
        public final static Property Resident = new Property(6, int.class, "resident", false, "RESIDENT");
        public final static Property HasRead = new Property(7, int.class, "hasRead", false, "HAS_READ");
        /**
         * extras is a nullable TEXT column stored as given, with no structure imposed by this
         * class.
         */
        public final static Property Extras = new Property(8, String.class, "extras", false, "EXTRAS");
        public final static Property SendTime = new Property(9, long.class, "sendTime", false, "SEND_TIME");
        public final static Property Time = new Property(10, long.class, "time", false, "TIME");
        public final static Property Count = new Property(11, long.class, "count", false, "COUNT");
    }


    public AppNotificationDao(DaoConfig config) {
        super(config);
    }
    
    public AppNotificationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement succeeds on a database that already has the table;
        // with false it fails if the table exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here must match the Properties ordinals 0 to 11. Each INTEGER NOT NULL
        // column matches a primitive field, and each TEXT column a nullable String.
        db.execSQL("CREATE TABLE " + constraint + "\"APP_NOTIFICATION\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"ICON_URL\" TEXT," + // 1: iconUrl
                "\"NOTIFY_ID\" INTEGER NOT NULL ," + // 2: notifyId
                "\"TITLE\" TEXT," + // 3: title
                "\"CONTENT\" TEXT," + // 4: content
                "\"PACKAGE_NAME\" TEXT," + // 5: packageName
                "\"RESIDENT\" INTEGER NOT NULL ," + // 6: resident
                "\"HAS_READ\" INTEGER NOT NULL ," + // 7: hasRead
                "\"EXTRAS\" TEXT," + // 8: extras
                "\"SEND_TIME\" INTEGER NOT NULL ," + // 9: sendTime
                "\"TIME\" INTEGER NOT NULL ," + // 10: time
                "\"COUNT\" INTEGER NOT NULL );"); // 11: count
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true, a missing table is not an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"APP_NOTIFICATION\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AppNotification entity) {
        // Clearing the reused statement first means an unbound null string is stored as NULL
        // rather than as the previous entity's text.
        stmt.clearBindings();
 
        // A null id is not bound, so an insert lets SQLite assign the next _id.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String iconUrl = entity.getIconUrl();
        if (iconUrl != null) {
            stmt.bindString(2, iconUrl);
        }
        // Bound unconditionally even though it sits between nullable strings; ordinal 2 gives
        // index 3.
        stmt.bindLong(3, entity.getNotifyId());
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(4, title);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(5, content);
        }
 
        String packageName = entity.getPackageName();
        if (packageName != null) {
            stmt.bindString(6, packageName);
        }
        // The ints widen to long for binding and are written as is; for example, resident 2 binds
        // 2 at index 7.
        stmt.bindLong(7, entity.getResident());
        stmt.bindLong(8, entity.getHasRead());
 
        String extras = entity.getExtras();
        if (extras != null) {
            stmt.bindString(9, extras);
        }
        // Three long columns close the row, at indices 10 to 12 for ordinals 9 to 11.
        stmt.bindLong(10, entity.getSendTime());
        stmt.bindLong(11, entity.getTime());
        stmt.bindLong(12, entity.getCount());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, AppNotification entity) {
        // Same binding sequence for Android's SQLiteStatement; any change above must be repeated
        // here.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String iconUrl = entity.getIconUrl();
        if (iconUrl != null) {
            stmt.bindString(2, iconUrl);
        }
        stmt.bindLong(3, entity.getNotifyId());
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(4, title);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(5, content);
        }
 
        String packageName = entity.getPackageName();
        if (packageName != null) {
            stmt.bindString(6, packageName);
        }
        stmt.bindLong(7, entity.getResident());
        stmt.bindLong(8, entity.getHasRead());
 
        String extras = entity.getExtras();
        if (extras != null) {
            stmt.bindString(9, extras);
        }
        stmt.bindLong(10, entity.getSendTime());
        stmt.bindLong(11, entity.getTime());
        stmt.bindLong(12, entity.getCount());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's columns, located by offset alone.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public AppNotification readEntity(Cursor cursor, int offset) {
        // With offset 0, title comes from cursor column 3 and count from column 11. With offset 4,
        // those shift to 7 and 15.
        AppNotification entity = new AppNotification( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // iconUrl
            cursor.getLong(offset + 2), // notifyId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // title
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // content
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // packageName
            cursor.getInt(offset + 6), // resident
            cursor.getInt(offset + 7), // hasRead
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // extras
            cursor.getLong(offset + 9), // sendTime
            cursor.getLong(offset + 10), // time
            cursor.getLong(offset + 11) // count
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, AppNotification entity, int offset) {
        // Refills an existing instance with the same column mapping as the constructor form,
        // replacing every field, including id.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setIconUrl(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setNotifyId(cursor.getLong(offset + 2));
        entity.setTitle(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setContent(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setPackageName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setResident(cursor.getInt(offset + 6));
        entity.setHasRead(cursor.getInt(offset + 7));
        entity.setExtras(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setSendTime(cursor.getLong(offset + 9));
        entity.setTime(cursor.getLong(offset + 10));
        entity.setCount(cursor.getLong(offset + 11));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(AppNotification entity, long rowId) {
        // The returned row id becomes the entity's key, so the in-memory object now refers to the
        // row just inserted.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(AppNotification entity) {
        // A null entity gives a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(AppNotification entity) {
        // True when an id is present, whether set by the caller or written back after insert.
        return entity.getId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        // Tells the base class that instances can be changed in place, which the setter-based
        // readEntity overload relies on.
        return true;
    }
    
}
