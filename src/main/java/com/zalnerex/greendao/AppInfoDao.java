/*
 * Stores AppInfo entities as rows of the 17-column APP_INFO table on behalf of greenDAO's
 * AbstractDao. createTable and dropTable manage the schema, the two bindValues overloads copy
 * fields into insert and update statements, readEntity and readKey rebuild objects from cursor
 * rows, and updateKeyAfterInsert writes back the row id SQLite chose. Properties ordinal n is bind
 * index n + 1 and cursor column offset + n. The Properties list, the CREATE statement, both bind
 * methods and both read methods must therefore be edited together. String columns are nullable and
 * skipped when null, while the int, long and boolean columns are NOT NULL and bound
 * unconditionally, with booleans kept as 1 or 0.
 */
package com.zalnerex.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zalnerex.launcher.common.data.entity.AppInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "APP_INFO".
*/
public class AppInfoDao extends AbstractDao<AppInfo, Long> {

    /**
     * Must equal the quoted table name used in createTable and dropTable.
     */
    public static final String TABLENAME = "APP_INFO";

    /**
     * Properties of entity AppInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Only Id carries the primary-key flag; the other 16 properties are plain columns.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property AppId = new Property(1, String.class, "appId", false, "APP_ID");
        public final static Property TaskId = new Property(2, String.class, "taskId", false, "TASK_ID");
        public final static Property PackageName = new Property(3, String.class, "packageName", false, "PACKAGE_NAME");
        public final static Property AppName = new Property(4, String.class, "appName", false, "APP_NAME");
        public final static Property VersionName = new Property(5, String.class, "versionName", false, "VERSION_NAME");
        /**
         * versionCode is a primitive int, so it maps to a NOT NULL column and has no null case,
         * unlike versionName at ordinal 5.
         */
        public final static Property VersionCode = new Property(6, int.class, "versionCode", false, "VERSION_CODE");
        public final static Property DownloadUrl = new Property(7, String.class, "downloadUrl", false, "DOWNLOAD_URL");
        public final static Property Md5 = new Property(8, String.class, "md5", false, "MD5");
        /**
         * Boolean properties live in INTEGER columns as 1 or 0; see the bind and read methods for
         * the conversion.
         */
        public final static Property NeedUpdate = new Property(9, boolean.class, "needUpdate", false, "NEED_UPDATE");
        public final static Property InstallPosition = new Property(10, int.class, "installPosition", false, "INSTALL_POSITION");
        public final static Property Type = new Property(11, int.class, "type", false, "TYPE");
        public final static Property ProgramType = new Property(12, int.class, "programType", false, "PROGRAM_TYPE");
        public final static Property UpdateLevel = new Property(13, int.class, "updateLevel", false, "UPDATE_LEVEL");
        /**
         * The column is named ORDER, an SQL keyword, which works only because every statement
         * quotes its identifiers.
         */
        public final static Property Order = new Property(14, int.class, "order", false, "ORDER");
        public final static Property Show = new Property(15, boolean.class, "show", false, "SHOW");
        /**
         * updatedAt is a long, read and written with getLong and bindLong so no value is narrowed.
         */
        public final static Property UpdatedAt = new Property(16, long.class, "updatedAt", false, "UPDATED_AT");
    }


    public AppInfoDao(DaoConfig config) {
        super(config);
    }
    
    public AppInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Every identifier is double-quoted, which is what lets ORDER be used as a column name.
        // Column order here is the ordinal order of Properties.
        db.execSQL("CREATE TABLE " + constraint + "\"APP_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"APP_ID\" TEXT," + // 1: appId
                "\"TASK_ID\" TEXT," + // 2: taskId
                "\"PACKAGE_NAME\" TEXT," + // 3: packageName
                "\"APP_NAME\" TEXT," + // 4: appName
                "\"VERSION_NAME\" TEXT," + // 5: versionName
                "\"VERSION_CODE\" INTEGER NOT NULL ," + // 6: versionCode
                "\"DOWNLOAD_URL\" TEXT," + // 7: downloadUrl
                "\"MD5\" TEXT," + // 8: md5
                "\"NEED_UPDATE\" INTEGER NOT NULL ," + // 9: needUpdate
                "\"INSTALL_POSITION\" INTEGER NOT NULL ," + // 10: installPosition
                "\"TYPE\" INTEGER NOT NULL ," + // 11: type
                "\"PROGRAM_TYPE\" INTEGER NOT NULL ," + // 12: programType
                "\"UPDATE_LEVEL\" INTEGER NOT NULL ," + // 13: updateLevel
                "\"ORDER\" INTEGER NOT NULL ," + // 14: order
                "\"SHOW\" INTEGER NOT NULL ," + // 15: show
                "\"UPDATED_AT\" INTEGER NOT NULL );"); // 16: updatedAt
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true, dropping a table that is already gone raises no error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"APP_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AppInfo entity) {
        // Clears old values from the reused statement, so a null string field is left as NULL
        // rather than inheriting the previous entity's value.
        stmt.clearBindings();
 
        // A null id stays unbound, so an insert gets a fresh _id from SQLite; an id that is set is
        // written as is.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        // appId through md5 are strings, each bound only when non-null, so a missing value becomes
        // NULL in its TEXT column.
        String appId = entity.getAppId();
        if (appId != null) {
            stmt.bindString(2, appId);
        }
 
        String taskId = entity.getTaskId();
        if (taskId != null) {
            stmt.bindString(3, taskId);
        }
 
        String packageName = entity.getPackageName();
        if (packageName != null) {
            stmt.bindString(4, packageName);
        }
 
        String appName = entity.getAppName();
        if (appName != null) {
            stmt.bindString(5, appName);
        }
 
        String versionName = entity.getVersionName();
        if (versionName != null) {
            stmt.bindString(6, versionName);
        }
        // versionCode is bound unconditionally, and its bind index 7 is its ordinal 6 plus one.
        stmt.bindLong(7, entity.getVersionCode());
 
        String downloadUrl = entity.getDownloadUrl();
        if (downloadUrl != null) {
            stmt.bindString(8, downloadUrl);
        }
 
        String md5 = entity.getMd5();
        if (md5 != null) {
            stmt.bindString(9, md5);
        }
        // Booleans become 1 or 0. For example, needUpdate true binds 1 at index 10, which
        // readEntity later turns back into true.
        stmt.bindLong(10, entity.getNeedUpdate() ? 1L: 0L);
        // From here on every value is a primitive bound unconditionally, matching the NOT NULL
        // columns at ordinals 10 to 16.
        stmt.bindLong(11, entity.getInstallPosition());
        stmt.bindLong(12, entity.getType());
        stmt.bindLong(13, entity.getProgramType());
        stmt.bindLong(14, entity.getUpdateLevel());
        stmt.bindLong(15, entity.getOrder());
        // show gets the same 1 or 0 encoding as needUpdate.
        stmt.bindLong(16, entity.getShow() ? 1L: 0L);
        stmt.bindLong(17, entity.getUpdatedAt());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, AppInfo entity) {
        // Same binding sequence for Android's SQLiteStatement; any change to the DatabaseStatement
        // overload must be repeated here.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String appId = entity.getAppId();
        if (appId != null) {
            stmt.bindString(2, appId);
        }
 
        String taskId = entity.getTaskId();
        if (taskId != null) {
            stmt.bindString(3, taskId);
        }
 
        String packageName = entity.getPackageName();
        if (packageName != null) {
            stmt.bindString(4, packageName);
        }
 
        String appName = entity.getAppName();
        if (appName != null) {
            stmt.bindString(5, appName);
        }
 
        String versionName = entity.getVersionName();
        if (versionName != null) {
            stmt.bindString(6, versionName);
        }
        stmt.bindLong(7, entity.getVersionCode());
 
        String downloadUrl = entity.getDownloadUrl();
        if (downloadUrl != null) {
            stmt.bindString(8, downloadUrl);
        }
 
        String md5 = entity.getMd5();
        if (md5 != null) {
            stmt.bindString(9, md5);
        }
        stmt.bindLong(10, entity.getNeedUpdate() ? 1L: 0L);
        stmt.bindLong(11, entity.getInstallPosition());
        stmt.bindLong(12, entity.getType());
        stmt.bindLong(13, entity.getProgramType());
        stmt.bindLong(14, entity.getUpdateLevel());
        stmt.bindLong(15, entity.getOrder());
        stmt.bindLong(16, entity.getShow() ? 1L: 0L);
        stmt.bindLong(17, entity.getUpdatedAt());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's columns, and offset shifts every read when the
        // cursor starts with other columns.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public AppInfo readEntity(Cursor cursor, int offset) {
        // Arguments follow the constructor's parameter order, which matches column order. With
        // offset 0, needUpdate comes from cursor column 9; with offset 5, from column 14.
        AppInfo entity = new AppInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // appId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // taskId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // packageName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // appName
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // versionName
            cursor.getInt(offset + 6), // versionCode
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // downloadUrl
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // md5
            cursor.getShort(offset + 9) != 0, // needUpdate
            cursor.getInt(offset + 10), // installPosition
            cursor.getInt(offset + 11), // type
            cursor.getInt(offset + 12), // programType
            cursor.getInt(offset + 13), // updateLevel
            cursor.getInt(offset + 14), // order
            cursor.getShort(offset + 15) != 0, // show
            cursor.getLong(offset + 16) // updatedAt
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, AppInfo entity, int offset) {
        // Refills an existing instance with the same column mapping as the constructor form, so a
        // reloaded row replaces every field, including id.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAppId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTaskId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPackageName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAppName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setVersionName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setVersionCode(cursor.getInt(offset + 6));
        entity.setDownloadUrl(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setMd5(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        // Any nonzero stored value reads as true, not only 1.
        entity.setNeedUpdate(cursor.getShort(offset + 9) != 0);
        entity.setInstallPosition(cursor.getInt(offset + 10));
        entity.setType(cursor.getInt(offset + 11));
        entity.setProgramType(cursor.getInt(offset + 12));
        entity.setUpdateLevel(cursor.getInt(offset + 13));
        entity.setOrder(cursor.getInt(offset + 14));
        entity.setShow(cursor.getShort(offset + 15) != 0);
        entity.setUpdatedAt(cursor.getLong(offset + 16));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(AppInfo entity, long rowId) {
        // rowId is the value SQLite assigned on insert. Setting it makes the in-memory entity
        // match its row, and it is returned as the new key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(AppInfo entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(AppInfo entity) {
        // True once the entity has an id, whether set by the caller or written back after insert.
        return entity.getId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        // Tells the base class that instances can be changed in place, which the setter-based
        // readEntity overload relies on.
        return true;
    }
    
}
