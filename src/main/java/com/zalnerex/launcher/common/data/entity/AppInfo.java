/*
 * Describes one app in the user's app list as received from the server and stored in APP_INFO,
 * plus three transient fields the launcher UI uses for download state, progress and fixed icons.
 * The seventeen-argument constructor fills every persisted field and leaves the transient ones at
 * their defaults. Installation is not stored at all: isLoadFinish asks ApplicationManager on each
 * call whether packageName is installed. Every other member is a plain getter or setter.
 */
package com.zalnerex.launcher.common.data.entity;

import com.zalnerex.launcher.common.util.app.ApplicationManager;

/**
 * 用户应用列表中的一个应用 (服务端 applications 列表的元素, 本地表 APP_INFO)。
 * downStatus, progress 和 canDoMore 只在内存中, 不入库。
 */
public class AppInfo {
    /** 本地id */
    private Long id;
    /** 应用id */
    private String appId;
    /** 远程任务id */
    private String taskId;
    /**
     * Key passed by isLoadFinish to ApplicationManager.isAppInstalled; whatever is stored here,
     * null included, goes straight to that call.
     */
    private String packageName;
    private String appName;
    private String versionName;
    /**
     * Integer version paired with the readable versionName; the two are set independently and
     * nothing here keeps them consistent.
     */
    private int versionCode;
    private String downloadUrl;
    private String md5;
    private boolean needUpdate;
    private int installPosition;
    /** 应用类型: 0-需要安装的应用, 1-不显示的应用 */
    private int type;
    private int programType;
    /** 更新等级 (UpdateLevel 的序号) */
    private int updateLevel;
    /** 排序, 越大越靠前 */
    private int order;
    /** 是否显示在桌面 */
    private boolean show;
    /** 服务端最近更新时间, 用作应用列表的版本号 */
    private long updatedAt;
    /** 下载/安装状态 (见 AppHolderCompat.getDownStatusDesc), 不入库 */
    private int downStatus;
    /** 下载进度 0-100, 不入库 */
    private int progress;
    /** false 表示手动添加的固定图标 (退出、系统管控、其他应用), 不入库 */
    private boolean canDoMore = true;

    /**
     * Fills only persisted columns; downStatus and progress stay 0 and canDoMore stays true from
     * its field initializer.
     */
    public AppInfo(Long id, String appId, String taskId, String packageName, String appName, String versionName, int versionCode, String downloadUrl, String md5, boolean needUpdate, int installPosition, int type, int programType, int updateLevel, int order, boolean show, long updatedAt) {
        this.id = id;
        this.appId = appId;
        this.taskId = taskId;
        this.packageName = packageName;
        this.appName = appName;
        this.versionName = versionName;
        this.versionCode = versionCode;
        this.downloadUrl = downloadUrl;
        this.md5 = md5;
        this.needUpdate = needUpdate;
        this.installPosition = installPosition;
        this.type = type;
        this.programType = programType;
        this.updateLevel = updateLevel;
        this.order = order;
        this.show = show;
        this.updatedAt = updatedAt;
    }

    /**
     * canDoMore still starts true here because of its initializer; every other field starts null,
     * 0 or false.
     */
    public AppInfo() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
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

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public boolean getNeedUpdate() {
        return needUpdate;
    }

    public void setNeedUpdate(boolean needUpdate) {
        this.needUpdate = needUpdate;
    }

    public int getInstallPosition() {
        return installPosition;
    }

    public void setInstallPosition(int installPosition) {
        this.installPosition = installPosition;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getProgramType() {
        return programType;
    }

    public void setProgramType(int programType) {
        this.programType = programType;
    }

    public int getUpdateLevel() {
        return updateLevel;
    }

    public void setUpdateLevel(int updateLevel) {
        this.updateLevel = updateLevel;
    }

    /**
     * Higher values sort earlier, e.g. an app with order 5 comes before one with order 2.
     */
    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public boolean getShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    /**
     * The server's last update time, which also serves as the app list's version number.
     */
    public long getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
    }

    public int getDownStatus() {
        return downStatus;
    }

    public void setDownStatus(int downStatus) {
        this.downStatus = downStatus;
    }

    public int getProgress() {
        return progress;
    }

    /**
     * Expected range 0 to 100; the setter stores any int without clamping.
     */
    public void setProgress(int progress) {
        this.progress = progress;
    }

    /**
     * Returns the same field as isCanDoMore below; both accessors read the one flag.
     */
    public boolean getCanDoMore() {
        return canDoMore;
    }

    public boolean isCanDoMore() {
        return canDoMore;
    }

    public void setCanDoMore(boolean canDoMore) {
        this.canDoMore = canDoMore;
    }

    /**
     * 应用已安装在本机
     */
    public boolean isLoadFinish() {
        // Checked live on every call rather than cached or persisted, so the answer follows
        // installs and removals made after the row was loaded.
        return ApplicationManager.isAppInstalled(packageName);
    }
}
