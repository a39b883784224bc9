/*
 * Turns a list of ReminderBean into rows showing the event image, event and reminder names, date
 * and time and, for auspicious alarms, a puja timing line. Rows reuse their views through
 * ViewHolder. The delete button opens a confirmation dialog that removes the reminder from
 * DataHandler, cancels its alarm, drops it from the list and refreshes. The edit button starts
 * AddReminderActivity in edit mode with the bean.
 */
package com.mitaria.dailyhinduism.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.analytics.Tracker;
import com.mitaria.dailyhinduism.AddReminderActivity;
import com.mitaria.dailyhinduism.R;
import com.mitaria.dailyhinduism.beans.ReminderBean;
import com.mitaria.dailyhinduism.customviews.RoundedImageView;
import com.mitaria.dailyhinduism.utils.ApplicationConstants;
import com.mitaria.dailyhinduism.utils.CalendarHelper;
import com.mitaria.dailyhinduism.utils.CommonUtility;
import com.mitaria.dailyhinduism.utils.DataHandler;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class RemindersListAdapter extends BaseAdapter {
	/**
	 * Held by reference, so deletions in showDialog also shrink the caller's list.
	 */
	private ArrayList<ReminderBean> mRemindersList;
	private Activity mActivity = null;
	private LayoutInflater mLayoutInflater = null;
	private DataHandler mDataSource = null;
	private Tracker mTracker;
	public interface IUpdateRemindersList{
		public void updateReminderList();
	}
	private IUpdateRemindersList mUpdateRemindersList = null;
	/**
	 * Forwarded unchanged to AddReminderActivity as EXTRA_FROM_REMINDER_LIST when editing.
	 */
	private boolean mFromRemindersList = false;
	public RemindersListAdapter(Activity activity, ArrayList<ReminderBean> remindersList,
			IUpdateRemindersList updateRemindersList, boolean fromRemindersList, Tracker mTracker) {
		this.mActivity = activity;
		this.mRemindersList = remindersList;
		mLayoutInflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// One DataHandler, built per adapter and reused for every delete.
		mDataSource = new DataHandler(activity);
		this.mUpdateRemindersList = updateRemindersList;
		this.mFromRemindersList = fromRemindersList;
		this.mTracker = mTracker;
	}
	
	public void updateRemindersList(ArrayList<ReminderBean> remindersList) {
		this.mRemindersList = remindersList;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		// A null list yields zero rows, so getItem and getView are not reached for it.
		if (mRemindersList != null) {
			return mRemindersList.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return mRemindersList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row id.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Recycled rows keep old contents, so every field below is set on each bind, including the
		// puja line's visibility in both branches.
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.reminders_list_item,
					null);
			holder = new ViewHolder();
			holder.mEventName = (TextView)convertView.findViewById(R.id.reminder_event_name);
			holder.mReminderName = (TextView)convertView.findViewById(R.id.reminder_name);
			holder.mReminderDateTime = (TextView)convertView.findViewById(R.id.reminder_date_time);
			holder.mDeleteReminder = (Button)convertView.findViewById(R.id.delete_reminder);
			holder.mEditReminder = (Button)convertView.findViewById(R.id.edit_reminder);
			holder.mEventImageView = (RoundedImageView)convertView.findViewById(R.id.reminder_icon);
			holder.mAuspiciousTiming = (TextView)convertView.findViewById(R.id.reminder_event_puja_timing);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		final ReminderBean reminderBean = mRemindersList.get(position);
		if(reminderBean!=null){
			// The URL is server_url joined with the bean's relative image path; fit() sizes the
			// image to the view, a failed load shows the default drawable, and a thrown exception
			// is only printed.
			String url = ApplicationConstants.server_url + reminderBean.getEventImageUrl();
			try {
				Picasso.with(mActivity)
				.load(url)
				.fit()
				.error(R.drawable.details_view_default)
				.into(holder.mEventImageView);	
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			holder.mEventName.setText(reminderBean.getEvent_name());
			holder.mReminderName.setText(reminderBean.getReminder_name());
			
			CalendarHelper mCalendarHelper = new CalendarHelper();
			String time = reminderBean.getReminder_time();
			
			// The stored date is passed through CalendarHelper's generic format and combined with
			// the stored time string in the reminder_date_time format.
			String dateStr = String.format(mActivity.getString(R.string.reminder_date_time),
					mCalendarHelper.getGenericDateFormat(reminderBean.getReminder_date()),
					time);
			holder.mReminderDateTime.setText(dateStr);
			// alarm type 2 carries an auspicious (puja) time
			if(AddReminderActivity.ALARM_TYPE_AUSPICIOUS ==reminderBean.getAlarm_type()){
				holder.mAuspiciousTiming.setVisibility(View.VISIBLE);
				// Like the main line, the puja line uses the reminder's own date, which for this
				// type is the date of the puja timing the reminder was set from.
				String auspiciousStartTime =reminderBean.getAuspicious_start_time();
				String pujaTimingStr = String.format(mActivity.getString(R.string.reminder_puja_date_time),
						mCalendarHelper.getGenericDateFormat(reminderBean.getReminder_date()),
						auspiciousStartTime);
				holder.mAuspiciousTiming.setText(pujaTimingStr);
			}
			else{
				holder.mAuspiciousTiming.setVisibility(View.GONE);
			}
			
			// Listeners are reattached on each bind so a recycled row's buttons use the current
			// position and bean.
			holder.mDeleteReminder.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					CommonUtility.sendEvent(mTracker, "EDIT Reminder", ApplicationConstants.ACTION_CLICK, "Del_Reminder");
					showDialog(v.getContext(), mActivity.getString(R.string.delete_reminder_dialog_title),
							mActivity.getString(R.string.reminder_delete_dialog_msg), position);
				}
			});
			
			holder.mEditReminder.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					CommonUtility.sendEvent(mTracker, "EDIT Reminder", ApplicationConstants.ACTION_CLICK, "Edit_Reminder");
					Intent addReminder = new Intent(mActivity, AddReminderActivity.class);
					addReminder.putExtra(AddReminderActivity.EXTRA_REMINDER_BEAN, reminderBean);
					addReminder.putExtra(AddReminderActivity.EXTRA_REMINDER_MODE,AddReminderActivity.REMINDER_MODE_EDIT);
					addReminder.putExtra(AddReminderActivity.EXTRA_FROM_REMINDER_LIST, mFromRemindersList);
					// REORDER_TO_FRONT brings an existing AddReminderActivity instance forward
					// instead of stacking a new one.
					addReminder.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					mActivity.startActivity(addReminder);
				}
			});
		}
		return convertView;
	}

	
	/**
	 * OK deletes in this order: database row, system reminder by alarm id, list entry, then the
	 * auspicious-time alarm for auspicious reminders, then a refresh. Cancel only dismisses.
	 */
	public void showDialog(Context context, String title,CharSequence message, final int position) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		if (title != null) {
			builder.setTitle(title);
		}
		builder.setMessage(message);
		builder.setPositiveButton(android.R.string.ok,new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The bean is read by the position captured at bind time and kept after
						// removal, so its ids remain available for the cleanup below.
						ReminderBean reminderBean = mRemindersList.get(position);
						mDataSource.deleteSingleReminder(reminderBean. get_reminder_id());
						CommonUtility.removeReminder(mActivity,
								reminderBean.getAlarm_id());
						mRemindersList.remove(position);
						if(AddReminderActivity.ALARM_TYPE_AUSPICIOUS==reminderBean.getAlarm_type()){
							mDataSource.removeAuspiciousTimeAlarm(reminderBean.getAlarm_id());
						}
						notifyDataSetChanged();
					}
				});
		builder.setNegativeButton(android.R.string.cancel,new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
		builder.show();
	}
	
	/**
	 * Cached child views, stored as the row view's tag.
	 */
	public static class ViewHolder{
		private TextView mEventName;
		private TextView mReminderName;
		private TextView mReminderDateTime;
		private Button mDeleteReminder;
		private Button mEditReminder;
		private RoundedImageView mEventImageView;
		private TextView mAuspiciousTiming;	
	}
}
