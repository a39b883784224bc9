/*
 * Marks each day of a given set with a small dot of one colour in the library's month calendar.
 */
package com.mitaria.dailyhinduism.decorators;

import com.mitaria.dailyhinduism.beans.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;
import com.prolificinteractive.materialcalendarview.spans.DotSpan;

import java.util.Collection;
import java.util.HashSet;

/**
 * Puts a dot of one colour under each of the given days.
 */
public class EventDecorator implements DayViewDecorator {

	private final int color;
	private final HashSet<CalendarDay> dates;

	public EventDecorator(int color, Collection<CalendarDay> dates) {
		this.color = color;
		// The days are copied into a new set, so later changes to the caller's collection do not
		// change which days get a dot.
		this.dates = new HashSet<>(dates);
	}

	@Override
	public boolean shouldDecorate(com.prolificinteractive.materialcalendarview.CalendarDay day) {
		// The library's day is converted first, because the set holds the project's CalendarDay,
		// whose equals compares year, month and day.
		return dates.contains(CalendarDay.from(day));
	}

	@Override
	public void decorate(DayViewFacade view) {
		view.addSpan(new DotSpan(5, color));
	}
}
