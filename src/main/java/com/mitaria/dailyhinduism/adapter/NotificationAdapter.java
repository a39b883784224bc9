/*
 * Shows one list that mixes reminders and events. Each entry is an Item told apart by isReminder()
 * and cast to ReminderBean or EventsBean. Both kinds use the notification_row layout. Reminders
 * show the event name, the reminder's own name as a description, and a weekday, date and AM/PM
 * time line. Events hide the description and show only a generic date. For each non-null item a
 * fresh row is inflated, so convertView is not reused.
 */
package com.mitaria.dailyhinduism.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mitaria.dailyhinduism.R;
import com.mitaria.dailyhinduism.beans.EventsBean;
import com.mitaria.dailyhinduism.beans.Item;
import com.mitaria.dailyhinduism.beans.ReminderBean;
import com.mitaria.dailyhinduism.utils.CalendarHelper;
import com.mitaria.dailyhinduism.utils.DataHandler;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class NotificationAdapter extends BaseAdapter {

    private final String NOTIFICATION_DELETED="1";
	/**
	 * Backing list read by getCount, getItem and getView; its entries may be ReminderBean or
	 * EventsBean.
	 */
	private ArrayList<Item> items;
    ArrayList<ReminderBean> mRemindersList;
    ArrayList<EventsBean> mEventsList;
    private DataHandler mDataSource = null;
    private LayoutInflater vi;
	Context mContext;

	public NotificationAdapter( Context mContext  , ArrayList<Item> items  ) {

        this.items = items;
		this.mContext=mContext;
		vi = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mDataSource = new DataHandler(mContext);
    }

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position) ;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        // A null entry skips both branches and returns convertView as it was passed in.
        Item event = items.get(position);
		if (event != null) {
            if(event.isReminder()){
                ReminderBean reminderBean = (ReminderBean) event;
                // Inflated anew instead of reusing convertView, so the description visibility set
                // for one row kind never carries over to the other.
                v = vi.inflate(R.layout.notification_row, null);
                TextView notificationName = (TextView) v.findViewById(R.id.notification_name);
                TextView notificationDate = (TextView) v.findViewById(R.id.notification_date);
                TextView mEventReminderDetail = (TextView) v.findViewById(R.id.notification_description);
                mEventReminderDetail.setVisibility(View.VISIBLE);
				mEventReminderDetail.setText(reminderBean.getReminder_name());
                if (notificationName != null) {
					notificationName.setText(reminderBean.getEvent_name());
                }

                if (notificationDate != null) {
                    String reminder_date = reminderBean.getReminder_date();
                    CalendarHelper calendarHelper = new CalendarHelper();

                    String dateFormatted = calendarHelper.GetDateformatDate(reminder_date);
                    String dayName = calendarHelper.GetDayforDate(reminder_date);

                    StringBuilder sb = new StringBuilder();
                    // Builds the weekday name, a comma, a space and the formatted date, in that
                    // order.
                    sb.append(dayName).append(",").append(" ").append(dateFormatted);


                    // The time defaults to hour 0 and minute 0 when the stored text is empty or
                    // has no colon. For example, "18:30" splits into hour 18 and minute 30 before
                    // conversion to AM/PM.
                    int hour = 0;
                    int minute = 0;
                    String reminderTime = reminderBean.getReminder_time();
                    if ( !TextUtils.isEmpty(reminderTime)  && reminderTime.contains(":")) {
                        String[] time = reminderTime.split(":");
                        hour = Integer.parseInt(time[0]);
                        minute = Integer.parseInt(time[1]);
                    }
                    // The reminder_date_time resource is filled with the weekday-and-date text and
                    // the AM/PM time.
                    notificationDate.setText( String.format( mContext.getString(R.string.reminder_date_time), sb.toString(), calendarHelper.convertTimeToAMPM(hour,minute) ));
                }
            }
            else {
                EventsBean eventBean = (EventsBean) event;
                v = vi.inflate(R.layout.notification_row, null);
                TextView notificationName = (TextView) v.findViewById(R.id.notification_name);
                TextView notificationDate = (TextView) v.findViewById(R.id.notification_date);
                TextView mEventReminderDetail = (TextView) v.findViewById(R.id.notification_description);
                // Events carry no reminder text, so the description view is hidden and takes no
                // space.
                mEventReminderDetail.setVisibility(View.GONE);
                if (notificationName != null) {
                    notificationName.setText(eventBean.getEvent_Name());
                }

                if (notificationDate != null) {
                    CalendarHelper calendarHelper = new CalendarHelper();
                    String eventDate = eventBean.getEvent_date();
                    // Events use CalendarHelper's generic date format rather than the weekday line
                    // built for reminders.
                    notificationDate.setText(calendarHelper.getGenericDateFormat(eventDate));
                }
            }
		}
		return v;

	}

	/**
	 * Parses "yyyy-MM-dd" text in UTC and writes it back as "dd MMM yyyy" with English month
	 * names.
	 */
	private String getconvertdate(String eventdate){
		DateFormat eventformat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
		eventformat.setTimeZone(TimeZone.getTimeZone("UTC"));
		DateFormat destFormat = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
		Date result=null;
		try {
			result=eventformat.parse(eventdate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return destFormat.format(result);
	}
}
