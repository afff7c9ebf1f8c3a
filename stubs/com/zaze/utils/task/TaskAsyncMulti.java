// Stand-in for the zaze util library's multi-thread task queue: entries wait in order (push adds at
// the end, pushToHead at the front); execute() starts up to max waiting entries and notifyExecute()
// up to notifyCount more (called when earlier work has finished); each runs on a worker thread.
package com.zaze.utils.task;

import android.util.Log;

import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class TaskAsyncMulti<T> {
    private final String tag;
    private final LinkedList<TaskEntity> queue = new LinkedList<>();
    private final ExecutorService executor;
    private int max = 1;
    private int notifyCount = 1;

    TaskAsyncMulti(final String tag) {
        this.tag = tag;
        final AtomicInteger count = new AtomicInteger();
        this.executor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, tag + "-" + count.incrementAndGet());
                thread.setDaemon(true);
                return thread;
            }
        });
    }

    public synchronized TaskAsyncMulti<T> setMax(int max) {
        this.max = Math.max(1, max);
        return this;
    }

    public synchronized TaskAsyncMulti<T> setNotifyCount(int notifyCount) {
        this.notifyCount = Math.max(1, notifyCount);
        return this;
    }

    public synchronized TaskAsyncMulti<T> push(TaskEntity entity) {
        if (entity != null) {
            queue.addLast(entity);
        }
        return this;
    }

    public synchronized TaskAsyncMulti<T> pushToHead(TaskEntity entity) {
        if (entity != null) {
            queue.addFirst(entity);
        }
        return this;
    }

    public void execute() {
        start(max);
    }

    public void notifyExecute() {
        start(notifyCount);
    }

    synchronized void clear() {
        queue.clear();
    }

    private synchronized void start(int count) {
        for (int i = 0; i < count && !queue.isEmpty(); i++) {
            final TaskEntity entity = queue.pollFirst();
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        entity.run();
                    } catch (RuntimeException e) {
                        Log.w("TaskAsyncMulti", tag + " task " + entity.getTaskId() + " failed", e);
                    }
                }
            });
        }
    }
}
