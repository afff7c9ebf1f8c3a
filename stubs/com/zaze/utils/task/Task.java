// Stand-in for the zaze util library's task registry: Task.create(tag) gives the task for a tag
// (the same one for the same tag); executeOnAsyncMulti() gives its queue that runs entries on worker
// threads. Task.clear() empties every queue.
package com.zaze.utils.task;

import java.util.HashMap;
import java.util.Map;

public class Task {
    private static final Map<String, Task> TASKS = new HashMap<>();

    private final String tag;
    private TaskAsyncMulti<?> asyncMulti;

    private Task(String tag) {
        this.tag = tag;
    }

    public static Task create(String tag) {
        synchronized (TASKS) {
            Task task = TASKS.get(tag);
            if (task == null) {
                task = new Task(tag);
                TASKS.put(tag, task);
            }
            return task;
        }
    }

    @SuppressWarnings("unchecked")
    public <T> TaskAsyncMulti<T> executeOnAsyncMulti() {
        synchronized (TASKS) {
            if (asyncMulti == null) {
                asyncMulti = new TaskAsyncMulti<T>(tag);
            }
            return (TaskAsyncMulti<T>) asyncMulti;
        }
    }

    /**
     * Drops every entry still waiting in every queue; entries already running go on.
     */
    public static void clear() {
        synchronized (TASKS) {
            for (Task task : TASKS.values()) {
                if (task.asyncMulti != null) {
                    task.asyncMulti.clear();
                }
            }
        }
    }
}
