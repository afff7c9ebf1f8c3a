// Stand-in for the zaze util library's thread manager: one background executor for one-off jobs
// (logout's clean-up); shutdownAll ends the running pool and a later job starts a fresh one.
package com.zaze.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadManager {
    private static final ThreadManager INSTANCE = new ThreadManager();

    private ExecutorService background;

    public static ThreadManager getInstance() {
        return INSTANCE;
    }

    public synchronized void runInBackgroundThread(Runnable runnable) {
        if (background == null || background.isShutdown()) {
            background = Executors.newCachedThreadPool();
        }
        background.execute(runnable);
    }

    /**
     * Stops taking new jobs; jobs already running (e.g. the caller itself) finish.
     */
    public synchronized void shutdownAll() {
        if (background != null) {
            background.shutdown();
            background = null;
        }
    }
}
