/*
 * Maps FirewallConfig entities to rows of the firewall_config table for greenDAO. Properties fixes
 * each field's column name and position, createTable and dropTable issue the schema statements,
 * and the two bindValues methods write an entity into statement parameters 1 to 10 in column
 * order. The readEntity methods read the same columns back from a cursor, starting at a given
 * offset. The three list fields are stored as TEXT through converter instances held by this DAO,
 * applied in one direction when writing and the other when reading; after an insert,
 * updateKeyAfterInsert copies the new row id into the entity.
 */
package com.zalnerex.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zalnerex.launcher.common.data.entity.FirewallConfig;
import com.zalnerex.launcher.convert.IntegerConvert;
import com.zalnerex.launcher.convert.TimePeriodConvert;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "firewall_config".
*/
public class FirewallConfigDao extends AbstractDao<FirewallConfig, Long> {

    /**
     * createTable and dropTable spell the same table name literally, so a rename has to change all
     * three places together.
     */
    public static final String TABLENAME = "firewall_config";

    /**
     * Properties of entity FirewallConfig.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first Property argument is the ordinal, which is both the column's position in
         * createTable and its distance from the offset when reading a cursor; bind indices are the
         * ordinal plus one. Id is the only primary key and lives in column _id, and Periods keeps
         * its column name in lower case to match createTable.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property FirewallId = new Property(1, String.class, "firewallId", false, "FIREWALL_ID");
        public final static Property PackageName = new Property(2, String.class, "packageName", false, "PACKAGE_NAME");
        public final static Property DaysOfWeek = new Property(3, String.class, "daysOfWeek", false, "DAYS_OF_WEEK");
        public final static Property ChooseDays = new Property(4, String.class, "chooseDays", false, "CHOOSE_DAYS");
        public final static Property RangeStart = new Property(5, int.class, "rangeStart", false, "RANGE_START");
        public final static Property RangeEnd = new Property(6, int.class, "rangeEnd", false, "RANGE_END");
        public final static Property Status = new Property(7, int.class, "status", false, "STATUS");
        public final static Property Deleted = new Property(8, int.class, "deleted", false, "DELETED");
        public final static Property Periods = new Property(9, String.class, "periods", false, "periods");
    }

    /**
     * Each list property has its own converter, and the same instance serializes on bind and
     * parses on read, so its two directions must be inverses or a stored list will not come back
     * the same.
     */
    private final IntegerConvert daysOfWeekConverter = new IntegerConvert();
    private final IntegerConvert chooseDaysConverter = new IntegerConvert();
    private final TimePeriodConvert periodsConverter = new TimePeriodConvert();

    /**
     * Builds a DAO without a session; DaoSession uses the two-argument form below.
     */
    public FirewallConfigDao(DaoConfig config) {
        super(config);
    }
    
    public FirewallConfigDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement begins CREATE TABLE IF NOT EXISTS, so running it
        // against an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The four int columns are NOT NULL while the text columns allow NULL, which is why the
        // readers below null-check only the text columns; AUTOINCREMENT keeps SQLite from reusing
        // the id of a deleted row.
        db.execSQL("CREATE TABLE " + constraint + "\"firewall_config\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"FIREWALL_ID\" TEXT," + // 1: firewallId
                "\"PACKAGE_NAME\" TEXT," + // 2: packageName
                "\"DAYS_OF_WEEK\" TEXT," + // 3: daysOfWeek
                "\"CHOOSE_DAYS\" TEXT," + // 4: chooseDays
                "\"RANGE_START\" INTEGER NOT NULL ," + // 5: rangeStart
                "\"RANGE_END\" INTEGER NOT NULL ," + // 6: rangeEnd
                "\"STATUS\" INTEGER NOT NULL ," + // 7: status
                "\"DELETED\" INTEGER NOT NULL ," + // 8: deleted
                "\"periods\" TEXT);"); // 9: periods
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"firewall_config\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, FirewallConfig entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 as NULL, so SQLite picks the next row id on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String firewallId = entity.getFirewallId();
        if (firewallId != null) {
            stmt.bindString(2, firewallId);
        }
 
        String packageName = entity.getPackageName();
        if (packageName != null) {
            stmt.bindString(3, packageName);
        }
 
        List<Integer> daysOfWeek = entity.getDaysOfWeek();
        if (daysOfWeek != null) {
            // An empty list is still non-null and is stored as the converter's string for it,
            // whereas a null list stays NULL in the column.
            stmt.bindString(4, daysOfWeekConverter.convertToDatabaseValue(daysOfWeek));
        }
 
        List<Integer> chooseDays = entity.getChooseDays();
        if (chooseDays != null) {
            stmt.bindString(5, chooseDaysConverter.convertToDatabaseValue(chooseDays));
        }
        // Primitive int fields cannot be null, so they are always bound; rangeStart, for example,
        // has ordinal 5 and goes to parameter 6.
        stmt.bindLong(6, entity.getRangeStart());
        stmt.bindLong(7, entity.getRangeEnd());
        stmt.bindLong(8, entity.getStatus());
        stmt.bindLong(9, entity.getDeleted());
 
        List<FirewallConfig.TimePeriod> periods = entity.getPeriods();
        if (periods != null) {
            stmt.bindString(10, periodsConverter.convertToDatabaseValue(periods));
        }
    }

    /**
     * Makes the same bindings as the method above, but for a raw Android SQLiteStatement; the two
     * must be kept identical or the two statement paths would store different rows.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, FirewallConfig entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String firewallId = entity.getFirewallId();
        if (firewallId != null) {
            stmt.bindString(2, firewallId);
        }
 
        String packageName = entity.getPackageName();
        if (packageName != null) {
            stmt.bindString(3, packageName);
        }
 
        List<Integer> daysOfWeek = entity.getDaysOfWeek();
        if (daysOfWeek != null) {
            stmt.bindString(4, daysOfWeekConverter.convertToDatabaseValue(daysOfWeek));
        }
 
        List<Integer> chooseDays = entity.getChooseDays();
        if (chooseDays != null) {
            stmt.bindString(5, chooseDaysConverter.convertToDatabaseValue(chooseDays));
        }
        stmt.bindLong(6, entity.getRangeStart());
        stmt.bindLong(7, entity.getRangeEnd());
        stmt.bindLong(8, entity.getStatus());
        stmt.bindLong(9, entity.getDeleted());
 
        List<FirewallConfig.TimePeriod> periods = entity.getPeriods();
        if (periods != null) {
            stmt.bindString(10, periodsConverter.convertToDatabaseValue(periods));
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the entity's block and comes back as null when the cursor
        // holds NULL there.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public FirewallConfig readEntity(Cursor cursor, int offset) {
        // offset is where this entity's ten columns start in the cursor row, and it is nonzero
        // when other columns come first; with offset 10, id is read from column 10 and periods
        // from column 19. The arguments follow the FirewallConfig constructor's parameter order.
        FirewallConfig entity = new FirewallConfig( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // firewallId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // packageName
            cursor.isNull(offset + 3) ? null : daysOfWeekConverter.convertToEntityProperty(cursor.getString(offset + 3)), // daysOfWeek
            cursor.isNull(offset + 4) ? null : chooseDaysConverter.convertToEntityProperty(cursor.getString(offset + 4)), // chooseDays
            cursor.getInt(offset + 5), // rangeStart
            cursor.getInt(offset + 6), // rangeEnd
            cursor.getInt(offset + 7), // status
            cursor.getInt(offset + 8), // deleted
            cursor.isNull(offset + 9) ? null : periodsConverter.convertToEntityProperty(cursor.getString(offset + 9)) // periods
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, FirewallConfig entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setFirewallId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPackageName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDaysOfWeek(cursor.isNull(offset + 3) ? null : daysOfWeekConverter.convertToEntityProperty(cursor.getString(offset + 3)));
        entity.setChooseDays(cursor.isNull(offset + 4) ? null : chooseDaysConverter.convertToEntityProperty(cursor.getString(offset + 4)));
        entity.setRangeStart(cursor.getInt(offset + 5));
        entity.setRangeEnd(cursor.getInt(offset + 6));
        entity.setStatus(cursor.getInt(offset + 7));
        entity.setDeleted(cursor.getInt(offset + 8));
        entity.setPeriods(cursor.isNull(offset + 9) ? null : periodsConverter.convertToEntityProperty(cursor.getString(offset + 9)));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(FirewallConfig entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(FirewallConfig entity) {
        // Returns null both for a null entity and for an entity whose id has not been set.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(FirewallConfig entity) {
        // Unlike getKey, a null entity here throws NullPointerException; any non-null id counts as
        // a key, whether or not a row with that id exists.
        return entity.getId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    

}
