/*
 * Persists AppConfig entities in the APP_CONFIG table through greenDAO's AbstractDao. The base
 * class calls createTable and dropTable for the schema, bindValues to fill insert and update
 * statements, readEntity and readKey to rebuild objects from cursor rows, and updateKeyAfterInsert
 * to store the generated id. Columns run _id, PACKAGE_NAME, PERMISSION, VERSION. Each Properties
 * ordinal n is bind index n + 1 and cursor column offset + n, so all methods must change together
 * when a column is added or moved.
 */
package com.zalnerex.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zalnerex.launcher.common.data.entity.AppConfig;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "APP_CONFIG".
*/
public class AppConfigDao extends AbstractDao<AppConfig, Long> {

    public static final String TABLENAME = "APP_CONFIG";

    /**
     * Properties of entity AppConfig.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property PackageName = new Property(1, String.class, "packageName", false, "PACKAGE_NAME");
        /**
         * permission is a primitive int, so it has no null state and maps to a NOT NULL INTEGER
         * column.
         */
        public final static Property Permission = new Property(2, int.class, "permission", false, "PERMISSION");
        public final static Property Version = new Property(3, long.class, "version", false, "VERSION");
    }


    public AppConfigDao(DaoConfig config) {
        super(config);
    }
    
    public AppConfigDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The column list follows Properties ordinals 0 to 3. An _id declared INTEGER PRIMARY KEY
        // AUTOINCREMENT is filled in by SQLite whenever an insert leaves it NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"APP_CONFIG\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"PACKAGE_NAME\" TEXT," + // 1: packageName
                "\"PERMISSION\" INTEGER NOT NULL ," + // 2: permission
                "\"VERSION\" INTEGER NOT NULL );"); // 3: version
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false the statement fails when the table is absent; with true it does
        // nothing in that case.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"APP_CONFIG\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AppConfig entity) {
        // The same compiled statement is reused, so clearing comes first. A null packageName is
        // then simply not bound and is stored as NULL, not as the previous entity's name.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String packageName = entity.getPackageName();
        if (packageName != null) {
            stmt.bindString(2, packageName);
        }
        // The int permission widens to long for binding. For example, permission 3 and version 12
        // are bound at indices 3 and 4, one past their ordinals 2 and 3.
        stmt.bindLong(3, entity.getPermission());
        stmt.bindLong(4, entity.getVersion());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, AppConfig entity) {
        // Mirror of the overload above for Android's own statement type; keep the two in the same
        // order.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String packageName = entity.getPackageName();
        if (packageName != null) {
            stmt.bindString(2, packageName);
        }
        stmt.bindLong(3, entity.getPermission());
        stmt.bindLong(4, entity.getVersion());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits at the entity's first column, so offset alone locates it.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public AppConfig readEntity(Cursor cursor, int offset) {
        // The text column is checked with isNull; the integer columns are read directly, which
        // relies on their NOT NULL constraint.
        AppConfig entity = new AppConfig( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // packageName
            cursor.getInt(offset + 2), // permission
            cursor.getLong(offset + 3) // version
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, AppConfig entity, int offset) {
        // Overwrites every field of an existing instance in place, using the same column positions
        // as the constructor form above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPackageName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPermission(cursor.getInt(offset + 2));
        entity.setVersion(cursor.getLong(offset + 3));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(AppConfig entity, long rowId) {
        // For an INTEGER PRIMARY KEY column, the SQLite row id and _id are the same value, so the
        // entity now matches its stored row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(AppConfig entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(AppConfig entity) {
        return entity.getId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
