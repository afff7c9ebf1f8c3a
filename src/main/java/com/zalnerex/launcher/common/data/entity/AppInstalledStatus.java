/*
 * Records one change to an installed app, with the version codes before and after, a change type,
 * a change time and an upload status, kept as a row of APP_INSTALLED_STATUS until it is reported.
 * Plain fields with accessors; no logic.
 */
package com.zalnerex.launcher.common.data.entity;

/**
 * 应用安装状态, 等待上报给服务端, 本地表 APP_INSTALLED_STATUS。
 */
public class AppInstalledStatus {
    private Long id;
    private String packageName;
    private String appName;
    private int versionCode;
    /**
     * Version code before the change; versionCode holds the one after, e.g. 12 and 13 for an
     * update.
     */
    private int oldVersionCode;
    /** 变化类型: 0-无变化, 大于0-有变化需要上报 */
    private int type;
    /** 变化时间 */
    private long changeAt;
    /** 上报状态: 1-待上报, 2-上报中, 3-已上报 */
    private int uploadStatus;

    /**
     * Sets every column; the empty constructor instead leaves uploadStatus 0, which is none of the
     * listed upload states, and type 0, meaning no change.
     */
    public AppInstalledStatus(Long id, String packageName, String appName, int versionCode, int oldVersionCode, int type, long changeAt, int uploadStatus) {
        this.id = id;
        this.packageName = packageName;
        this.appName = appName;
        this.versionCode = versionCode;
        this.oldVersionCode = oldVersionCode;
        this.type = type;
        this.changeAt = changeAt;
        this.uploadStatus = uploadStatus;
    }

    /**
     * With this constructor both version codes start at 0 and changeAt at 0 until set.
     */
    public AppInstalledStatus() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public int getOldVersionCode() {
        return oldVersionCode;
    }

    public void setOldVersionCode(int oldVersionCode) {
        this.oldVersionCode = oldVersionCode;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getChangeAt() {
        return changeAt;
    }

    public void setChangeAt(long changeAt) {
        this.changeAt = changeAt;
    }

    public int getUploadStatus() {
        return uploadStatus;
    }

    /**
     * Stores the raw code as given; nothing here restricts it to 1, 2 or 3.
     */
    public void setUploadStatus(int uploadStatus) {
        this.uploadStatus = uploadStatus;
    }
}
