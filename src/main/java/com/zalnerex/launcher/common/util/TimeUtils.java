/*
 * Formats a timestamp against the device's current date, using the default time zone and locale.
 */
package com.zalnerex.launcher.common.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Times as the notifications show them: "HH:mm" today, "MM-dd HH:mm" on another day.
 */
public class TimeUtils {

    public static String formatTime(long timeMillis) {
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(timeMillis);
        Calendar now = Calendar.getInstance();
        // Day of year alone repeats every year, so the year must match too; a time with today's
        // day of year last year gets the MM-dd form.
        boolean today = then.get(Calendar.YEAR) == now.get(Calendar.YEAR)
                && then.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR);
        return new SimpleDateFormat(today ? "HH:mm" : "MM-dd HH:mm", Locale.getDefault()).format(new Date(timeMillis));
    }
}
