/*
 * Stores ClassEntity objects in the CLASS_ENTITY table through greenDAO's AbstractDao. A row holds
 * an auto-increment key, a required long class id, a nullable class name, a required int grade id
 * and a required long school id. createTable and dropTable manage the table, bindValues writes an
 * entity at positions 1 to 5, and readKey and readEntity read the same fields from cursor index
 * offset to offset+4. The Properties ordinals, columns, bind positions and read offsets must stay
 * in the same order.
 */
package com.zalnerex.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zalnerex.launcher.common.data.entity.ClassEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "CLASS_ENTITY".
*/
public class ClassEntityDao extends AbstractDao<ClassEntity, Long> {

    public static final String TABLENAME = "CLASS_ENTITY";

    /**
     * Properties of entity ClassEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The nullable key "_id" is separate from classId, which is an ordinary required column
         * and is not the primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * classId and schoolId are Java longs, while gradeId is an int. Reading code must use
         * getLong for the first two so that values beyond the int range survive.
         */
        public final static Property ClassId = new Property(1, long.class, "classId", false, "CLASS_ID");
        public final static Property ClassName = new Property(2, String.class, "className", false, "CLASS_NAME");
        public final static Property GradeId = new Property(3, int.class, "gradeId", false, "GRADE_ID");
        public final static Property SchoolId = new Property(4, long.class, "schoolId", false, "SCHOOL_ID");
    }


    public ClassEntityDao(DaoConfig config) {
        super(config);
    }
    
    public ClassEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only CLASS_NAME and the key accept NULL. The three numeric fields are primitives and
        // become INTEGER NOT NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"CLASS_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"CLASS_ID\" INTEGER NOT NULL ," + // 1: classId
                "\"CLASS_NAME\" TEXT," + // 2: className
                "\"GRADE_ID\" INTEGER NOT NULL ," + // 3: gradeId
                "\"SCHOOL_ID\" INTEGER NOT NULL );"); // 4: schoolId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CLASS_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ClassEntity entity) {
        // Because the id and className are skipped when null, clearing first makes those slots
        // bind NULL rather than a reused statement's earlier values.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 unbound, which gives the AUTOINCREMENT key NULL and lets
        // SQLite assign the row id.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // classId is bound unconditionally, because a primitive long always has a value and the
        // column is NOT NULL.
        stmt.bindLong(2, entity.getClassId());
 
        String className = entity.getClassName();
        if (className != null) {
            stmt.bindString(3, className);
        }
        stmt.bindLong(4, entity.getGradeId());
        stmt.bindLong(5, entity.getSchoolId());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ClassEntity entity) {
        // Gives the same five bindings for Android's SQLiteStatement; the positions must match the
        // DatabaseStatement version.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getClassId());
 
        String className = entity.getClassName();
        if (className != null) {
            stmt.bindString(3, className);
        }
        stmt.bindLong(4, entity.getGradeId());
        stmt.bindLong(5, entity.getSchoolId());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is at offset+0. A NULL there yields null, which hasKey reports as no key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public ClassEntity readEntity(Cursor cursor, int offset) {
        // classId and schoolId are read with getLong. getInt would cut a stored value such as
        // 5000000000, which is larger than the int maximum 2147483647. Only the id and className
        // check isNull, because the other columns cannot hold NULL.
        ClassEntity entity = new ClassEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // classId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // className
            cursor.getInt(offset + 3), // gradeId
            cursor.getLong(offset + 4) // schoolId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, ClassEntity entity, int offset) {
        // Refreshes an existing instance from the row, using the constructor's column offsets.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setClassId(cursor.getLong(offset + 1));
        entity.setClassName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setGradeId(cursor.getInt(offset + 3));
        entity.setSchoolId(cursor.getLong(offset + 4));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(ClassEntity entity, long rowId) {
        // Stores the row id SQLite assigned as the entity's key and returns it.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(ClassEntity entity) {
        // A null entity yields a null key here, whereas hasKey requires a non-null entity.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ClassEntity entity) {
        return entity.getId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        // Always true: every field has a setter used by readEntity and updateKeyAfterInsert.
        return true;
    }
    
}
