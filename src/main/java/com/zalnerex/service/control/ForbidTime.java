package com.zalnerex.service.control;

import com.zalnerex.service.date.DateUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The control a student's class is under ({micro}/api/v1/forbidden/detail): the curfew (night ban)
 * and the long-term bans of apps. Times are instants whose UTC+8 wall time is what the teacher set.
 */
public class ForbidTime {

    private NightForbid curfew;
    private List<LongTime> periods;

    public NightForbid getCurfew() {
        return curfew;
    }

    public void setCurfew(NightForbid curfew) {
        this.curfew = curfew;
    }

    public List<LongTime> getPeriods() {
        return periods;
    }

    public void setPeriods(List<LongTime> periods) {
        this.periods = periods;
    }

    @Override
    public String toString() {
        return "ForbidTime{curfew=" + curfew + ", periods=" + periods + '}';
    }

    /**
     * Minutes (rounded up) until begin, when begin is ahead within the reminder window; otherwise 0.
     */
    static int forwardMinute(long begin, long currentTime) {
        long left = begin - currentTime;
        if (left <= 0 || left > REMIND_BEFORE) {
            return 0;
        }
        return (int) ((left + 59999) / 60000);
    }

    /**
     * How early a coming ban is announced (inferred: 10 minutes).
     */
    private static final long REMIND_BEFORE = 10 * 60 * 1000L;

    /**
     * 夜禁: a daily span from beginTime to endTime, across midnight when the end is not after the
     * begin.
     */
    public static class NightForbid {
        private long beginTime;
        private long endTime;

        public NightForbid() {
        }

        public NightForbid(long beginTime, long endTime) {
            this.beginTime = beginTime;
            this.endTime = endTime;
        }

        /**
         * 22:30 - 6:00 (UTC+8).
         */
        public static NightForbid getDefaultNightForbid() {
            long hour = 60 * 60 * 1000L;
            // 1970-01-01 22:30 and 06:00 in UTC+8
            return new NightForbid(22 * hour + 30 * 60 * 1000L - 8 * hour, DateUtil.DAY + 6 * hour - 8 * hour);
        }

        public long getBeginTime() {
            return beginTime;
        }

        public long getEndTime() {
            return endTime;
        }

        /**
         * {begin, end} of the span that holds currentTime, or else of the next one.
         */
        private long[] span(long currentTime) {
            long begin = DateUtil.todayAt8(beginTime, currentTime);
            long end = DateUtil.todayAt8(endTime, currentTime);
            if (end <= begin) {
                end += DateUtil.DAY;
                if (currentTime < end - DateUtil.DAY) {
                    // early morning: inside yesterday's span
                    begin -= DateUtil.DAY;
                    end -= DateUtil.DAY;
                }
            }
            if (currentTime >= end) {
                begin += DateUtil.DAY;
                end += DateUtil.DAY;
            }
            return new long[]{begin, end};
        }

        public boolean isInCurfew(long currentTime) {
            long[] span = span(currentTime);
            return currentTime >= span[0] && currentTime < span[1];
        }

        public long getFormatBeginTime() {
            return span(System.currentTimeMillis())[0];
        }

        public long getFormatEndTime() {
            return span(System.currentTimeMillis())[1];
        }

        public int getForwardMinute(long currentTime) {
            return forwardMinute(span(currentTime)[0], currentTime);
        }

        @Override
        public String toString() {
            return "NightForbid{" + DateUtil.timeMillisToString(getFormatBeginTime(), "HH:mm") + " - "
                    + DateUtil.timeMillisToString(getFormatEndTime(), "HH:mm") + '}';
        }
    }

    /**
     * 长期管控: an app banned from beginTime to endTime (instants, as the server sends them).
     */
    public static class LongTime {
        private String packageName;
        private long beginTime;
        private long endTime;

        public static List<LongTime> getDefaultLongTime() {
            return new ArrayList<>();
        }

        public String getPackageName() {
            return packageName;
        }

        public long getBeginTime() {
            return beginTime;
        }

        public long getEndTime() {
            return endTime;
        }

        public int getForwardMinute(long currentTime) {
            return forwardMinute(beginTime, currentTime);
        }

        @Override
        public String toString() {
            return "LongTime{" + packageName + " " + beginTime + " - " + endTime + '}';
        }
    }
}
