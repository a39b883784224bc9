/*
 * Marks a single day in bold text at 1.4 times the normal size, matched by its year, month and
 * day.
 */
package com.mitaria.dailyhinduism.decorators;

import android.graphics.Typeface;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;

import com.mitaria.dailyhinduism.beans.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

import java.util.Calendar;
import java.util.Date;

/**
 * Shows one day in bold, larger text. No day is marked until setDate is called.
 */
public class OneDayDecorator implements DayViewDecorator {

	private CalendarDay date;

	@Override
	public boolean shouldDecorate(com.prolificinteractive.materialcalendarview.CalendarDay day) {
		return date != null && date.equals(CalendarDay.from(day));
	}

	@Override
	public void decorate(DayViewFacade view) {
		view.addSpan(new StyleSpan(Typeface.BOLD));
		view.addSpan(new RelativeSizeSpan(1.4f));
	}

	public void setDate(Date date) {
		Calendar calendar = Calendar.getInstance();
		// Only the year, month and day of the Date are kept, read in the default time zone, and
		// the time of day is dropped.
		calendar.setTime(date);
		this.date = CalendarDay.from(calendar);
	}
}
