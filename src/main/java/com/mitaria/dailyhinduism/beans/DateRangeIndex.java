/*
 * Maps each month from the month of min to the month of max to a zero-based position and back.
 * Both ends are cut to day 1, so only year and month count, and getItem caches each day it builds
 * by position.
 */
package com.mitaria.dailyhinduism.beans;

import android.support.annotation.NonNull;
import android.support.v4.util.SparseArrayCompat;

public class DateRangeIndex {

    private final CalendarDay min;
    private final int count;

    private SparseArrayCompat<CalendarDay> dayCache = new SparseArrayCompat<>();

    public DateRangeIndex(@NonNull CalendarDay min, @NonNull CalendarDay max) {
        this.min = CalendarDay.from(min.getYear(), min.getMonth(), 1);

        CalendarDay firstDayOfLastMonth = CalendarDay.from(max.getYear(), max.getMonth(), 1);
        // With min in March 2020 (month 2) and max in January 2021 (month 0), indexOf gives 1*12 +
        // (0 - 2) = 10, so count is 11.
        count = indexOf(firstDayOfLastMonth) + 1;
    }

    public int getCount() {
        return count;
    }

    public int indexOf(CalendarDay day) {
        int monthDiff = day.getMonth() - min.getMonth();
        int yearDiff = day.getYear() - min.getYear();
        return yearDiff * 12 + monthDiff;
    }

    public CalendarDay getItem(int index) {
        CalendarDay day = dayCache.get(index);
        if (day != null) {
            return day;
        }

        final int yearsFromMin = index / 12;
        final int monthsFromMin = index % 12;

        int year = min.getYear() + yearsFromMin;
        int month = min.getMonth() + monthsFromMin;
        // Keeps the month below 12. From March (2), index 11 gives month 13, which becomes month 1
        // of the next year.
        if (month >= 12) {
            month -= 12;
            year += 1;
        }

        day = CalendarDay.from(year, month, 1);
        dayCache.put(index, day);
        return day;
    }
}
