/*
 * Persists VersionEntity objects in a three-column SQLite table through greenDAO's AbstractDao: an
 * auto-increment Long key, a nullable KEY text column and a NOT NULL VERSION number. Bind indexes
 * 1 to 3 and cursor offsets 0 to 2 follow the same column order as the Properties ordinals.
 */
package com.zalnerex.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zalnerex.launcher.common.data.entity.VersionEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "VERSION_ENTITY".
*/
public class VersionEntityDao extends AbstractDao<VersionEntity, Long> {

    public static final String TABLENAME = "VERSION_ENTITY";

    /**
     * Properties of entity VersionEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The Key property maps to the SQL column named KEY, which is quoted in the schema like
         * every other column name.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Key = new Property(1, String.class, "key", false, "KEY");
        public final static Property Version = new Property(2, long.class, "version", false, "VERSION");
    }


    public VersionEntityDao(DaoConfig config) {
        super(config);
    }
    
    public VersionEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // VERSION is NOT NULL because it backs a primitive long. KEY may be NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"VERSION_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"KEY\" TEXT," + // 1: key
                "\"VERSION\" INTEGER NOT NULL );"); // 2: version
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"VERSION_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, VersionEntity entity) {
        // Clearing first ensures a null key binds as NULL on a reused statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(2, key);
        }
        // version is a primitive, so it is always bound, at index 3 for ordinal 2.
        stmt.bindLong(3, entity.getVersion());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, VersionEntity entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(2, key);
        }
        stmt.bindLong(3, entity.getVersion());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns the _id at offset + 0, or null when that column is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public VersionEntity readEntity(Cursor cursor, int offset) {
        // For offset 0, id comes from column 0, key from column 1 and version from column 2.
        VersionEntity entity = new VersionEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // key
            cursor.getLong(offset + 2) // version
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, VersionEntity entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setKey(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setVersion(cursor.getLong(offset + 2));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(VersionEntity entity, long rowId) {
        // Copies SQLite's new row id into the entity and returns it as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(VersionEntity entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(VersionEntity entity) {
        // This check dereferences entity directly; null means not yet inserted.
        return entity.getId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
