/*
 * Persists MemberEntity objects in a four-column SQLite table via greenDAO's AbstractDao, keyed by
 * a Long row id. Here the nullable NAME text column comes last, after two NOT NULL integer
 * columns. Every read and bind therefore uses that layout: index 4 when binding, offset + 3 when
 * reading.
 */
package com.zalnerex.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zalnerex.launcher.common.data.entity.MemberEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "MEMBER_ENTITY".
*/
public class MemberEntityDao extends AbstractDao<MemberEntity, Long> {

    public static final String TABLENAME = "MEMBER_ENTITY";

    /**
     * Properties of entity MemberEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 3 give both the CREATE TABLE column order and the cursor offsets read back
         * in readEntity.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ClassId = new Property(1, long.class, "classId", false, "CLASS_ID");
        public final static Property UserId = new Property(2, long.class, "userId", false, "USER_ID");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
    }


    public MemberEntityDao(DaoConfig config) {
        super(config);
    }
    
    public MemberEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"MEMBER_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"CLASS_ID\" INTEGER NOT NULL ," + // 1: classId
                "\"USER_ID\" INTEGER NOT NULL ," + // 2: userId
                "\"NAME\" TEXT);"); // 3: name
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MEMBER_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MemberEntity entity) {
        // Bindings are cleared so that a null name leaves index 4 as NULL instead of a previous
        // member's name.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // classId and userId are primitive longs, so they are bound unconditionally. This matches
        // their NOT NULL columns.
        stmt.bindLong(2, entity.getClassId());
        stmt.bindLong(3, entity.getUserId());
 
        String name = entity.getName();
        if (name != null) {
            // NAME is the fourth column, so it binds at index 4 even though the column itself is
            // nullable.
            stmt.bindString(4, name);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MemberEntity entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getClassId());
        stmt.bindLong(3, entity.getUserId());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public MemberEntity readEntity(Cursor cursor, int offset) {
        // For offset 0, the row is read from columns 0 to 3 in the order id, classId, userId,
        // name. Only the first and last columns are checked for NULL, because the middle two can
        // never hold it.
        MemberEntity entity = new MemberEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // classId
            cursor.getLong(offset + 2), // userId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // name
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, MemberEntity entity, int offset) {
        // Refreshes an existing instance in place, in the same column order as the constructor
        // path.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setClassId(cursor.getLong(offset + 1));
        entity.setUserId(cursor.getLong(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(MemberEntity entity, long rowId) {
        // Stores SQLite's new row id as the entity's key and returns it as the Long key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(MemberEntity entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MemberEntity entity) {
        // Note that a null entity is dereferenced here, unlike in getKey.
        return entity.getId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
