/*
 * Drives an events list in which each row shows an event's name, its weekday and date, a reminder
 * icon and a share icon, with rows recycled through a ViewHolder tag. getView picks the reminder
 * icon from the event's stored reminders in DataHandler and disables reminders for events dated
 * before today. Tapping an allowed reminder icon builds a ReminderBean and starts
 * AddReminderActivity for a result, and tapping the row opens EventDetailsActivity. The share icon
 * calls shareLink, which shows the apps that accept plain-text sends in a dialog and routes
 * Facebook through the ShareDialog created in the constructor. An Activity is required because the
 * adapter starts activities for results and casts the share context to Activity.
 */
package com.mitaria.dailyhinduism.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.mitaria.dailyhinduism.AddReminderActivity;
import com.mitaria.dailyhinduism.EventDetailsActivity;
import com.mitaria.dailyhinduism.R;
import com.mitaria.dailyhinduism.beans.EventsBean;
import com.mitaria.dailyhinduism.beans.ReminderBean;
import com.mitaria.dailyhinduism.utils.ApplicationConstants;
import com.mitaria.dailyhinduism.utils.CalendarHelper;
import com.mitaria.dailyhinduism.utils.DataHandler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * This class extends BaseAdapter to display the contents of the event list
 * 
 */
public class EventsListAdapter extends BaseAdapter {

	private Activity mActivity = null;

	private ArrayList<EventsBean> mEventsList = null;

	private LayoutInflater mLayoutInflater = null;
	/**
	 * Reminder store, queried once per row in getView to choose the reminder icon.
	 */
	private DataHandler mDataSource = null;

	/**
	 * Created once per adapter and registered with shareDialog; the registered callback only logs
	 * success, error and cancel.
	 */
	CallbackManager callbackManager;
	ShareDialog shareDialog;

	private IUpdateEventsList mIUpdateEventsList = null;

	/**
	 * Constructor of the class
	 * 
	 * @param context
	 * @param mEventsList
	 */
	public EventsListAdapter(Activity context, ArrayList<EventsBean> mEventsList, IUpdateEventsList iUpdateEventsList) {

		this.mActivity = context;
		this.mEventsList = mEventsList;
		this.mLayoutInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mDataSource = new DataHandler(mActivity);
		mIUpdateEventsList = iUpdateEventsList;

		// Initializes the Facebook SDK before the CallbackManager and ShareDialog are built.
		FacebookSdk.sdkInitialize(mActivity);
		callbackManager = CallbackManager.Factory.create();
		shareDialog = new ShareDialog(mActivity);

		shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
			@Override
			public void onSuccess(Sharer.Result result) {
				Log.d("Facebook", "success");
			}

			@Override
			public void onError(FacebookException error) {
				Log.d("Facebook", "error");
			}

			@Override
			public void onCancel() {
				Log.d("Facebook", "cancel");
			}
		});
	}

	/**
	 * This method provides the list with new set of data.
	 * 
	 * @param mEventsList
	 */
	public void updateEventsList(ArrayList<EventsBean> mEventsList) {
		this.mEventsList = mEventsList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list, as passed to the constructor or updateEventsList, counts as empty.
		if (mEventsList != null) {
			return mEventsList.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return mEventsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, android.view.ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.events_list_item, null);
			holder = new ViewHolder();
			holder.mEventName = (TextView) convertView.findViewById(R.id.event_name);
			holder.mEventDateTime = (TextView) convertView.findViewById(R.id.event_date_time);
			holder.mEventReminder = (ImageView) convertView.findViewById(R.id.set_reminder);
			holder.mEventShare = (ImageView) convertView.findViewById(R.id.event_share);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Final so the click listeners below capture this row's bean instead of reading the list
		// again by position.
		final EventsBean evenBean = mEventsList.get(position);
		if (evenBean != null) {
			holder.mEventName.setText(evenBean.getEvent_Name());
			String event_date = evenBean.getEvent_date();

			CalendarHelper calendarHelper = new CalendarHelper();

			String dateFormatted = calendarHelper.GetDateformatDate(event_date);
			String dayName = calendarHelper.GetDayforDate(event_date);
			holder.mEventDateTime.setText(dayName+", "+dateFormatted);
			// The default icon is set first because a recycled row may still show the orange or
			// disabled icon from its previous event.
			holder.mEventReminder.setBackgroundResource(R.drawable.ic_add_reminder);

			List<ReminderBean> allReminders = mDataSource.getRemindersListForDate(evenBean.getEvent_date(),evenBean.getEvent_PKCalEvID());
			CalendarHelper helper = new CalendarHelper();
			// If any reminder makes compareReminderDateTime return true, the default icon is kept
			// and the scan stops. The orange icon remains only when the list is non-empty and none
			// match. An empty list leaves the default.
			for(int i=0;i<allReminders.size();i++){
				if(helper.compareReminderDateTime(allReminders.get(i).getReminder_date(),allReminders.get(i).getReminder_time(),allReminders.get(i).getreminder_before())){
					holder.mEventReminder.setBackgroundResource(R.drawable.ic_add_reminder);
					break;
				}
				else{
					holder.mEventReminder.setBackgroundResource(R.drawable.ic_add_reminder_orange);
				}
			}



			// An event dated yesterday falls before today's local midnight and gets the disabled
			// icon. An event dated today equals that midnight, is not before it, and stays
			// allowed. If the event date cannot be parsed, formatedDate stays null and reminders
			// stay allowed.
			boolean isReminderAllowed=false;
			Date formatedDate = null;
			Date currentDate=null;
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			try {
				 // Parses the event date as midnight in the device's default time zone.
				 formatedDate = sdf.parse(evenBean.getEvent_date());
				 currentDate= sdf.parse(sdf.format(new Date()));
				// currentDate is replaced by today's local midnight built with Calendar, so both
				// sides of the comparison sit at day precision.
				Calendar calendar = Calendar.getInstance();
				calendar.set(Calendar.HOUR_OF_DAY, 0);
				calendar.set(Calendar.MINUTE, 0);
				calendar.set(Calendar.SECOND, 0);
				calendar.set(Calendar.MILLISECOND, 0);
				currentDate=calendar.getTime();


			} catch (Exception e) {
				e.printStackTrace();
			}

			// Reminders can only be set for events from today onwards
			if (formatedDate!=null && formatedDate.before(currentDate)) {
				holder.mEventReminder.setBackgroundResource(R.drawable.ic_add_reminder_disabled);
			}else {
				isReminderAllowed=true;
			}

			// Copied into a final local so the anonymous listener can capture it.
			final boolean reminderAllowed=isReminderAllowed;

			holder.mEventReminder.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					if (!reminderAllowed) {
						Toast.makeText(mActivity, mActivity.getString(R.string.cannot_set_reminder),Toast.LENGTH_SHORT).show();
					}else {
						startReminder(evenBean);
					}
				}
			});

			holder.mEventShare.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Share Event
					shareLink(mActivity, evenBean.getEvent_date(), evenBean.getEvent_Name(), ApplicationConstants.APPLICATION_URL);
				}
			});
		}
		// Rebound on every call so a recycled row opens the bean now at this position. No NEW_TASK
		// flag is added because mActivity is an Activity.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Navigate to Events detail page
				Intent intent = new Intent(mActivity, EventDetailsActivity.class);
				intent.putExtra("event_bean", evenBean);
				intent.putExtra("type_id",0);
				mActivity.startActivity(intent);
			}
		});

		return convertView;
	}

	/**
	 * This method will be called on Set reminder button.
	 */
	public void startReminder(EventsBean eventsBean) {

		// Prefills the reminder with the event's id, name, date and deity. The deity id text must
		// hold an integer, or parseInt throws NumberFormatException.
		ReminderBean reminderBean = new ReminderBean();
		reminderBean.set_event_id(eventsBean.getEvent_PKCalEvID());
		reminderBean.setEvent_name(eventsBean.getEvent_Name());
		reminderBean.setReminder_date(eventsBean.getEvent_date());
		reminderBean.setDeity_id(Integer.parseInt(eventsBean.getEvent_deityid()));

		Intent intentReminder = new Intent(mActivity, AddReminderActivity.class);
		intentReminder.putExtra(AddReminderActivity.EXTRA_REMINDER_BEAN, reminderBean);
		// The result comes back to mActivity's onActivityResult under
		// EventDetailsActivity.REQUEST_CODE_DETAILS_ACTIVITY.
		mActivity.startActivityForResult(intentReminder, EventDetailsActivity.REQUEST_CODE_DETAILS_ACTIVITY);
	}

	/**
	 * This method will pop up share link to allow users to share content on
	 * other platforms.
	 * 
	 * @param context
	 * @param eventDate
	 * @param eventName
	 * @param shareUrl
	 */
	public void shareLink(final Context context, String eventDate, String eventName, String shareUrl) {

		CalendarHelper helper = new CalendarHelper();
		String dateToDisplayOnUI = helper.getDateToDisplayOnUI(eventDate);

		// The string resource is used as a format string filled with the display date, the event
		// name and the URL. Literal "\n" characters are then replaced with the platform line
		// separator.
		final String finalShareMessage = String.format(context.getString(R.string.event_share_msg), dateToDisplayOnUI, eventName, shareUrl).
		/* use this line to show multiline share text */
		replace("\n", System.getProperty("line.separator"));

		final Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);
		sendIntent.setType("text/plain");
		// Collects the activities that accept a text/plain ACTION_SEND; ShareAdapter turns them
		// into the dialog's rows.
		final List<ResolveInfo> activityList = context.getPackageManager().queryIntentActivities(sendIntent, 0);
		LayoutInflater factory = LayoutInflater.from(context);
		final View dialogView = factory.inflate(R.layout.custom_share_list_white, null);
		ListView listView = (ListView) dialogView.findViewById(R.id.custom_share_list_view);
		final AlertDialog cDialog = new AlertDialog.Builder(context).create();
		cDialog.setView(dialogView);

		final ShareAdapter adapter = new ShareAdapter(context, activityList.toArray());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				final ResolveInfo app = (ResolveInfo) adapter.getItem(position);
				// When the chosen package name contains "facebook", the share goes through the
				// Facebook dialog instead of the plain intent, as link content with the app URL
				// and the message as description.
				if (app.activityInfo.packageName.contains("facebook")) {
					// Custom method for facebook.
					final ShareLinkContent content = new ShareLinkContent.Builder().setContentTitle("Daily Hinduism")
							.setContentDescription(finalShareMessage).setContentUrl(Uri.parse(ApplicationConstants.APPLICATION_URL))
							.build();
					shareDialog.show(content);
					cDialog.dismiss();
				} else {
					// Targets the chosen component directly so no system chooser appears. The same
					// sendIntent is reused, so each pick overwrites its class name and text.
					sendIntent.setClassName(app.activityInfo.packageName, app.activityInfo.name);
					sendIntent.putExtra(Intent.EXTRA_TEXT, finalShareMessage);
					((Activity) context).startActivity(sendIntent);
					cDialog.dismiss();
				}
			}
		});
		cDialog.show();
	}

	public static class ViewHolder {
		private TextView mEventName = null;
		private TextView mEventDateTime = null;
		private ImageView mEventReminder = null;
		private ImageView mEventShare = null;
	}

	/**
	 * Callback a host can pass in to have the events reloaded; the constructor stores it in
	 * mIUpdateEventsList.
	 */
	public interface IUpdateEventsList {
		public void updateEventsList();
	}
}
