/*
 * Lays out one month as a grid of whole weeks, with each cell holding a "yyyy-MM-dd" string in the
 * static day_string list, and marks the selected day, the reference day and days that have events.
 * The constructor clones the passed calendar as the reference "current" date, moves the passed
 * calendar itself to day 1, and then calls refreshDays to fill the grid, starting from the
 * previous month's tail. getView dims and blanks cells outside the month and scans
 * date_collection_arr to decorate each cell. setSelected stores a date string and redraws. Because
 * day_string is static, every instance shares one grid, and the last constructor or refreshDays
 * call wins.
 */
package com.mitaria.dailyhinduism.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitaria.dailyhinduism.R;
import com.mitaria.dailyhinduism.beans.EventsBean;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

public class CalendarAdapter extends BaseAdapter {

	/**
	 * Events whose getEvent_date strings are matched against cell dates in getView; assigned after
	 * refreshDays, which never reads it.
	 */
	public List<EventsBean> date_collection_arr;
	private View previousView;
	private String mSelectedDate;
	private Calendar month;
	public static List<String> day_string;
	private GregorianCalendar selectedDate;

	public CalendarAdapter(Context c, GregorianCalendar monthCalendar,
			List<EventsBean> date_collection_arr) {

		// Replaces the shared grid list, so any earlier adapter loses its cells.
		CalendarAdapter.day_string = new ArrayList<String>();
		// Sets the default locale for the whole process, not just for this adapter.
		Locale.setDefault(Locale.US);
		month = monthCalendar;
		// Cloned before day 1 is set below, so curentDateString keeps the day the caller's
		// calendar held.
		selectedDate = (GregorianCalendar) monthCalendar.clone();
		mContext = c;

		// month is the caller's own calendar object, so this moves the caller's calendar to day 1
		// as well.
		month.set(GregorianCalendar.DAY_OF_MONTH, 1);
		// items, df and curentDateString must exist before refreshDays, which clears items,
		// formats with df and splits curentDateString.
		this.items = new ArrayList<String>();
		df = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		curentDateString = df.format(selectedDate.getTime());
		refreshDays();
		this.date_collection_arr = date_collection_arr;
	}

	public void setItems(ArrayList<String> items) {
		// Pads single-character entries in place on the caller's list, so "5" becomes "05"; longer
		// entries are left as they are.
		for (int i = 0; i != items.size(); i++) {
			if (items.get(i).length() == 1) {
				items.set(i, "0" + items.get(i));
			}
		}
		this.items = items;
	}

	public int getCount() {
		return day_string.size();
	}

	public Object getItem(int position) {
		return day_string.get(position);
	}

	public long getItemId(int position) {
		return 0;
	}

	// create a new view for each item referenced by the Adapter
	public View getView(int position, View convertView, ViewGroup parent) {
		PlanetHolder holder = new PlanetHolder();

		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater
					.inflate(R.layout.cal_item, parent, false);

			TextView dayView = (TextView) convertView
					.findViewById(R.id.tv_cal_date);
			ImageView iv = (ImageView) convertView
					.findViewById(R.id.iv_cal_item);
			ImageView iv_cal_item_events = (ImageView) convertView
					.findViewById(R.id.iv_cal_item_events);
			holder.dayView = dayView;
			holder.iv_cal_item = iv;
			holder.iv_cal_item_events = iv_cal_item_events;
			convertView.setTag(holder);
		} else {
			holder = (PlanetHolder) convertView.getTag();
		}

		String date = day_string.get(position);
		String[] separatedDate = date.split("-");
		String gridvalue = separatedDate[2].replaceFirst("^0*", "");// taking
																	// last part
																	// of date.
																	// ie; 2
																	// from
																	// 2012-12-02.
		int gridday = Integer.parseInt(gridvalue);
		// Leading cells: firstDay is the weekday of the 1st (1 = Sunday), so cells before index
		// firstDay come from the previous month. For a month starting on Wednesday (firstDay 4),
		// cells 0-2 hold 29, 30 and 31; cell 3 holds day 1, and the gridday > 1 test keeps it
		// visible.
		if (gridday > 1 && (position < firstDay)) {// shaping of the calendar.
			holder.dayView.setTextColor(holder.dayView.getTextColors()
					.withAlpha(128));
			holder.dayView.setClickable(false);
			holder.dayView.setFocusable(false);
			holder.dayView.setText("");
		} else {
			// Trailing cells: a day below 7 past index 28 belongs to the next month, for example
			// index 31 holding day 2; it is dimmed to half alpha and blanked.
			if (gridday < 7 && (position > 28)) {
				holder.dayView.setTextColor(holder.dayView.getTextColors()
						.withAlpha(128));
				holder.dayView.setClickable(false);
				holder.dayView.setFocusable(false);
				holder.dayView.setText("");
			} else {// setting current month's days in grey color.
				holder.dayView.setTextColor(mContext.getResources().getColor(
						R.color.theme_color_grey));
				holder.dayView.setText(gridvalue);
			}
		}

		// create date string for comparison
		String date1 = day_string.get(position);

		if (date1.length() == 1) {
			date1 = "0" + date1;
		}
		// Two-digit month of the displayed grid, for example March becomes "03". It is compared
		// with each cell's month part so the today and event marks only appear on in-month cells.
		String monthStr = "" + (month.get(Calendar.MONTH) + 1);
		if (monthStr.length() == 1) {
			monthStr = "0" + monthStr;
		}

		// event decoration.
		int len = this.date_collection_arr.size();
		// With an empty event list this body never runs, and only the text state set above
		// applies. Otherwise the first event that matches this cell ends the scan with a return.
		for (int i = 0; i < len; i++) {
			EventsBean event_date_collect = this.date_collection_arr.get(i);
			String event_date = event_date_collect.getEvent_date();
			int listSize = day_string.size();

			// Both icons are reset on every pass so marks from an earlier event, or from a
			// recycled cell, do not linger before the checks below.
			holder.iv_cal_item_events.setVisibility(View.GONE);// View.GONE
																// from top
																// will make
																// xml
																// expand
																// to normal
																// layout.
			holder.iv_cal_item.setVisibility(View.GONE);

			String date_separated = day_string.get(position);
			// Month part of the cell date, for example "12" from "2012-12-02".
			String date_curent = date_separated.split("-")[1];
			// mark the selected day, today and days having events
			if (listSize > position) {
				if (day_string.get(position).equals(mSelectedDate)) {
					holder.iv_cal_item.setVisibility(View.VISIBLE);
					holder.iv_cal_item
							.setImageResource(R.drawable.eventindicator);
					holder.dayView.setTextColor(mContext.getResources()
							.getColor(R.color.white));
				} else {
					holder.iv_cal_item.setVisibility(View.GONE);
					holder.dayView.setTextColor(mContext.getResources()
							.getColor(R.color.theme_color_grey));
				}

				// The reference day that also has this event gets the current_locations image plus
				// the event dot, and the scan stops.
				if (day_string.get(position).equals(curentDateString)
						&& day_string.get(position).equals(event_date)
						&& date_curent.equals(monthStr)) {
					holder.iv_cal_item
							.setImageResource(R.drawable.current_locations);
					holder.iv_cal_item_events.setVisibility(View.VISIBLE);
					holder.iv_cal_item.setVisibility(View.VISIBLE);
					return convertView;

				} else if (day_string.get(position).equals(curentDateString)
						&& date_curent.equals(monthStr)) {
					holder.iv_cal_item.setVisibility(View.VISIBLE);
					holder.iv_cal_item
							.setImageResource(R.drawable.current);
					holder.dayView.setTextColor(mContext.getResources()
							.getColor(R.color.white));
					// The scan goes on, so a later event on today still gets the mark above.
					continue;

				} else if (day_string.get(position).equals(event_date)
						&& date_curent.equals(monthStr)) {

					// A non-reference day with this event shows only the event dot, and later
					// events are not checked.
					holder.iv_cal_item_events.setVisibility(View.VISIBLE);
					return convertView;
				}

			}

		}

		return convertView;
	}

	private Context mContext;
	String curentDateString;
	DateFormat df;
	private ArrayList<String> items;
	public GregorianCalendar pmonth;
	public GregorianCalendar pmonthmaxset;
	/**
	 * Filled by refreshDays: firstDay is the weekday of the 1st, maxWeeknumber the week count,
	 * mnthlength the cell count, maxP the previous month's length, and calMaxP the last
	 * previous-month day before the grid starts.
	 */
	int firstDay;
	int maxWeeknumber;
	int mnthlength;
	int maxP;
	int calMaxP;
	String itemvalue;

	public View setSelected(View view, int pos) {
		if (day_string.size() > pos) {
			// previousView is recorded only when the tapped cell is not the reference day.
			// day_string.get(pos) below still runs for any pos and throws if pos is out of range.
			if (!day_string.get(pos).equals(curentDateString)) {
				this.previousView = view;
			}
		}
		mSelectedDate = day_string.get(pos);
		notifyDataSetChanged();

		return view;
	}

	/**
	 * Rebuilds the grid for the current value of month; month must be on day 1 for firstDay and
	 * getMaxP to be correct.
	 */
	public void refreshDays() {
		// clear items
		items.clear();
		day_string.clear();
		Locale.setDefault(Locale.US);
		pmonth = (GregorianCalendar) month.clone();
		// month start day. ie; sun, mon, etc
		firstDay = month.get(GregorianCalendar.DAY_OF_WEEK);

		String finalMonthDate = android.text.format.DateFormat.format(
				"yyyy", month).toString() + "-"
				+ android.text.format.DateFormat.format("MM", month).toString();

		String[] currentDateSep = curentDateString.split("-");
		String currentMonth = currentDateSep[0] + "-" + currentDateSep[1];

		// The default selection is the reference day when the displayed month matches the
		// reference month, and otherwise the 1st, for example "2012-11-01".
		if (!currentMonth.equals(finalMonthDate)) {
			mSelectedDate = finalMonthDate + "-01";
		} else {
			mSelectedDate = curentDateString;
		}
		// number of weeks in the current month
		maxWeeknumber = month.getActualMaximum(GregorianCalendar.WEEK_OF_MONTH);
		// Whole weeks only: a month spanning 5 weeks gives 35 cells.
		mnthlength = maxWeeknumber * 7;
		// getMaxP also moves pmonth to the previous month, so it must run before pmonthmaxset is
		// cloned from pmonth.
		maxP = getMaxP(); // previous month maximum day 31,30....
		// Example: previous month with 31 days and firstDay 4 gives 31 - 3 = 28, so the grid
		// starts on day 29. With firstDay 1 (Sunday) it gives 31, and day 32 rolls over to the 1st
		// of the displayed month.
		calMaxP = maxP - (firstDay - 1);// calender offday starting 24,25 ...
		pmonthmaxset = (GregorianCalendar) pmonth.clone();
		// first grid day, taken from the previous month
		pmonthmaxset.set(GregorianCalendar.DAY_OF_MONTH, calMaxP + 1);

		for (int n = 0; n < mnthlength; n++) {
			itemvalue = df.format(pmonthmaxset.getTime());
			pmonthmaxset.add(GregorianCalendar.DATE, 1);
			day_string.add(itemvalue);
		}
	}

	/**
	 * Moves pmonth back one month and returns that month's length. pmonth is cloned from month on
	 * day 1, so changing the month never spills into another month.
	 */
	private int getMaxP() {
		int prevYear;
		int dateValue;

		if (month.get(GregorianCalendar.MONTH) == month
				.getActualMinimum(GregorianCalendar.MONTH)) {
			prevYear = month.get(GregorianCalendar.YEAR) - 1;
			// The highest MONTH value is December, so January wraps to December 1 of the previous
			// year.
			dateValue = month.getActualMaximum(GregorianCalendar.MONTH);
			pmonth.set(prevYear, dateValue, 1);
		} else {
			pmonth.set(GregorianCalendar.MONTH,
					month.get(GregorianCalendar.MONTH) - 1);
		}
		int maxP = pmonth.getActualMaximum(GregorianCalendar.DAY_OF_MONTH);
		return maxP;
	}

	/**
	 * Views cached on each cell through setTag, so recycled cells skip the findViewById lookups.
	 */
	private static class PlanetHolder {
		public TextView dayView;
		public ImageView iv_cal_item;
		public ImageView iv_cal_item_events;
	}
}
