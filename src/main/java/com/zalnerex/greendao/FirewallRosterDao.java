/*
 * Maps FirewallRoster objects to rows of a five-column SQLite table through greenDAO's
 * AbstractDao, keyed by a Long row id. createTable builds the schema, bindValues fills insert and
 * update statements, readEntity turns cursor rows back into objects, and updateKeyAfterInsert
 * stores the generated id. The column order must match in four places: the Properties ordinals,
 * the CREATE TABLE list, the one-based bind indexes and the zero-based cursor offsets.
 */
package com.zalnerex.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zalnerex.launcher.common.data.entity.FirewallRoster;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "FIREWALL_ROSTER".
*/
public class FirewallRosterDao extends AbstractDao<FirewallRoster, Long> {

    public static final String TABLENAME = "FIREWALL_ROSTER";

    /**
     * Properties of entity FirewallRoster.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal is the column's zero-based position in the table and the cursor. The last
         * argument is the SQL column name that queries use, and only Id is flagged as the primary
         * key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property PackageName = new Property(1, String.class, "packageName", false, "PACKAGE_NAME");
        public final static Property Network = new Property(2, int.class, "network", false, "NETWORK");
        public final static Property Status = new Property(3, int.class, "status", false, "STATUS");
        public final static Property Version = new Property(4, long.class, "version", false, "VERSION");
    }


    public FirewallRosterDao(DaoConfig config) {
        super(config);
    }
    
    public FirewallRosterDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Primitive-backed columns are NOT NULL, while PACKAGE_NAME may hold NULL, which matches
        // the null checks on packageName when binding and reading.
        db.execSQL("CREATE TABLE " + constraint + "\"FIREWALL_ROSTER\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"PACKAGE_NAME\" TEXT," + // 1: packageName
                "\"NETWORK\" INTEGER NOT NULL ," + // 2: network
                "\"STATUS\" INTEGER NOT NULL ," + // 3: status
                "\"VERSION\" INTEGER NOT NULL );"); // 4: version
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FIREWALL_ROSTER\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, FirewallRoster entity) {
        // The statement may be reused for several entities, so old bindings are cleared first.
        // Without this, a null packageName would keep the previous entity's value instead of
        // becoming NULL.
        stmt.clearBindings();
 
        // A null id is left unbound, so NULL goes into the INTEGER PRIMARY KEY column and SQLite
        // assigns the next row id.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String packageName = entity.getPackageName();
        if (packageName != null) {
            stmt.bindString(2, packageName);
        }
        // Bind indexes are one more than the Properties ordinal: network has ordinal 2, so it
        // binds at index 3.
        stmt.bindLong(3, entity.getNetwork());
        stmt.bindLong(4, entity.getStatus());
        stmt.bindLong(5, entity.getVersion());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, FirewallRoster entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String packageName = entity.getPackageName();
        if (packageName != null) {
            stmt.bindString(2, packageName);
        }
        stmt.bindLong(3, entity.getNetwork());
        stmt.bindLong(4, entity.getStatus());
        stmt.bindLong(5, entity.getVersion());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor column where this entity's columns begin. For example, with offset
        // 3, _id is read from column 3 and PACKAGE_NAME from column 4.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public FirewallRoster readEntity(Cursor cursor, int offset) {
        FirewallRoster entity = new FirewallRoster( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // packageName
            cursor.getInt(offset + 2), // network
            cursor.getInt(offset + 3), // status
            cursor.getLong(offset + 4) // version
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, FirewallRoster entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPackageName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setNetwork(cursor.getInt(offset + 2));
        entity.setStatus(cursor.getInt(offset + 3));
        entity.setVersion(cursor.getLong(offset + 4));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(FirewallRoster entity, long rowId) {
        // For an INTEGER PRIMARY KEY column the row id is the _id value, so after this call the
        // entity carries its new key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(FirewallRoster entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(FirewallRoster entity) {
        // Unlike getKey, this dereferences entity without a null check. A false result means no
        // row id has been assigned yet.
        return entity.getId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
