/*
 * Helpers that turn epoch milliseconds into a greeting for the time of day or a formatted date
 * string.
 */
package com.telrolin.util.core;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtil {

    /** 按时段问候：早上好/中午好/下午好/晚上好 */
    public static String compareNowTime(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        int hour = c.get(Calendar.HOUR_OF_DAY);
        // Hours 5–10 give morning, 11–12 noon, 13–17 afternoon, and all other hours evening, in
        // the default time zone.
        return hour >= 5 && hour < 11 ? "早上好" : hour >= 11 && hour < 13 ? "中午好" : hour >= 13 && hour < 18 ? "下午好" : "晚上好";
    }

    public static String compareTime(long millis, String pattern) {
        // Uses the default locale and time zone; a bad pattern throws IllegalArgumentException.
        return new SimpleDateFormat(pattern).format(new Date(millis));
    }
}
