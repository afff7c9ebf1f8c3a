/*
 * Carries one student's control details in five parts: each class's own curfew window and app
 * periods, the curfew and app periods actually in force, and the list of controlled apps. The
 * nested beans are plain holders with accessors and no logic. A per-class entry and an in-force
 * entry are linked only by matching packageName or time values, not by references between objects.
 */
package com.zalnerex.launcher.common.data.entity;

import java.util.List;

/**
 * 一个学生的管控详情: 各班级老师的设置 (full) 与合并后生效的结果 (affect)。时间为毫秒值。
 */
public class ControlDetailEntity {
    /**
     * 生效中的禁玩时间段
     */
    private AffectCurfewBean affectCurfew;
    /**
     * 各班级的禁玩时间段
     */
    private List<FullCurfewsBean> fullCurfews;
    /**
     * 被管控的应用
     */
    private List<AppsBean> apps;
    /**
     * 生效中的应用时间段
     */
    private List<AffectPeriodsBean> affectPeriods;
    /**
     * 各班级设置的应用时间段
     */
    private List<FullPeriodsBean> fullPeriods;

    /**
     * A single window, unlike the per-class list, since only one curfew is in force; null until
     * set.
     */
    public AffectCurfewBean getAffectCurfew() {
        return affectCurfew;
    }

    public void setAffectCurfew(AffectCurfewBean affectCurfew) {
        this.affectCurfew = affectCurfew;
    }

    /**
     * One entry per class, told apart by className; null until set, so code iterating it must
     * check.
     */
    public List<FullCurfewsBean> getFullCurfews() {
        return fullCurfews;
    }

    public void setFullCurfews(List<FullCurfewsBean> fullCurfews) {
        this.fullCurfews = fullCurfews;
    }

    /**
     * Apps listed here can be matched by packageName to entries in affectPeriods and fullPeriods.
     */
    public List<AppsBean> getApps() {
        return apps;
    }

    public void setApps(List<AppsBean> apps) {
        this.apps = apps;
    }

    /**
     * May hold several windows for the same package; nothing here merges or orders them.
     */
    public List<AffectPeriodsBean> getAffectPeriods() {
        return affectPeriods;
    }

    public void setAffectPeriods(List<AffectPeriodsBean> affectPeriods) {
        this.affectPeriods = affectPeriods;
    }

    /**
     * Null until set, like the other lists; each entry names both its class and its app.
     */
    public List<FullPeriodsBean> getFullPeriods() {
        return fullPeriods;
    }

    public void setFullPeriods(List<FullPeriodsBean> fullPeriods) {
        this.fullPeriods = fullPeriods;
    }

    /**
     * 生效中的禁玩时间段
     */
    public static class AffectCurfewBean {
        /**
         * Start of the in-force curfew in milliseconds; endTime closes the window.
         */
        private long beginTime;
        private long endTime;

        public long getBeginTime() {
            return beginTime;
        }

        public void setBeginTime(long beginTime) {
            this.beginTime = beginTime;
        }

        public long getEndTime() {
            return endTime;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }
    }

    /**
     * 一个班级的禁玩时间段
     */
    public static class FullCurfewsBean {
        /**
         * Identifies the class that set this window, by name rather than by id.
         */
        private String className;
        private long beginTime;
        private long endTime;

        public String getClassName() {
            return className;
        }

        public void setClassName(String className) {
            this.className = className;
        }

        public long getBeginTime() {
            return beginTime;
        }

        public void setBeginTime(long beginTime) {
            this.beginTime = beginTime;
        }

        public long getEndTime() {
            return endTime;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }
    }

    /**
     * 被管控的应用
     */
    public static class AppsBean {
        /**
         * Package name used to match this app with the period entries.
         */
        private String packageName;
        private String appName;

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
    }

    /**
     * 生效中的应用时间段
     */
    public static class AffectPeriodsBean {
        /**
         * Links the window to an app in apps by package name.
         */
        private String packageName;
        private long beginTime;
        private long endTime;

        public String getPackageName() {
            return packageName;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }

        /**
         * Milliseconds; together with endTime it bounds one in-force window for the package.
         */
        public long getBeginTime() {
            return beginTime;
        }

        public void setBeginTime(long beginTime) {
            this.beginTime = beginTime;
        }

        public long getEndTime() {
            return endTime;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }
    }

    /**
     * 一个班级为应用设置的时间段, status: 1-管控开启
     */
    public static class FullPeriodsBean {
        private String packageName;
        private String className;
        private long beginTime;
        private long endTime;
        /**
         * Only 1 is named, meaning control on; this bean has no isOpen helper, so compare with 1
         * directly.
         */
        private int status;

        public String getPackageName() {
            return packageName;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }

        public String getClassName() {
            return className;
        }

        public void setClassName(String className) {
            this.className = className;
        }

        public long getBeginTime() {
            return beginTime;
        }

        public void setBeginTime(long beginTime) {
            this.beginTime = beginTime;
        }

        public long getEndTime() {
            return endTime;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }
}
