/*
 * Carries what the device reports when it asks for hotfix patches. The report holds the user type,
 * the total patch version saved on the device, the school, the classes, the user id, and the
 * installed apps with their version codes. It is a plain bean filled by setters and read by
 * getters, with no checks on its values. Both lists stay null until they are set.
 */
package com.zalnerex.launcher.common.data.entity;

import java.util.List;

/**
 * 请求热修复补丁时上报的本地信息 (/api/v1/pub/application/patch/distribution 的请求体)。
 */
public class HotfixLocalInfos {
    /**
     * 用户类型: 1-学生, 2-教师, 4-其他
     */
    private int userType;
    /**
     * 本地已保存的补丁总版本号
     */
    private long version;
    /**
     * schoolId is an int while userId is a long, so the two ids have different ranges.
     */
    private int schoolId;
    private List<Integer> classIds;
    private long userId;
    /**
     * 本地应用及其版本
     */
    private List<ApplicationsBean> applications;

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public long getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    public int getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(int schoolId) {
        this.schoolId = schoolId;
    }

    public List<Integer> getClassIds() {
        return classIds;
    }

    public void setClassIds(List<Integer> classIds) {
        this.classIds = classIds;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public List<ApplicationsBean> getApplications() {
        return applications;
    }

    public void setApplications(List<ApplicationsBean> applications) {
        this.applications = applications;
    }

    /**
     * One installed app: its package name plus a versionCode held as an int, unlike the outer
     * version field, which is a long.
     */
    public static class ApplicationsBean {
        private String packageName;
        /**
         * 应用的 versionCode
         */
        private int version;

        public String getPackageName() {
            return packageName;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }

        public int getVersion() {
            return version;
        }

        public void setVersion(int version) {
            this.version = version;
        }
    }
}
