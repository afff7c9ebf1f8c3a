package com.zalnerex.launcher.common.data;

import com.zalnerex.greendao.DaoMaster;
import com.zalnerex.greendao.DaoSession;
import com.zalnerex.launcher.common.base.BaseApplication;
import com.zalnerex.launcher.common.config.Configuration;

/**
 * Base of the local data sources: one greenDAO session over the database of the current
 * environment (Configuration.databaseName, xh_launcher*.db), shared by all subclasses.
 */
public abstract class BaseLocalDataSource {
    private static final Object LOCK = new Object();

    private static DaoMaster.OpenHelper openHelper;
    private static String openDatabaseName;
    private static DaoSession daoSession;

    /**
     * Opens the database and creates its tables ahead of the first query, so this work is done off
     * the main thread.
     */
    public static void preInitDb() {
        obtainDaoSession();
    }

    /**
     * Drops the session with its cached entities, so the next query reads from the database again.
     * The database stays open.
     */
    public static void clearDbSession() {
        synchronized (LOCK) {
            if (daoSession != null) {
                daoSession.clear();
                daoSession = null;
            }
        }
    }

    protected DaoSession getDaoSession() {
        return obtainDaoSession();
    }

    /**
     * When the environment's database name has changed since the database was opened, the old
     * database is closed and the new one opened.
     */
    private static DaoSession obtainDaoSession() {
        synchronized (LOCK) {
            String databaseName = Configuration.getDatabaseName();
            if (openHelper == null || !databaseName.equals(openDatabaseName)) {
                if (openHelper != null) {
                    openHelper.close();
                }
                openHelper = new DaoMaster.DevOpenHelper(BaseApplication.getInstance(), databaseName);
                openDatabaseName = databaseName;
                daoSession = null;
            }
            if (daoSession == null) {
                daoSession = new DaoMaster(openHelper.getWritableDb()).newSession();
            }
            return daoSession;
        }
    }
}
