/*
 * Ties sixteen DAO classes to one database at schema version 1. The static createAllTables and
 * dropAllTables run each DAO's createTable or dropTable in the same fixed order. The constructor
 * registers the same sixteen classes, and newSession uses the resulting configuration map to build
 * DaoSession objects. The nested OpenHelper creates all tables when Android first creates the
 * database file. DevOpenHelper handles a version change by dropping every table and creating the
 * tables again, so all stored rows are lost.
 */
package com.zalnerex.greendao;

import android.content.Context;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 1): knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * This value is passed to the open helper as the database version. When a stored database has
     * a different version, the helper's upgrade path runs.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // Each call passes ifNotExists through. With false, any table that already exists makes
        // the whole call fail partway, leaving the tables before it created.
        AppUpdateStatusDao.createTable(db, ifNotExists);
        MessageEntityDao.createTable(db, ifNotExists);
        FirewallRosterDao.createTable(db, ifNotExists);
        AppSwitchDao.createTable(db, ifNotExists);
        FirewallConfigDao.createTable(db, ifNotExists);
        MemberEntityDao.createTable(db, ifNotExists);
        AppUpdateTaskDao.createTable(db, ifNotExists);
        AppInfoDao.createTable(db, ifNotExists);
        AppBlackRosterDao.createTable(db, ifNotExists);
        ClassEntityDao.createTable(db, ifNotExists);
        UserEntityDao.createTable(db, ifNotExists);
        AppConfigDao.createTable(db, ifNotExists);
        AppInstalledStatusDao.createTable(db, ifNotExists);
        AppNotificationDao.createTable(db, ifNotExists);
        VersionEntityDao.createTable(db, ifNotExists);
        FirewallRuleDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        // With ifExists true, tables that were never created are skipped instead of raising an
        // error.
        AppUpdateStatusDao.dropTable(db, ifExists);
        MessageEntityDao.dropTable(db, ifExists);
        FirewallRosterDao.dropTable(db, ifExists);
        AppSwitchDao.dropTable(db, ifExists);
        FirewallConfigDao.dropTable(db, ifExists);
        MemberEntityDao.dropTable(db, ifExists);
        AppUpdateTaskDao.dropTable(db, ifExists);
        AppInfoDao.dropTable(db, ifExists);
        AppBlackRosterDao.dropTable(db, ifExists);
        ClassEntityDao.dropTable(db, ifExists);
        UserEntityDao.dropTable(db, ifExists);
        AppConfigDao.dropTable(db, ifExists);
        AppInstalledStatusDao.dropTable(db, ifExists);
        AppNotificationDao.dropTable(db, ifExists);
        VersionEntityDao.dropTable(db, ifExists);
        FirewallRuleDao.dropTable(db, ifExists);
    }

    /**
     * Each registerDaoClass adds a configuration for that DAO to daoConfigMap. A DAO left out here
     * would be missing from every session built by newSession.
     */
    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(AppUpdateStatusDao.class);
        registerDaoClass(MessageEntityDao.class);
        registerDaoClass(FirewallRosterDao.class);
        registerDaoClass(AppSwitchDao.class);
        registerDaoClass(FirewallConfigDao.class);
        registerDaoClass(MemberEntityDao.class);
        registerDaoClass(AppUpdateTaskDao.class);
        registerDaoClass(AppInfoDao.class);
        registerDaoClass(AppBlackRosterDao.class);
        registerDaoClass(ClassEntityDao.class);
        registerDaoClass(UserEntityDao.class);
        registerDaoClass(AppConfigDao.class);
        registerDaoClass(AppInstalledStatusDao.class);
        registerDaoClass(AppNotificationDao.class);
        registerDaoClass(VersionEntityDao.class);
        registerDaoClass(FirewallRuleDao.class);
    }

    public DaoSession newSession() {
        // The default IdentityScopeType.Session makes the session cache loaded entities, so the
        // same key read twice in one session gives the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        // Lets the caller choose the identity scope, for example IdentityScopeType.None for no
        // per-session cache.
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Calls {@link #createAllTables(Database, boolean)} in {@link #onCreate(Database)} -
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        /**
         * The helper always opens the database with SCHEMA_VERSION, so a stored database with a
         * different version triggers the upgrade callback.
         */
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // Passes false because onCreate runs only for a new, empty database, where none of the
            // tables exist yet.
            createAllTables(db, false);
        }
    }

    /** WARNING: Drops all table on Upgrade! Use only during development. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Drops with ifExists true and then calls onCreate. After the drop no table remains,
            // so onCreate's plain CREATE TABLE statements succeed.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

}
