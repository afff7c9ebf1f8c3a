/*
 * Saves and loads AppInstalledStatus entities in the APP_INSTALLED_STATUS table for greenDAO's
 * AbstractDao, which calls these methods. createTable and dropTable handle the schema, bindValues
 * fills insert and update statements, readEntity and readKey turn cursor rows into objects, and
 * updateKeyAfterInsert stores the generated id. Columns are _id, two nullable text fields and five
 * NOT NULL integers. Properties ordinal n is bind index n + 1 and cursor column offset + n in
 * every method, so all of them change when a column does.
 */
package com.zalnerex.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zalnerex.launcher.common.data.entity.AppInstalledStatus;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "APP_INSTALLED_STATUS".
*/
public class AppInstalledStatusDao extends AbstractDao<AppInstalledStatus, Long> {

    public static final String TABLENAME = "APP_INSTALLED_STATUS";

    /**
     * Properties of entity AppInstalledStatus.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 with the primary-key flag; it maps to the _id column that SQLite fills on
         * insert.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property PackageName = new Property(1, String.class, "packageName", false, "PACKAGE_NAME");
        public final static Property AppName = new Property(2, String.class, "appName", false, "APP_NAME");
        public final static Property VersionCode = new Property(3, int.class, "versionCode", false, "VERSION_CODE");
        public final static Property OldVersionCode = new Property(4, int.class, "oldVersionCode", false, "OLD_VERSION_CODE");
        public final static Property Type = new Property(5, int.class, "type", false, "TYPE");
        /**
         * changeAt is the only long field besides the id, and it is read with getLong so no value
         * is truncated.
         */
        public final static Property ChangeAt = new Property(6, long.class, "changeAt", false, "CHANGE_AT");
        public final static Property UploadStatus = new Property(7, int.class, "uploadStatus", false, "UPLOAD_STATUS");
    }


    public AppInstalledStatusDao(DaoConfig config) {
        super(config);
    }
    
    public AppInstalledStatusDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement succeeds on a database that already has the table;
        // with false it fails if the table exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // SQLite fills _id when an insert leaves it NULL. The five INTEGER NOT NULL columns line
        // up with the entity's primitive fields.
        db.execSQL("CREATE TABLE " + constraint + "\"APP_INSTALLED_STATUS\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"PACKAGE_NAME\" TEXT," + // 1: packageName
                "\"APP_NAME\" TEXT," + // 2: appName
                "\"VERSION_CODE\" INTEGER NOT NULL ," + // 3: versionCode
                "\"OLD_VERSION_CODE\" INTEGER NOT NULL ," + // 4: oldVersionCode
                "\"TYPE\" INTEGER NOT NULL ," + // 5: type
                "\"CHANGE_AT\" INTEGER NOT NULL ," + // 6: changeAt
                "\"UPLOAD_STATUS\" INTEGER NOT NULL );"); // 7: uploadStatus
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true, a missing table is not an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"APP_INSTALLED_STATUS\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AppInstalledStatus entity) {
        // The statement is reused, so earlier bindings are cleared. A null packageName or appName
        // then stays NULL instead of carrying over the previous entity's text.
        stmt.clearBindings();
 
        // A null id is left unbound, so inserting lets SQLite choose the next _id.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String packageName = entity.getPackageName();
        if (packageName != null) {
            stmt.bindString(2, packageName);
        }
 
        String appName = entity.getAppName();
        if (appName != null) {
            stmt.bindString(3, appName);
        }
        // Primitives are bound unconditionally. For example, versionCode 20 and oldVersionCode 19
        // go to indices 4 and 5, one past ordinals 3 and 4.
        stmt.bindLong(4, entity.getVersionCode());
        stmt.bindLong(5, entity.getOldVersionCode());
        stmt.bindLong(6, entity.getType());
        stmt.bindLong(7, entity.getChangeAt());
        stmt.bindLong(8, entity.getUploadStatus());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, AppInstalledStatus entity) {
        // Same sequence for Android's SQLiteStatement; both overloads must stay identical.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String packageName = entity.getPackageName();
        if (packageName != null) {
            stmt.bindString(2, packageName);
        }
 
        String appName = entity.getAppName();
        if (appName != null) {
            stmt.bindString(3, appName);
        }
        stmt.bindLong(4, entity.getVersionCode());
        stmt.bindLong(5, entity.getOldVersionCode());
        stmt.bindLong(6, entity.getType());
        stmt.bindLong(7, entity.getChangeAt());
        stmt.bindLong(8, entity.getUploadStatus());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor, and the key is the first of
        // them.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public AppInstalledStatus readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow column order. Text columns check isNull, while the NOT NULL
        // integer columns are read directly.
        AppInstalledStatus entity = new AppInstalledStatus( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // packageName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // appName
            cursor.getInt(offset + 3), // versionCode
            cursor.getInt(offset + 4), // oldVersionCode
            cursor.getInt(offset + 5), // type
            cursor.getLong(offset + 6), // changeAt
            cursor.getInt(offset + 7) // uploadStatus
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, AppInstalledStatus entity, int offset) {
        // Updates an existing instance in place with the same column positions as the constructor
        // form.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPackageName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAppName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setVersionCode(cursor.getInt(offset + 3));
        entity.setOldVersionCode(cursor.getInt(offset + 4));
        entity.setType(cursor.getInt(offset + 5));
        entity.setChangeAt(cursor.getLong(offset + 6));
        entity.setUploadStatus(cursor.getInt(offset + 7));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(AppInstalledStatus entity, long rowId) {
        // rowId becomes the entity's id and the returned key; for this INTEGER PRIMARY KEY table
        // it equals the _id value.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(AppInstalledStatus entity) {
        // A null entity gives a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(AppInstalledStatus entity) {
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
