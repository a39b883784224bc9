/*
 * Gives the default time zone's offset from UTC in hours, including daylight saving, at midnight
 * of a given date.
 */
package com.mitaria.dailyhinduism.utils;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class TZ {

    public static float getUtcOffset(int year, int month1, int day) {
        TimeZone timeZone = TimeZone.getDefault();
        // month1 is 1-based and shifted for Calendar's 0-based months; an offset of 19800000 ms
        // gives 5.5.
        return Float.valueOf(timeZone.getOffset(GregorianCalendar.AD, year, month1 - 1, day, Calendar.SUNDAY, 0)) / 1000 / 3600;
    }
}
