/*
 * Models a teacher's control settings for one class: the curfew window, the long-term network
 * switch, the controlled apps, the last modification and that teacher's permission. CurfewBean and
 * ForbiddenSwitch carry a version and offer obtain and copy; obtain returns a new instance holding
 * the source's values, so changing the copy leaves the original untouched, and both skip a null
 * source. Status codes are ints where 1 means open and 2 closed, read through isOpen.
 */
package com.zalnerex.launcher.common.data.entity;

import java.util.List;

/**
 * 老师对一个班级的管控详情 (禁玩时间段、长期上网管控、长期管控的应用、最近修改和管控权限)。
 */
public class ControlEntity {
    /**
     * 禁玩时间段 (宵禁)
     */
    private CurfewBean curfew;
    /**
     * 长期上网管控开关
     */
    private ForbiddenSwitch forbiddenSwitch;
    /**
     * 管控的应用
     */
    private List<ControlAppBean> applications;
    /**
     * 最近修改
     */
    private LastModifyBean lastModify;
    /**
     * 当前老师对该班级的管控权限
     */
    private AuthBean auth;

    /**
     * Null until set; use CurfewBean.obtain to get an independent copy.
     */
    public CurfewBean getCurfew() {
        return curfew;
    }

    public void setCurfew(CurfewBean curfew) {
        this.curfew = curfew;
    }

    public ForbiddenSwitch getForbiddenSwitch() {
        return forbiddenSwitch;
    }

    public void setForbiddenSwitch(ForbiddenSwitch forbiddenSwitch) {
        this.forbiddenSwitch = forbiddenSwitch;
    }

    public List<ControlAppBean> getApplications() {
        return applications;
    }

    public void setApplications(List<ControlAppBean> applications) {
        this.applications = applications;
    }

    public LastModifyBean getLastModify() {
        return lastModify;
    }

    public void setLastModify(LastModifyBean lastModify) {
        this.lastModify = lastModify;
    }

    public AuthBean getAuth() {
        return auth;
    }

    public void setAuth(AuthBean auth) {
        this.auth = auth;
    }

    /**
     * 禁玩时间段, 时间为东八区的毫秒值
     */
    public static class CurfewBean {
        /**
         * Start in milliseconds, UTC+8; endTime closes the window.
         */
        private long beginTime;
        private long endTime;
        /**
         * Travels with the window, so copy and obtain keep it together with beginTime and endTime.
         */
        private long version;

        /**
         * 复制一份
         */
        public static CurfewBean obtain(CurfewBean bean) {
            // A fresh bean first, then copy: with a null source the result is an all-zero bean,
            // never null.
            CurfewBean curfewBean = new CurfewBean();
            curfewBean.copy(bean);
            return curfewBean;
        }

        /**
         * 取 bean 的值, bean 为 null 时不变
         */
        public void copy(CurfewBean bean) {
            // The null guard makes copy a no-op, so existing values survive a missing source.
            if (bean == null) {
                return;
            }
            // All three fields are primitive longs, so the copy shares nothing with bean.
            beginTime = bean.beginTime;
            endTime = bean.endTime;
            version = bean.version;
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

        public long getVersion() {
            return version;
        }

        public void setVersion(long version) {
            this.version = version;
        }
    }

    /**
     * 管控开关
     */
    public static class ForbiddenSwitch {
        /**
         * 开关类型: 1-长期禁玩 (长期上网管控)
         */
        private int switchType;
        /**
         * 状态: 1-开启, 2-关闭
         */
        private int status;
        private long version;

        /**
         * 复制一份
         */
        public static ForbiddenSwitch obtain(ForbiddenSwitch forbiddenSwitch) {
            // obtain(null) yields switchType 0 and status 0, so isPeriod and isOpen both return
            // false on the result.
            ForbiddenSwitch fs = new ForbiddenSwitch();
            fs.copy(forbiddenSwitch);
            return fs;
        }

        /**
         * 取 forbiddenSwitch 的值, 为 null 时不变
         */
        public void copy(ForbiddenSwitch forbiddenSwitch) {
            if (forbiddenSwitch == null) {
                return;
            }
            // Copies all three fields; as primitives they are independent of the source
            // afterwards.
            switchType = forbiddenSwitch.switchType;
            status = forbiddenSwitch.status;
            version = forbiddenSwitch.version;
        }

        /**
         * 是长期上网管控的开关
         */
        public boolean isPeriod() {
            // Only switchType 1 counts; the default 0 returns false.
            return switchType == 1;
        }

        /**
         * Only 1 is open; 2 and the default 0 both read as not open.
         */
        public boolean isOpen() {
            return status == 1;
        }

        public int getSwitchType() {
            return switchType;
        }

        public void setSwitchType(int switchType) {
            this.switchType = switchType;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public long getVersion() {
            return version;
        }

        public void setVersion(long version) {
            this.version = version;
        }
    }

    /**
     * 管控的应用
     */
    public static class ControlAppBean {
        private String packageName;
        private String appName;
        private String iconUrl;
        /**
         * 正在长期禁玩
         */
        private boolean period;

        /**
         * True when the app is under long-term play ban; false by default.
         */
        public boolean isPeriod() {
            return period;
        }

        public void setPeriod(boolean period) {
            this.period = period;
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

        public String getIconUrl() {
            return iconUrl;
        }

        public void setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
        }
    }

    /**
     * 应用的可用时间段
     */
    public static class PeriodsBean {
        /**
         * Period row id; the enclosing classes hold no field of this type.
         */
        private long id;
        private long beginTime;
        private long endTime;
        /**
         * 状态: 1-开启, 2-关闭
         */
        private int status;
        private long version;

        /**
         * Same rule as ForbiddenSwitch.isOpen: only status 1 is open.
         */
        public boolean isOpen() {
            return status == 1;
        }

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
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

        public long getVersion() {
            return version;
        }

        public void setVersion(long version) {
            this.version = version;
        }
    }

    /**
     * 最近一次修改
     */
    public static class LastModifyBean {
        /**
         * 修改时间 (毫秒时间戳)
         */
        private long modifyTime;
        /**
         * 修改人
         */
        private String modifyFrom;

        /**
         * Millisecond timestamp; 0 if the payload did not set it.
         */
        public long getModifyTime() {
            return modifyTime;
        }

        public void setModifyTime(long modifyTime) {
            this.modifyTime = modifyTime;
        }

        /**
         * Name of whoever made the change, null until set.
         */
        public String getModifyFrom() {
            return modifyFrom;
        }

        public void setModifyFrom(String modifyFrom) {
            this.modifyFrom = modifyFrom;
        }
    }

    /**
     * 管控权限
     */
    public static class AuthBean {
        private boolean controlAuth;

        /**
         * Named hasControlAuth instead of a get prefix; an unset bean returns false, the primitive
         * default, so a missing value reads as no control.
         */
        public boolean hasControlAuth() {
            return controlAuth;
        }

        public void setControlAuth(boolean controlAuth) {
            this.controlAuth = controlAuth;
        }
    }
}
