/*
 * Holds the time ranges a teacher may choose from when setting controls: one range for the curfew
 * and one for the periods when apps may be used. Both ranges keep their begin and end as HH:mm
 * strings. Both fields start null, and only the curfew range has a built-in fallback,
 * obtainDefault.
 */
package com.zalnerex.launcher.common.data.entity;

/**
 * 管控策略: 老师可设置的时间范围。
 */
public class ControlPolicy {
    /**
     * 禁玩时间段 (宵禁) 可选的范围
     */
    private CurfewTimeRange curfew;
    /**
     * 应用可用时间段可选的范围
     */
    private PeriodsTimeRange periods;

    public CurfewTimeRange getCurfew() {
        return curfew;
    }

    public void setCurfew(CurfewTimeRange curfew) {
        this.curfew = curfew;
    }

    public PeriodsTimeRange getPeriods() {
        return periods;
    }

    public void setPeriods(PeriodsTimeRange periods) {
        this.periods = periods;
    }

    /**
     * 宵禁的开始时间可选 beginTimeStr 到 23:59, 结束时间可选 00:00 到 endTimeStr (HH:mm)
     */
    public static class CurfewTimeRange {
        private String beginTimeStr;
        private String endTimeStr;

        /**
         * 没有策略时使用的范围: 18:00 起, 08:00 止
         */
        public static CurfewTimeRange obtainDefault() {
            // Builds a new instance on each call, so a caller that edits the returned range does
            // not change the defaults handed out later.
            CurfewTimeRange range = new CurfewTimeRange();
            range.beginTimeStr = "18:00";
            // The end is earlier than the begin because the curfew crosses midnight, running from
            // 18:00 one evening to 08:00 the next morning.
            range.endTimeStr = "08:00";
            return range;
        }

        public String getBeginTimeStr() {
            return beginTimeStr;
        }

        public void setBeginTimeStr(String beginTimeStr) {
            this.beginTimeStr = beginTimeStr;
        }

        public String getEndTimeStr() {
            return endTimeStr;
        }

        public void setEndTimeStr(String endTimeStr) {
            this.endTimeStr = endTimeStr;
        }
    }

    /**
     * 时间段的开始和结束都在 beginTimeStr 到 endTimeStr 之间 (HH:mm)
     */
    public static class PeriodsTimeRange {
        /**
         * Unlike the curfew range there is no default here, so both strings stay null until they
         * are set.
         */
        private String beginTimeStr;
        private String endTimeStr;

        public String getBeginTimeStr() {
            return beginTimeStr;
        }

        public void setBeginTimeStr(String beginTimeStr) {
            this.beginTimeStr = beginTimeStr;
        }

        public String getEndTimeStr() {
            return endTimeStr;
        }

        public void setEndTimeStr(String endTimeStr) {
            this.endTimeStr = endTimeStr;
        }
    }
}
