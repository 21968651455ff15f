/*
 * Compares calendar days, not 24-hour spans, so 23:59 and 00:01 of the next day differ.
 */
package cn.privenex.sdk.utils;

import java.util.Calendar;

public class DateUtils {
    /**
     * True when time (milliseconds since the epoch) falls on the current day in the device's time
     * zone.
     */
    public static boolean isToday(long time) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        // Both year and day of year must match; day of year alone would equate the same date in
        // different years.
        return now.get(Calendar.YEAR) == then.get(Calendar.YEAR)
                && now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR);
    }
}
