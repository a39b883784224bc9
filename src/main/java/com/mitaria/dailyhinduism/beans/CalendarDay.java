package com.mitaria.dailyhinduism.beans;

import android.support.annotation.NonNull;

import java.util.Calendar;
import java.util.Date;

/**
 * One day of the calendar as year, month (0 to 11, as in java.util.Calendar) and day of month.
 * The calendar view and the decorators convert the library's day to this one.
 */
public final class CalendarDay {

	private final int year;
	private final int month;
	private final int day;

	private CalendarDay(int year, int month, int day) {
		this.year = year;
		this.month = month;
		this.day = day;
	}

	@NonNull
	public static CalendarDay from(int year, int month, int day) {
		return new CalendarDay(year, month, day);
	}

	@NonNull
	public static CalendarDay from(@NonNull Calendar calendar) {
		return new CalendarDay(calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH));
	}

	@NonNull
	public static CalendarDay from(@NonNull com.prolificinteractive.materialcalendarview.CalendarDay day) {
		return new CalendarDay(day.getYear(), day.getMonth(), day.getDay());
	}

	public int getYear() {
		return year;
	}

	public int getMonth() {
		return month;
	}

	public int getDay() {
		return day;
	}

	/**
	 * Midnight at the start of this day in the default time zone.
	 */
	@NonNull
	public Date getDate() {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(year, month, day);
		return calendar.getTime();
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof CalendarDay)) {
			return false;
		}
		CalendarDay other = (CalendarDay) o;
		return year == other.year && month == other.month && day == other.day;
	}

	@Override
	public int hashCode() {
		return year * 10000 + month * 100 + day;
	}
}
