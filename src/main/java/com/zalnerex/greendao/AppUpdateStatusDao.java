/*
 * Maps AppUpdateStatus objects to the APP_UPDATE_STATUS table through greenDAO's AbstractDao. A
 * row holds an auto-increment id, three nullable strings (task id, app id, package name) and three
 * required ints (version code, status, upload status). createTable and dropTable manage the table,
 * the two bindValues overloads write entities into insert or update statements, and the readEntity
 * overloads build or refill objects from a cursor row. The Properties ordinals, the CREATE TABLE
 * columns, the bind positions and the cursor offsets all follow the same order, so adding or
 * moving a column means changing each of them in step.
 */
package com.zalnerex.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zalnerex.launcher.common.data.entity.AppUpdateStatus;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "APP_UPDATE_STATUS".
*/
public class AppUpdateStatusDao extends AbstractDao<AppUpdateStatus, Long> {

    public static final String TABLENAME = "APP_UPDATE_STATUS";

    /**
     * Properties of entity AppUpdateStatus.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The key property is ordinal 0 in column "_id" and is a nullable Long; a null value means
         * the row has not been inserted.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property TaskId = new Property(1, String.class, "taskId", false, "TASK_ID");
        public final static Property AppId = new Property(2, String.class, "appId", false, "APP_ID");
        public final static Property PackageName = new Property(3, String.class, "packageName", false, "PACKAGE_NAME");
        /**
         * The three int properties (ordinals 4 to 6) back NOT NULL columns, while the string
         * properties above them may be null.
         */
        public final static Property VersionCode = new Property(4, int.class, "versionCode", false, "VERSION_CODE");
        public final static Property Status = new Property(5, int.class, "status", false, "STATUS");
        public final static Property UploadStatus = new Property(6, int.class, "uploadStatus", false, "UPLOAD_STATUS");
    }


    public AppUpdateStatusDao(DaoConfig config) {
        super(config);
    }
    
    public AppUpdateStatusDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // String fields become plain TEXT columns that accept NULL. Primitive fields become
        // INTEGER NOT NULL, because a Java int cannot carry null.
        db.execSQL("CREATE TABLE " + constraint + "\"APP_UPDATE_STATUS\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"TASK_ID\" TEXT," + // 1: taskId
                "\"APP_ID\" TEXT," + // 2: appId
                "\"PACKAGE_NAME\" TEXT," + // 3: packageName
                "\"VERSION_CODE\" INTEGER NOT NULL ," + // 4: versionCode
                "\"STATUS\" INTEGER NOT NULL ," + // 5: status
                "\"UPLOAD_STATUS\" INTEGER NOT NULL );"); // 6: uploadStatus
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"APP_UPDATE_STATUS\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AppUpdateStatus entity) {
        // Clearing first matters because each null string below is skipped rather than bound.
        // Without the clear, a reused statement would keep the value bound for an earlier entity
        // in that slot.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // Leaving a null id unbound inserts NULL into the AUTOINCREMENT key, which makes SQLite
        // pick the next row id.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String taskId = entity.getTaskId();
        if (taskId != null) {
            stmt.bindString(2, taskId);
        }
 
        String appId = entity.getAppId();
        if (appId != null) {
            stmt.bindString(3, appId);
        }
 
        String packageName = entity.getPackageName();
        if (packageName != null) {
            stmt.bindString(4, packageName);
        }
        // Positions 5 to 7 are bound unconditionally. For example, versionCode 12 goes to
        // parameter 5 as the long 12.
        stmt.bindLong(5, entity.getVersionCode());
        stmt.bindLong(6, entity.getStatus());
        stmt.bindLong(7, entity.getUploadStatus());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, AppUpdateStatus entity) {
        // Performs the same binding for Android's own SQLiteStatement, which the base class may
        // use instead of greenDAO's DatabaseStatement wrapper.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String taskId = entity.getTaskId();
        if (taskId != null) {
            stmt.bindString(2, taskId);
        }
 
        String appId = entity.getAppId();
        if (appId != null) {
            stmt.bindString(3, appId);
        }
 
        String packageName = entity.getPackageName();
        if (packageName != null) {
            stmt.bindString(4, packageName);
        }
        stmt.bindLong(5, entity.getVersionCode());
        stmt.bindLong(6, entity.getStatus());
        stmt.bindLong(7, entity.getUploadStatus());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at the given offset and returns null when the column is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public AppUpdateStatus readEntity(Cursor cursor, int offset) {
        // The arguments must follow the entity constructor's parameter order. Only the id and the
        // string columns are tested with isNull, because the int columns are declared NOT NULL.
        AppUpdateStatus entity = new AppUpdateStatus( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // taskId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // appId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // packageName
            cursor.getInt(offset + 4), // versionCode
            cursor.getInt(offset + 5), // status
            cursor.getInt(offset + 6) // uploadStatus
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, AppUpdateStatus entity, int offset) {
        // Refills an existing instance field by field from the same column positions used by the
        // constructor call above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTaskId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAppId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPackageName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setVersionCode(cursor.getInt(offset + 4));
        entity.setStatus(cursor.getInt(offset + 5));
        entity.setUploadStatus(cursor.getInt(offset + 6));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(AppUpdateStatus entity, long rowId) {
        // The row id returned by the insert becomes the entity's id and is also returned as the
        // key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(AppUpdateStatus entity) {
        // Tolerates a null entity and returns null, whereas hasKey below needs a non-null entity.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(AppUpdateStatus entity) {
        return entity.getId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        // Always true: every field has a setter, and readEntity and updateKeyAfterInsert use those
        // setters to change an instance in place.
        return true;
    }
    
}
