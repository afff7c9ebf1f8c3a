/*
 * Reads and writes FirewallRule objects in a four-column SQLite table through greenDAO's
 * AbstractDao, with a Long auto-increment key. The base class drives the calls: bindValues before
 * an insert or update, updateKeyAfterInsert after an insert, and readKey or readEntity when a
 * cursor row comes back.
 */
package com.zalnerex.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zalnerex.launcher.common.data.entity.FirewallRule;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "FIREWALL_RULE".
*/
public class FirewallRuleDao extends AbstractDao<FirewallRule, Long> {

    public static final String TABLENAME = "FIREWALL_RULE";

    /**
     * Properties of entity FirewallRule.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Url = new Property(1, String.class, "url", false, "URL");
        public final static Property Status = new Property(2, int.class, "status", false, "STATUS");
        public final static Property Deleted = new Property(3, int.class, "deleted", false, "DELETED");
    }


    public FirewallRuleDao(DaoConfig config) {
        super(config);
    }
    
    public FirewallRuleDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the SQL becomes CREATE TABLE IF NOT EXISTS "FIREWALL_RULE" (...),
        // so running it again on an existing table raises no error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"FIREWALL_RULE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"URL\" TEXT," + // 1: url
                "\"STATUS\" INTEGER NOT NULL ," + // 2: status
                "\"DELETED\" INTEGER NOT NULL );"); // 3: deleted
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FIREWALL_RULE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, FirewallRule entity) {
        // Clearing first means a null url on this entity binds as NULL instead of reusing a value
        // left over from an earlier use of the same statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // An unbound id stays NULL, which lets AUTOINCREMENT choose the key on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(2, url);
        }
        // status and deleted are primitives, so they are always bound, at indexes 3 and 4 for
        // ordinals 2 and 3.
        stmt.bindLong(3, entity.getStatus());
        stmt.bindLong(4, entity.getDeleted());
    }

    /**
     * This overload does the same binding for Android's SQLiteStatement, so the two must be edited
     * together.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, FirewallRule entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(2, url);
        }
        stmt.bindLong(3, entity.getStatus());
        stmt.bindLong(4, entity.getDeleted());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Column offset + 0 is _id. A NULL there yields a null key rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public FirewallRule readEntity(Cursor cursor, int offset) {
        FirewallRule entity = new FirewallRule( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // url
            cursor.getInt(offset + 2), // status
            cursor.getInt(offset + 3) // deleted
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, FirewallRule entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUrl(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setStatus(cursor.getInt(offset + 2));
        entity.setDeleted(cursor.getInt(offset + 3));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(FirewallRule entity, long rowId) {
        // rowId is the value SQLite gave the _id column. Writing it back lets later updates and
        // deletes find the row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(FirewallRule entity) {
        // A null entity simply yields a null key.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(FirewallRule entity) {
        return entity.getId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        // Returns true because entities of this type have setters, which the three-argument
        // readEntity and updateKeyAfterInsert use.
        return true;
    }
    
}
