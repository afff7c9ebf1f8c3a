// Stand-in for the zaze util library's task entry: one unit of work, with an id, that a task queue
// (TaskAsyncMulti) runs on a worker thread.
package com.zaze.utils.task;

public abstract class TaskEntity implements Runnable {
    private final String taskId;

    public TaskEntity(String taskId) {
        this.taskId = taskId;
    }

    public String getTaskId() {
        return taskId;
    }
}
