package com.zalnerex.service.date;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Time helpers of the service library. Control times are kept as instants whose wall time in UTC+8
 * is the time the teacher set; they are moved to the device zone for display.
 */
public class DateUtil {

    public static final long DAY = 24 * 60 * 60 * 1000L;
    private static final long OFFSET_8 = 8 * 60 * 60 * 1000L;

    public static String timeMillisToString(long timeMillis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(timeMillis));
    }

    /**
     * An instant whose wall time in the device zone is the wall time of timeMillis in UTC+8.
     */
    public static long transTimeZoneFrom8(long timeMillis) {
        return timeMillis + OFFSET_8 - TimeZone.getDefault().getOffset(timeMillis);
    }

    /**
     * An instant whose wall time in UTC+8 is the wall time of timeMillis in the device zone.
     */
    public static long transTimeZoneTo8(long timeMillis) {
        return timeMillis - OFFSET_8 + TimeZone.getDefault().getOffset(timeMillis);
    }

    /**
     * Milliseconds since midnight of the wall time of timeMillis in UTC+8.
     */
    public static long timeOfDay8(long timeMillis) {
        return ((timeMillis + OFFSET_8) % DAY + DAY) % DAY;
    }

    /**
     * The instant of today's (device zone) midnight plus the UTC+8 time of day of timeMillis, moved
     * to the device zone.
     */
    public static long todayAt8(long timeMillis, long now) {
        long local = transTimeZoneFrom8(timeMillis);
        long localOfDay = ((local + TimeZone.getDefault().getOffset(local)) % DAY + DAY) % DAY;
        return dayStart(now) + localOfDay;
    }

    public static long dayStart(long now) {
        long offset = TimeZone.getDefault().getOffset(now);
        return now - ((now + offset) % DAY + DAY) % DAY;
    }

    /**
     * Today's instant (device zone) at the wall time of day of timeMillis.
     */
    public static long transTodayMillis(long timeMillis) {
        long now = System.currentTimeMillis();
        long ofDay = ((timeMillis + TimeZone.getDefault().getOffset(timeMillis)) % DAY + DAY) % DAY;
        return dayStart(now) + ofDay;
    }
}
