/*
 * Binds event rows for a list, each showing an image loaded with Picasso from server_url plus the
 * event's image path, the name, a deity or community label, a formatted date and a strip of linked
 * events from DataHandler. Tapping a row opens EventDetailsActivity with the event as a parcelable
 * and a type_id derived from its deity and community ids. For a deity event that is not active, a
 * follow button calls updateStatusForEvent. That method posts the change with
 * HttpPostUserPreferencesAsyncTask and, on success, flips the deity's active flag, saves it,
 * cancels reminders on unfollow, toasts and notifies the UpdateDeityList callback.
 * updateEventsList swaps the whole backing list and redraws.
 */
package com.mitaria.dailyhinduism.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.analytics.Tracker;
import com.mitaria.dailyhinduism.EventDetailsActivity;
import com.mitaria.dailyhinduism.R;
import com.mitaria.dailyhinduism.beans.DeityBean;
import com.mitaria.dailyhinduism.beans.EventsBean;
import com.mitaria.dailyhinduism.customviews.RoundedImageView;
import com.mitaria.dailyhinduism.task.HttpPostUserPreferencesAsyncTask;
import com.mitaria.dailyhinduism.task.HttpPostUserPreferencesAsyncTask.IPreferenceUpdate;
import com.mitaria.dailyhinduism.utils.ApplicationConstants;
import com.mitaria.dailyhinduism.utils.CalendarHelper;
import com.mitaria.dailyhinduism.utils.CommonUtility;
import com.mitaria.dailyhinduism.utils.DataHandler;
import com.mitaria.dailyhinduism.utils.NetworkUtility;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CalendarEventsListAdapter extends BaseAdapter {

	/**
	 * Held by reference and replaced wholesale by updateEventsList, not copied.
	 */
	private List<EventsBean> eventArrayList;

	Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Reassigned on each follow click, so each request carries the listener built for its own
	 * deity.
	 */
	private IPreferenceUpdate mPrefInterface;
	private DataHandler mDataHandler;
	/**
	 * Called directly after a successful change, so the constructor must receive a non-null
	 * callback.
	 */
	private UpdateDeityList mUpdateDeityList = null;
	private Tracker mTracker;

	public CalendarEventsListAdapter(Context context,
			List<EventsBean> dataList, UpdateDeityList updateDeityList,
			Tracker tracker) {
		eventArrayList = dataList;
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		mDataHandler = new DataHandler(mContext);
		this.mUpdateDeityList = updateDeityList;
		mTracker = tracker;
	}

	public void updateEventsList(List<EventsBean> eventArrayList) {
		this.eventArrayList = eventArrayList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return eventArrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return eventArrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {

		ViewHolder holder;

		final EventsBean event = eventArrayList.get(position);

		// The holder is cached on the row through setTag, so recycled rows only rebind data.
		if (view == null) {
			view = mInflater.inflate(R.layout.calendar_event_row_view, null);
			holder = new ViewHolder();
			holder.txtEventName = (TextView) view.findViewById(R.id.name);
			holder.txtEventDeityName = (TextView) view
					.findViewById(R.id.tv_deity_name);
			holder.txtEventDate = (TextView) view.findViewById(R.id.tv_date);
			holder.mEventImageView = (RoundedImageView) view
					.findViewById(R.id.event_icon);
			holder.mLinkedEventsLayout = (LinearLayout) view
					.findViewById(R.id.linked_events_layout);
			holder.mBtnFollow = (Button) view.findViewById(R.id.btn_follow);
			holder.mLinkedListDivider = (TextView) view
					.findViewById(R.id.hori_scroll_div);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// Set again on every bind so a recycled row opens the event it currently shows. The click
		// re-reads eventArrayList at that moment, so after updateEventsList it uses the new list.
		view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				CommonUtility.sendEvent(mTracker, "Home Page",
						ApplicationConstants.ACTION_CLICK, "Home_EventDetail");


				Intent intent = null;
				
				intent = new Intent(mContext, EventDetailsActivity.class);

				Bundle bundle = new Bundle();
				EventsBean selectedEvent = eventArrayList.get(position);
				bundle.putParcelable("event_bean",
						selectedEvent);
				intent.putExtras(bundle);

				// Both ids must be numeric strings or parseInt throws. A deity id above 0 gives
				// type_id 1 even when a community id is also set; a community-only id gives 2, and
				// neither gives 0.
				int diety_id = Integer.parseInt(selectedEvent
						.getEvent_deityid());
				int community_id = Integer.parseInt(selectedEvent
						.getEvent_communityid());
				int id = 0;

				if (diety_id > 0) {
					id = 1;
				} else if (community_id > 0) {
					id = 2;
				}
				intent.putExtra("type_id", id);

				// NEW_TASK lets startActivity work when mContext is not an Activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);

			}
		});

		String imageUrl = ApplicationConstants.server_url
				+ event.getEvent_image();

		// Load failures show details_view_default; an exception thrown while starting the load is
		// only printed, and the row still binds.
		try {
			Picasso.with(mContext).load(imageUrl).fit()
					.error(R.drawable.details_view_default)
					.into(holder.mEventImageView);
		} catch (Exception e) {
			e.printStackTrace();
		}

		holder.txtEventName.setText(event.getEvent_Name());

		int diety_id = Integer.parseInt(event.getEvent_deityid());
		int community_id = Integer.parseInt(event.getEvent_communityid());

		if (diety_id > 0) {

			holder.txtEventDeityName
					.setText(mDataHandler.getDeityName(diety_id));
			holder.txtEventDeityName.setVisibility(View.VISIBLE);

			// The button, and a fresh listener for it, exists only for deity events that are not
			// active.
			if (event.isActive()) {
				holder.mBtnFollow.setVisibility(View.GONE);
			} else {
				holder.mBtnFollow.setVisibility(View.VISIBLE);
				holder.mBtnFollow.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {

						CommonUtility.sendEvent(mTracker, "Home Page",
								ApplicationConstants.ACTION_CLICK,
								"Home_FollowDiety");

						// Mirrors event.isActive() as a string. The request sends its negation, so
						// an inactive event sends "true", meaning follow.
						String followUnfollow = "false";
						if ("true".equals(String.valueOf(event.isActive()))) {
							followUnfollow = "true";
						}
						DeityBean deityDetailBean = mDataHandler
								.getDeityById(event.getEvent_deityid());
						updateStatusForEvent(deityDetailBean, followUnfollow);
					}
				});
			}
		} else if (community_id > 0) {
			holder.txtEventDeityName.setVisibility(View.VISIBLE);
			holder.txtEventDeityName.setText(event.getCommunityName());
			holder.mBtnFollow.setVisibility(View.GONE);
		} else {
			holder.txtEventDeityName.setVisibility(View.GONE);
			holder.mBtnFollow.setVisibility(View.GONE);
		}

		String eventDate = event.getEvent_date();
		CalendarHelper calendarHelper = new CalendarHelper();
		holder.txtEventDate.setText(calendarHelper
				.getGenericDateFormat(eventDate));

		// Linked events are queried on every bind, using the event's primary key parsed as an int.
		List<EventsBean> linkedeventsList = mDataHandler
				.getLinkedEventsList(Integer.parseInt(event
						.getEvent_PKCalEvID()));

		if (linkedeventsList != null && linkedeventsList.size() > 0) {
			holder.mLinkedListDivider.setVisibility(View.VISIBLE);
			addLinkedEvent(holder.mLinkedEventsLayout, linkedeventsList);
		} else {
			// Clearing matters for recycled rows, which would otherwise keep the previous event's
			// linked views.
			holder.mLinkedEventsLayout.removeAllViews();
			holder.mLinkedListDivider.setVisibility(View.GONE);
		}

		return view;

	}

	/**
	 * The result listener is built first. A request is sent only when a network is available;
	 * otherwise a toast is shown and nothing changes.
	 */
	private void updateStatusForEvent(final DeityBean deitybean,
			String followUnfollow) {

		mPrefInterface = new IPreferenceUpdate() {

			@Override
			public void preferenceUpdated(boolean isSuccess) {

				if (isSuccess) {

					// On success the bean's string flag is flipped, for example "false" becomes
					// "true", and that new value drives every step below.
					boolean activeStatus = Boolean.parseBoolean(deitybean
							.getdeityIsActive());
					deitybean.setdeityIsActive(String.valueOf(!activeStatus));

					DataHandler handler = new DataHandler(mContext);
					// Preference type 1 is passed in each preference call in this method,
					// including getPreferenceType and the task's last argument.
					handler.updatePreference(
							1,
							Integer.parseInt(deitybean.getdeityId()),
							deitybean.getdeityIsActive());

					// After an unfollow, each stored alarm for this deity is cancelled through
					// removeReminder before its rows are deleted.
					if (!Boolean.parseBoolean(deitybean.getdeityIsActive())) {
						int deityId = Integer.parseInt(deitybean.getdeityId());
						ArrayList<Integer> AlarmIds = handler
								.getAlarmIdsForPreference(
										1, deityId);

						if (AlarmIds != null && AlarmIds.size() > 0) {

							for (int alarmId : AlarmIds) {
								CommonUtility.removeReminder(mContext, alarmId);
							}

							handler.deleteAlarmsForPreference(
									1, deityId);
						}

					}
					boolean statusFollowUnfollow = Boolean
							.parseBoolean(deitybean.getdeityIsActive());

					// Copies the new flag onto this deity's events, so their follow buttons match
					// after the list is refreshed.
					mDataHandler.updateEventsStatusForDeity(
							deitybean.getdeityId(),
							deitybean.getdeityIsActive());

					// The message is picked by the new state, with %s filled by the deity name.
					String msg = mContext
							.getString(statusFollowUnfollow ? R.string.msg_follow_success
									: R.string.msg_unfollow_success);

					Toast.makeText(mContext,
							String.format(msg, deitybean.getdeityName()),
							Toast.LENGTH_SHORT).show();

					mUpdateDeityList.UpdateDeityList(deitybean);

				} else {
					// On failure the bean is unchanged; an active deity means the failed action
					// was "unfollow".
					boolean deityIsActive = Boolean.parseBoolean(deitybean
							.getdeityIsActive());
					Toast.makeText(
							mContext,
							String.format(mContext
									.getString(R.string.failed_follow_unfollow),
									mContext.getString(deityIsActive ? R.string.unfollow
											: R.string.follow)),
							Toast.LENGTH_SHORT).show();
				}

			}
		};

		String itemId = deitybean.getdeityId();

		if (NetworkUtility.isNetworkAvailable(mContext)) {
			String flurryEvent = "";

			// The bean still holds the state before the request, so an active deity is being
			// unfollowed.
			if (Boolean.parseBoolean(deitybean.getdeityIsActive())) {
				flurryEvent = "UNFOLLOWED";
			} else {
				flurryEvent = "FOLLOWED";
			}

			FlurryAgent.logEvent(flurryEvent);

			Map<String, String> articleParams = new HashMap<String, String>();
			String prefType = CommonUtility.getPreferenceType(mContext,
					1);
			articleParams.put(prefType, deitybean.getdeityName());
			// A second log of the same event name, this time with the deity name keyed by the
			// preference type string.
			FlurryAgent.logEvent(flurryEvent, articleParams);

			// Arguments are the deity id, the negated followUnfollow flag and type "1". The
			// outcome arrives later through preferenceUpdated.
			new HttpPostUserPreferencesAsyncTask(mContext, mPrefInterface,
					itemId, String.valueOf(!Boolean
							.parseBoolean(followUnfollow)), String
							.valueOf(1)).execute();
		} else {
			Toast.makeText(mContext,
					mContext.getString(R.string.error_no_network),
					Toast.LENGTH_SHORT).show();
		}
	}

	public interface UpdateDeityList {
		public void UpdateDeityList(DeityBean deityBean);
	}

	static class ViewHolder {

		private RoundedImageView mEventImageView;
		private Button mBtnFollow;
		private LinearLayout mLinkedEventsLayout;
		private TextView mLinkedListDivider;

		TextView txtEventName;
		TextView txtEventDate;
		TextView txtEventDeityName;

	}

	/**
	 * Add linked event view item to the layout
	 * 
	 * @param mLinkedEventsLayout
	 * @param linkedeventsList
	 */
	public void addLinkedEvent(LinearLayout mLinkedEventsLayout,
			List<EventsBean> linkedeventsList) {

		// Cleared first so repeated binds of the same row do not append duplicates.
		mLinkedEventsLayout.removeAllViews();

		int size = linkedeventsList.size();

		for (int i = 0; i < size; i++) {

			final EventsBean linkedEvent = linkedeventsList.get(i);

			View linkedEventView = LayoutInflater.from(mContext).inflate(
					R.layout.linked_events_list_item, null);
			TextView event = (TextView) linkedEventView
					.findViewById(R.id.community_event);
			TextView community = (TextView) linkedEventView
					.findViewById(R.id.community_name);

			event.setText(linkedEvent.getEvent_Name());

			StringBuilder sb = new StringBuilder();
			sb.append("(").append(linkedEvent.getCommunityName()).append(")");
			
			// A comma follows every community name except the last; for 3 events this gives
			// "(A),", "(B)," and "(C)".
			if (i < size - 1) {
				sb.append(",");
			}

			community.setText(sb.toString());

			linkedEventView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					Intent intent = new Intent(mContext,
							EventDetailsActivity.class);
					Bundle bundle = new Bundle();
					bundle.putParcelable("event_bean",
							linkedEvent);
					intent.putExtras(bundle);
					// Linked events always open with type_id 2, whatever their ids are.
					intent.putExtra("type_id", 2);

					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(intent);
				}
			});
			mLinkedEventsLayout.addView(linkedEventView);
		}
	}

	/**
	 * Inflates a month header view without a parent and sets its text to the given label.
	 */
	private View addHeader(String header) {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.events_month_header_item, null);
		TextView monthName = (TextView) view.findViewById(R.id.month_name);
		monthName.setText(header);
		return view;
	}

}
