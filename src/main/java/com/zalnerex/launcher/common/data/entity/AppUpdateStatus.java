/*
 * Snapshot of a remote update task's result kept in APP_UPDATE_STATUS until it is reported to the
 * server. Rows are filled either through the full constructor or by fromTask, which copies the
 * task's identifiers, version code and status from an AppUpdateTask and sets uploadStatus to 1,
 * the pending code.
 */
package com.zalnerex.launcher.common.data.entity;

/**
 * 远程更新任务的执行结果, 等待上报给服务端, 本地表 APP_UPDATE_STATUS。
 */
public class AppUpdateStatus {
    private Long id;
    private String taskId;
    private String appId;
    private String packageName;
    private int versionCode;
    /** 任务状态 (同 AppUpdateTask.status) */
    private int status;
    /** 上报状态: 1-待上报, 2-上报中, 3-已上报 */
    private int uploadStatus;

    /**
     * Sets every column directly; the empty constructor leaves uploadStatus 0, which is not one of
     * the listed codes until fromTask or a setter runs.
     */
    public AppUpdateStatus(Long id, String taskId, String appId, String packageName, int versionCode, int status, int uploadStatus) {
        this.id = id;
        this.taskId = taskId;
        this.appId = appId;
        this.packageName = packageName;
        this.versionCode = versionCode;
        this.status = status;
        this.uploadStatus = uploadStatus;
    }

    public AppUpdateStatus() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getUploadStatus() {
        return uploadStatus;
    }

    public void setUploadStatus(int uploadStatus) {
        this.uploadStatus = uploadStatus;
    }

    /**
     * 取任务的当前状态, 并标记为待上报
     */
    public void fromTask(AppUpdateTask task) {
        this.taskId = task.getTaskId();
        this.appId = task.getAppId();
        this.packageName = task.getPackageName();
        this.versionCode = task.getVersionCode();
        this.status = task.getStatus();
        // 1 is the pending code, so each call queues the row for reporting again, even when it was
        // already at 3.
        this.uploadStatus = 1;
    }
}
