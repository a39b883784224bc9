package com.mitaria.dailyhinduism.customviews;

import com.mitaria.dailyhinduism.beans.CalendarDay;

/**
 * Told when the calendar shows another month. The day lies in the new month.
 */
public interface OnMonthChangedListener {

	void onMonthChanged(MaterialCalendarView widget, CalendarDay date);
}
