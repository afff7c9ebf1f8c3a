/*
 * Holds one app install, update or delete task and decides its state by comparing the task's
 * target versionCode with the version installed on the device. Fields come either from an AppInfo
 * through initAppInfo or all at once from the full constructor. checkNeedUpdate and preTaskStatus
 * both read the installed version and then write status, updateType or oldVersionCode, so their
 * results depend on what is on the device when they are called. The APK location is not stored but
 * derived from packageName and versionCode under the download directory.
 */
package com.zalnerex.launcher.common.data.entity;

import android.text.TextUtils;

import com.xh.xhcore.common.util.XHLog;
import com.zalnerex.launcher.common.base.BaseApplication;
import com.zalnerex.launcher.common.constants.FilePath;
import com.zalnerex.launcher.common.util.app.AppShortcut;
import com.zalnerex.launcher.common.util.app.ApplicationManager;
import com.zaze.utils.AppUtil;
import com.zaze.utils.ZStringUtil;

import java.util.Locale;

/**
 * 应用更新任务
 */
public class AppUpdateTask {
    /**
     * 本地id
     */
    private Long id;
    /**
     * 应用id
     */
    private String appId;
    /**
     * 任务ID
     */
    private String taskId;
    /**
     * 包名(用于判断应用是否安装了)
     */
    private String packageName;
    private String appName;
    private String versionName;
    /**
     * Target version of the task, compared with the installed version in both preTaskStatus and
     * checkNeedUpdate.
     */
    private int versionCode;
    private String downloadUrl;
    private String md5;
    /**
     * 是否需要执行更新任务
     */
    private boolean needUpdate;

    private int installPosition;

    /**
     * Task kind: 0 is install or update (isUpdateTask) and 1 is delete (isDeleteTask);
     * preTaskStatus leaves status untouched for any other value.
     */
    private int type;
    /**
     * 用与判断应用oldVersionCode是否更新了
     */
    private int oldVersionCode;
    /**
     * 状态：101-已完成
     */
    private int status;
    /**
     * 保存地址
     */
    private String savePath;
    private long finishTime;
    private int times;
    private int updateType; // 1-app安装, 2-app更新
    private int programType;
    private int updateLevel;

    /**
     * A null appInfo leaves every field at its default, so id is null, numbers are 0 and
     * needUpdate is false.
     */
    public AppUpdateTask(AppInfo appInfo) {
        initAppInfo(appInfo);
    }

    public void initAppInfo(AppInfo appInfo){
        if (appInfo != null) {
            setAppId(appInfo.getAppId());
            setTaskId(appInfo.getTaskId());
            setAppName(appInfo.getAppName());
            setPackageName(appInfo.getPackageName());
            // Must run before setVersionCode so the previous target is kept as oldVersionCode;
            // when called from the constructor the previous value is still 0.
            setOldVersionCode(getVersionCode());
            setVersionCode(appInfo.getVersionCode());
            setVersionName(appInfo.getVersionName());
            setDownloadUrl(appInfo.getDownloadUrl());
            setMd5(appInfo.getMd5());
            setNeedUpdate(appInfo.getNeedUpdate());
            setInstallPosition(appInfo.getInstallPosition());
            setType(appInfo.getType());
            setProgramType(appInfo.getProgramType());
            setUpdateLevel(appInfo.getUpdateLevel());
        }
    }

    /**
     * 构造函数
     */
    public AppUpdateTask(Long id, String appId, String taskId, String packageName, String appName
            , String versionName, int versionCode, String downloadUrl, String md5, boolean needUpdate
            , String savePath, long finishTime, int times, int oldVersionCode
            , int programType, int installPosition, int type, int updateType, int updateLevel, int status) {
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
        this.savePath = savePath;
        this.finishTime = finishTime;
        this.times = times;
        this.oldVersionCode = oldVersionCode;
        this.programType = programType;
        this.installPosition = installPosition;
        this.type = type;
        this.updateType = updateType;
        this.updateLevel = updateLevel;
        this.status = status;
    }

    public AppUpdateTask() {
        super();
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

    /**
     * Returns the stored URL passed through ZStringUtil.parseString rather than the raw field.
     */
    public String getDownloadUrl() {
        return ZStringUtil.parseString(downloadUrl);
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

    public boolean isNeedUpdate() {
        return needUpdate;
    }

    public void setNeedUpdate(boolean needUpdate) {
        this.needUpdate = needUpdate;
    }

    /**
     * Ignores the savePath field and rebuilds the path on each call, so changing packageName or
     * versionCode changes what is returned.
     */
    public String getSavePath() {
        return createAppSavePath(packageName, versionCode);
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getFinishTime() {
        return finishTime;
    }

    public void setFinishTime(long finishTime) {
        this.finishTime = finishTime;
    }

    public int getTimes() {
        return times;
    }

    public void setTimes(int times) {
        this.times = times;
    }

    public boolean getNeedUpdate() {
        return needUpdate;
    }


    public int getOldVersionCode() {
        return oldVersionCode;
    }

    public void setOldVersionCode(int oldVersionCode) {
        this.oldVersionCode = oldVersionCode;
    }

    public int getUpdateType() {
        return updateType;
    }

    public void setUpdateType(int updateType) {
        this.updateType = updateType;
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
     * A task counts as remote only when taskId is non-empty; null and an empty string both give
     * false.
     */
    public boolean isRemoteTask() {
        return !TextUtils.isEmpty(taskId);
    }

    /**
     * 101 is the finished status, which checkNeedUpdate also sets when the installed and target
     * versions already match.
     */
    public boolean isFinish() {
        return status == 101;
    }

    public boolean isUpdateTask(){
        return type == 0;
    }

    public boolean isDeleteTask(){
        return 1 == type;
    }

    /**
     * 根据任务类型及本地版本 - 更改任务状态
     */
    public AppUpdateTask preTaskStatus(){
        // The installed version is read again on every call rather than cached.
        int versionCode = AppUtil.getAppVersionCode(BaseApplication.getInstance(), packageName);
        // Example for type 0 with target 12: installed 10 gives status 1; installed 12 keeps a
        // status of 101 and otherwise resets it to 0.
        switch (type){
            case 0:{
                // 任务为"安装/更新", 本地版本与任务定义版本不同, 需要安装/更新
                if(versionCode != this.versionCode){
                    setStatus(1);
                } else if(status != 101){
                    // 其他状态, 转为准备状态
                    setStatus(0);
                }
            }
            break;
            // For a delete task whose installed version differs, status is left as it was when
            // oldVersionCode equals versionCode.
            case 1:{
                // 任务为"删除", 本地版本与任务定义版本相同, 需要删除
                if(versionCode == this.versionCode){
                    setStatus(1);
                } else if(oldVersionCode != this.versionCode){
                    // 其他状态, 转为准备状态
                    setStatus(0);
                }
            }
            break;
        }
        // Returns this so the call can be chained after construction.
        return this;
    }

    /**
     * Reads the installed version from the app shortcut list rather than through AppUtil as
     * preTaskStatus does. It returns false and marks the task finished (101) only when the
     * installed and target versions are equal; every other case sets status 1 and returns true.
     */
    public boolean checkNeedUpdate() {
        AppShortcut appShortcut = ApplicationManager.getAppShortcut(packageName);
        String info = String.format(Locale.getDefault(), "%s(%s|%d)", appName, packageName, versionCode);
        if(appShortcut == null){
            // 本地不存在该应用, 需要安装
            XHLog.i("Application[Lc] ",  info + "应用不存在, 需要更新!");
            // A missing app is a fresh install (updateType 1), and -1 stands for no previous
            // version.
            setUpdateType(1);
            setOldVersionCode(-1);
        } else{
            int localVersionCode = appShortcut.getVersionCode();
            // 同版本, 不需要安装
            if(versionCode == localVersionCode){
                XHLog.i("Application[Lc] ",  info + " 更新版本和本地版本相同, 不需要更新!");
                setStatus(101);
                // Returns before updateType and oldVersionCode are touched, so both keep their
                // earlier values.
                return false;
            } else  if(versionCode > localVersionCode){
                // 新版本, 需要安装
                XHLog.i("Application[Lc] ",  info + " 更新版本大于本地版本, 需要更新!");
                setUpdateType(2);
            } else{
                // 新版本小于本地, 需要版本回退
                XHLog.i("Application[Lc] ",  info + " 更新版本小于本地版本, 需要版本回退!");
                // A target lower than the installed version is also recorded as updateType 2.
                setUpdateType(2);
            }
            // Records the task's own target versionCode here, not localVersionCode.
            setOldVersionCode(versionCode);
        }
        setStatus(1);
        return true;
    }

    /**
     * Example: packageName pkg.x and versionCode 7 give DOWNLOAD_APP_DIR/pkg.x/7/pkg.x.apk.
     */
    private String createAppSavePath(String packageName, int versionCode){
        String saveDir = createAppSaveDir(packageName);
        return ZStringUtil.format("%s/%d/%s.apk", saveDir, versionCode, packageName);
    }

    public String createAppSaveDir(String packageName){
        return ZStringUtil.format("%s/%s", FilePath.DOWNLOAD_APP_DIR, packageName);
    }
}
