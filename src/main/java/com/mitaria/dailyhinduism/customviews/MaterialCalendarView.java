package com.mitaria.dailyhinduism.customviews;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;

import com.mitaria.dailyhinduism.beans.CalendarDay;

/**
 * The month calendar of the home screen: the library's view with the project's listeners and
 * month paging.
 * <p>
 * The library also reports a date as unselected when its selection is cleared, which
 * setSelectedDate does, so only the dispatch that comes from a tap reaches the project's listener.
 * The inherited setSelectedDate only marks the day and keeps the month shown. A month change is
 * passed on only when the year or month really differs from the one shown before.
 */
public class MaterialCalendarView extends com.prolificinteractive.materialcalendarview.MaterialCalendarView {

	private boolean mDateClicked = false;
	private com.prolificinteractive.materialcalendarview.CalendarDay mShownMonth;

	public MaterialCalendarView(Context context) {
		super(context);
	}

	public MaterialCalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnDateChangedListener(final OnDateSelectedListener listener) {
		super.setOnDateChangedListener(new com.prolificinteractive.materialcalendarview.OnDateSelectedListener() {
			@Override
			public void onDateSelected(@NonNull com.prolificinteractive.materialcalendarview.MaterialCalendarView widget,
					@NonNull com.prolificinteractive.materialcalendarview.CalendarDay date, boolean selected) {
				if (mDateClicked) {
					listener.onDateSelected(MaterialCalendarView.this, CalendarDay.from(date), selected);
				}
			}
		});
	}

	public void setOnMonthChangedListener(final OnMonthChangedListener listener) {
		mShownMonth = getCurrentDate();
		super.setOnMonthChangedListener(new com.prolificinteractive.materialcalendarview.OnMonthChangedListener() {
			@Override
			public void onMonthChanged(com.prolificinteractive.materialcalendarview.MaterialCalendarView widget,
					com.prolificinteractive.materialcalendarview.CalendarDay date) {
				if (mShownMonth != null && mShownMonth.getYear() == date.getYear()
						&& mShownMonth.getMonth() == date.getMonth()) {
					return;
				}
				mShownMonth = date;
				listener.onMonthChanged(MaterialCalendarView.this, CalendarDay.from(date));
			}
		});
	}

	/**
	 * Shows the next month. The month listener is told.
	 */
	public void nextMonthSelected() {
		goToNext();
	}

	/**
	 * Shows the previous month. The month listener is told.
	 */
	public void prevMonthSelected() {
		goToPrevious();
	}

	@Override
	protected void onDateClicked(@NonNull com.prolificinteractive.materialcalendarview.CalendarDay date, boolean nowSelected) {
		mDateClicked = true;
		try {
			super.onDateClicked(date, nowSelected);
		} finally {
			mDateClicked = false;
		}
	}
}
