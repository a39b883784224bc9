package com.mitaria.dailyhinduism.customviews;

import android.support.annotation.NonNull;

import com.mitaria.dailyhinduism.beans.CalendarDay;

/**
 * Told when the user taps a day of the calendar.
 */
public interface OnDateSelectedListener {

	void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected);
}
