/*
 * Renders a list of either deities or communities, each row a name with a follow/unfollow button,
 * and draws entries whose id parses to -1 as section headers instead. The constructor overload
 * fixes mPreferenceType, and every count, item and view call branches on it. A button click goes
 * through handleDeityList or handleComminityList into updateStatusForEvent, which checks the
 * network, logs Flurry events and starts HttpPostUserPreferencesAsyncTask. On success its callback
 * flips the bean's active flag, writes it through DataHandler, clears alarms on unfollow, shows a
 * toast, sends a tracker event and passes the bean to the owner through UpdateDeityList or
 * UpdateCommunityList.
 */
package com.mitaria.dailyhinduism.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.analytics.Tracker;
import com.mitaria.dailyhinduism.PreferenceListActivity;
import com.mitaria.dailyhinduism.R;
import com.mitaria.dailyhinduism.beans.CommunityBean;
import com.mitaria.dailyhinduism.beans.DeityBean;
import com.mitaria.dailyhinduism.task.HttpPostUserPreferencesAsyncTask;
import com.mitaria.dailyhinduism.utils.ApplicationConstants;
import com.mitaria.dailyhinduism.utils.CommonUtility;
import com.mitaria.dailyhinduism.utils.DataHandler;
import com.mitaria.dailyhinduism.utils.NetworkUtility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PreferenceAdapter extends BaseAdapter {
	private final String TAG = PreferenceListActivity.class.getSimpleName();
	Context mContext;
	/**
	 * Only the list that matches mPreferenceType is ever read; the other keeps this empty default.
	 */
	private ArrayList<DeityBean> mDeityList = new ArrayList<DeityBean>();
	private ArrayList<CommunityBean> mCommunityList = new ArrayList<CommunityBean>();
	private LayoutInflater mLayoutInflater;
	// 1 = deities, 2 = communities
	private int mPreferenceType = 0;
	private Tracker tracker;
	/**
	 * Implemented by the owning screen; called only from the success branch of the deity callback,
	 * after the bean and database already hold the new state.
	 */
	public interface UpdateDeityList {
		public void UpdateDeityList(DeityBean mDeityBean);
	}
	
	public interface UpdateCommunityList {
		public void UpdateCommunityList(CommunityBean mCommunityBean);
	}	
	
	
	/**
	 * Only the listener for the constructed type is assigned; the other stays null.
	 */
	UpdateDeityList mUpdateDeityList=null;
	UpdateCommunityList mUpdateCommunityList=null;

	
	/*
	 * Constructor
	 */
	public PreferenceAdapter(Context mContext, ArrayList<CommunityBean> mPrefList, int preference, UpdateCommunityList mUpdateCommunityList, Tracker tracker) {
		// The type comes from which overload is chosen, not from the preference argument: this one
		// sets 2 for communities, the deity overload sets 1.
		this.mCommunityList = mPrefList;
		this.mContext = mContext;
		this.mPreferenceType = 2;
		mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mUpdateCommunityList=mUpdateCommunityList;
		this.tracker = tracker;
	}
	
	
	
	public PreferenceAdapter(Context mContext, ArrayList<DeityBean> mPrefList, int preference, UpdateDeityList mUpdateDeityList, Tracker tracker) {
		this.mDeityList = mPrefList;
		this.mContext = mContext;
		this.mPreferenceType = 1;
		mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mUpdateDeityList=mUpdateDeityList;
		this.tracker = tracker;
	}
	

	/**
	 * Replaces the list reference rather than copying it, then redraws; it only shows if the
	 * adapter was built for deities.
	 */
	public void updateDeityList(ArrayList<DeityBean> mPrefList) {
		this.mDeityList = mPrefList;
		notifyDataSetChanged();
	}
	
	public void updateCommunityList(ArrayList<CommunityBean> mPrefList) {
		this.mCommunityList = mPrefList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Both constructors set 1 or 2, so the final branch returning no rows is only a fallback.
		if (mPreferenceType == 2)
			return mCommunityList.size();
		else if (mPreferenceType == 1)
			return mDeityList.size();
		else
			return 0;
	}

	@Override
	public Object getItem(int position) {
		// Starts as a plain Object so a non-null value comes back even when the type is neither 1
		// nor 2.
		Object mObject = new Object();
		if (mPreferenceType == 2) {
			mObject = mCommunityList.get(position);
		} else if (mPreferenceType == 1) {
			mObject = mDeityList.get(position);
		}
		return mObject;
	}
	/**
	 * Shared fields rather than locals: each getView call stores the row's bean here, and
	 * handleDeityList reads deityBean for the label, so these hold the most recently bound row.
	 */
	DeityBean deityBean=null;
	CommunityBean communityBean=null;
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new view is inflated on every call and convertView is overwritten, so header and row
		// layouts are never mixed up by recycling.
		if (mPreferenceType==1) {
			deityBean = mDeityList.get(position);
			
			// An id of -1 marks a header: a bean with id "-1" and name X gets the header layout
			// showing X and no click handling; a non-numeric id makes Integer.parseInt throw
			// NumberFormatException.
			if (Integer.parseInt(deityBean.getdeityId()) == -1) {
				convertView = mLayoutInflater.inflate(R.layout.preference_list_header_item, null);
				TextView mTextView = (TextView) convertView.findViewById(R.id.preference_name);
				mTextView.setText(deityBean.getdeityName());
				convertView.setOnClickListener(null);
			}else {
				convertView = mLayoutInflater.inflate(R.layout.preference_row_view, null);
				handleDeityList(convertView,deityBean);
			}
		}else if (mPreferenceType==2) {
			communityBean = mCommunityList.get(position);
			
			if (Integer.parseInt(communityBean.getcommunityId()) == -1) {
				convertView = mLayoutInflater.inflate(R.layout.preference_list_header_item, null);
				TextView mTextView = (TextView) convertView.findViewById(R.id.preference_name);
				mTextView.setText(communityBean.getcommunityName());
				convertView.setOnClickListener(null);
			}else {
				convertView = mLayoutInflater.inflate(R.layout.preference_row_view, null);
				handleComminityList(convertView,communityBean);
			}
		}

			return convertView;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports the same id, 0.
		return 0;
	}

	/**
	 * Reassigned on each click, but each task receives the callback instance created for its own
	 * bean, so a later click does not change an earlier task's callback.
	 */
	HttpPostUserPreferencesAsyncTask.IPreferenceUpdate mPrefInterface;

	/**
	 * The bean is toggled only when the server reports success. Offline or on failure it keeps its
	 * old state. currentlyFollowed is inverted before sending, e.g. an active deity gives "true", so
	 * the task receives "false".
	 */
	private void updateStatusForEvent(final DeityBean deitybean, String currentlyFollowed) {
		 mPrefInterface = new HttpPostUserPreferencesAsyncTask.IPreferenceUpdate() {
			@Override
			public void preferenceUpdated(boolean isSuccessful) {
				if (isSuccessful) {

					// get current status
					boolean currentStatus = Boolean.parseBoolean(deitybean.getdeityIsActive());
					// The new state is the inverse of the bean's stored flag, not the value sent
					// to the server; "true" becomes "false".
					boolean newStatus = !currentStatus;
					deitybean.setdeityIsActive(String.valueOf(newStatus));
					
					DataHandler mDataHandler = new DataHandler(mContext);
					// Type 1 with the numeric deity id and the new flag string.
					mDataHandler.updatePreference(1,
							Integer.parseInt(deitybean.getdeityId()),
							deitybean.getdeityIsActive());
					// On unfollow, each alarm tied to the deity is cancelled and its
					// auspicious-time record removed, then all its alarm rows are deleted in one
					// call; following schedules nothing here.
					if (!Boolean.parseBoolean(deitybean.getdeityIsActive())) {
						int deityId = Integer.parseInt(deitybean.getdeityId());
						ArrayList<Integer> alarms = mDataHandler.getAlarmIdsForPreference(
								1, deityId);
						if (alarms != null && alarms.size() > 0) {
							for (int alarmId : alarms) {
								// delete the alarm...
								CommonUtility.removeReminder(mContext,
										alarmId);
								// remove auspicious time for the alarm
								mDataHandler.removeAuspiciousTimeAlarm(alarmId);
							}
							// delete all the alarms
							mDataHandler.deleteAlarmsForPreference(
									1, deityId);
						} 
					} 
					// Event status is updated in both directions, unlike the alarm cleanup above,
					// which runs only on unfollow.
					mDataHandler.updateEventsStatusForDeity(deitybean.getdeityId(), deitybean.getdeityIsActive());
					boolean isActive = Boolean.parseBoolean(deitybean.getdeityIsActive());
					// The success or unfollow message resource is formatted with the deity name.
					Toast.makeText(mContext,String.format(mContext.getString((isActive?R.string.msg_follow_success:R.string.msg_unfollow_success)), deitybean.getdeityName()), Toast.LENGTH_SHORT).show();;
					// send the event
					if (isActive)
						CommonUtility.sendEvent(PreferenceAdapter.this.tracker, mContext.getString(R.string.type_deities), ApplicationConstants.ACTION_FOLLOW, deitybean.getdeityName());
					else
						CommonUtility.sendEvent(PreferenceAdapter.this.tracker, mContext.getString(R.string.type_deities), ApplicationConstants.ACTION_UNFOLLOW, deitybean.getdeityName());
					// The owner is told last, once the database and bean agree.
					mUpdateDeityList.UpdateDeityList(deitybean);
					
				}else {
					// The bean was not flipped, so isActive is still the old state: an active
					// deity picks the unfollow label, naming the action that failed.
					boolean isActive = Boolean.parseBoolean(deitybean.getdeityIsActive());
					Toast.makeText(mContext,String.format(mContext.getString(R.string.failed_follow_unfollow), mContext.getString((isActive?R.string.unfollow:R.string.follow))), Toast.LENGTH_SHORT).show();;
				}
			}
		};

		String itemId = deitybean.getdeityId();
		// Offline, no task starts and no callback runs, so the bean and button keep their state.
		if (!NetworkUtility.isNetworkAvailable(mContext)) {
			Toast.makeText(mContext,
					mContext.getString(R.string.error_no_network),
					Toast.LENGTH_SHORT).show();
		}else{
			
			//pushing flurry event
			String eventName=Boolean.parseBoolean(deitybean.getdeityIsActive())?"UNFOLLOWED":"FOLLOWED";
			FlurryAgent.logEvent(eventName);
			
			Map<String, String> parameters = new HashMap<String, String>();
			parameters.put(CommonUtility.getPreferenceType(mContext, mPreferenceType), deitybean.getdeityName());
			FlurryAgent.logEvent(eventName, parameters);
			
			// The third argument is the requested new state, i.e. the inverse of currentlyFollowed.
			HttpPostUserPreferencesAsyncTask preferenceTask = new HttpPostUserPreferencesAsyncTask(
					mContext, mPrefInterface, itemId, String.valueOf(!Boolean
							.parseBoolean(currentlyFollowed)), String
							.valueOf(mPreferenceType));
			// The task runs as an AsyncTask; the callback built above is the one handed to it for
			// reporting the outcome.
			preferenceTask.execute();
		}
	}
	/**
	 * Community counterpart of the deity method with the same network check, analytics and
	 * request; its unfollow cleanup also deletes the community's events and auspicious times, and
	 * clears per-alarm auspicious time through deleteAuspiciousTimeForAlarmId.
	 */
	private void updateStatusForEvent(final CommunityBean communitybean, String currentlyFollowed) {
		mPrefInterface = new HttpPostUserPreferencesAsyncTask.IPreferenceUpdate() {
			@Override
			public void preferenceUpdated(boolean isSuccessful) {
				if (isSuccessful) {
					// get current status
					boolean currentStatus = Boolean.parseBoolean(communitybean.getcommunityIsActive());
					boolean newStatus = !currentStatus;
					communitybean.setcommunityIsActive((String.valueOf(newStatus)));
					
					DataHandler mDataHandler = new DataHandler(mContext);
					mDataHandler.updatePreference(2,
							Integer.parseInt(communitybean.getcommunityId()),
							communitybean.getcommunityIsActive());
					// On unfollow, alarms are cleared as for deities, then events and auspicious
					// times keyed by the community id are removed even when there were no alarms.
					if (!Boolean.parseBoolean(communitybean.getcommunityIsActive())) {
						// delete the alarms associated with the community
						int communityId = Integer.parseInt(communitybean.getcommunityId());
						ArrayList<Integer> alarms = mDataHandler.getAlarmIdsForPreference(
								2, communityId);
						if (alarms != null && alarms.size() > 0) {
							for (int alarmId : alarms) {
								// delete the alarm...
								CommonUtility.removeReminder(mContext,
										alarmId);
								// remove auspicious time for the alarm
								mDataHandler.deleteAuspiciousTimeForAlarmId(alarmId);
							}
							// delete all the alarms
							mDataHandler.deleteAlarmsForPreference(
									2, communityId);
						}
						// remove the events
						mDataHandler.deleteEventsForPreference(communityId);
						//delete the auspicious time
						mDataHandler.deleteAuspiciousTimeForPreference(String.valueOf(communityId));
					} 
					boolean isActive = Boolean.parseBoolean(communitybean.getcommunityIsActive());
					Toast.makeText(mContext,String.format(mContext.getString((isActive?R.string.msg_follow_success:R.string.msg_unfollow_success)), communitybean.getcommunityName()), Toast.LENGTH_SHORT).show();;
					// send the event
					if (isActive)
						CommonUtility.sendEvent(PreferenceAdapter.this.tracker, mContext.getString(R.string.type_communities), ApplicationConstants.ACTION_FOLLOW, communitybean.getcommunityName());
					else
						CommonUtility.sendEvent(PreferenceAdapter.this.tracker, mContext.getString(R.string.type_communities), ApplicationConstants.ACTION_UNFOLLOW, communitybean.getcommunityName());
					
					// The owner is notified after the local cleanup and the toast.
					mUpdateCommunityList.UpdateCommunityList(communitybean);
				}else {
					boolean isActive = Boolean.parseBoolean(communitybean.getcommunityIsActive());
					Toast.makeText(mContext,String.format(mContext.getString(R.string.failed_follow_unfollow), mContext.getString((isActive?R.string.unfollow:R.string.follow))), Toast.LENGTH_SHORT).show();;
				}
			}
		};

		
		String itemId = communitybean.getcommunityId();
		if (!NetworkUtility.isNetworkAvailable(mContext)) {
			Toast.makeText(mContext,
					mContext.getString(R.string.error_no_network),
					Toast.LENGTH_SHORT).show();
		}else{
			//pushing flurry event
			String eventName=Boolean.parseBoolean(communitybean.getcommunityIsActive())?"UNFOLLOWED":"FOLLOWED";
			FlurryAgent.logEvent(eventName);
			
			Map<String, String> parameters = new HashMap<String, String>();
			parameters.put(CommonUtility.getPreferenceType(mContext, mPreferenceType), communitybean.getcommunityName());
			FlurryAgent.logEvent(eventName, parameters);
			
			HttpPostUserPreferencesAsyncTask preferenceTask = new HttpPostUserPreferencesAsyncTask(
					mContext, mPrefInterface, itemId, String.valueOf(!Boolean
							.parseBoolean(currentlyFollowed)), String
							.valueOf(mPreferenceType));
			preferenceTask.execute();
			
		}
	}
	/**
	 * Binds a deity row: the label, then button text and style from the active flag. Only the
	 * exact string "true" gives the orange unfollow style; any other value, null included, shows
	 * Follow.
	 */
	private void handleDeityList(View convertView, final DeityBean mDeityBean){
		
		TextView label = (TextView) convertView.findViewById(R.id.prefname);
		final Button mSwitch = (Button) convertView.findViewById(R.id.btn_follow);
		
		
		if (mDeityBean != null) {
			label.setText(deityBean.getdeityName());
			if ("true".equals(mDeityBean.getdeityIsActive())) {
				mSwitch.setText(mContext.getString(R.string.unfollow));
				mSwitch.setBackground(mContext.getResources()
						.getDrawable(R.drawable.background_rounded_orange_border));
				mSwitch.setTextColor(mContext.getResources().getColor(
						R.color.white));
			} else {
				// No background or color reset is needed, because getView inflates a fresh row
				// every time.
				mSwitch.setText(mContext.getString(R.string.follow));
			}
			
		} else {
			label.setText(communityBean.getcommunityName());

			if ("true".equals(mDeityBean.getdeityIsActive())) {
				mSwitch.setText(mContext.getString(R.string.unfollow));
				mSwitch.setBackground(mContext.getResources()
						.getDrawable(R.drawable.background_rounded_orange_border));
				mSwitch.setTextColor(mContext.getResources().getColor(
						R.color.white));
			} else {
				mSwitch.setText(mContext.getString(R.string.follow));
			}
		}
		
		
		// The listener captures the bean parameter rather than the shared field, so each button
		// acts on its own row even after other rows are bound.
		mSwitch.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// "true" only for an active deity in a deity adapter; updateStatusForEvent sends
				// the inverse as the requested state.
				String currentlyFollowed = "false";
				if (mPreferenceType==1 && "true".equalsIgnoreCase(mDeityBean.getdeityIsActive()))
					currentlyFollowed = "true";
				updateStatusForEvent(mDeityBean, currentlyFollowed);
			}
		});
	}
	
	/**
	 * Same binding as handleDeityList for a community row, reading the parameter for both label
	 * and state.
	 */
	private void handleComminityList(View convertView, final CommunityBean mCommunityBean){
		
		TextView label = (TextView) convertView.findViewById(R.id.prefname);
		final Button mSwitch = (Button) convertView.findViewById(R.id.btn_follow);
		
		
		if (mCommunityBean != null) {
			label.setText(mCommunityBean.getcommunityName());
			if ("true".equals(mCommunityBean.getcommunityIsActive())) {
				mSwitch.setText(mContext.getString(R.string.unfollow));
				mSwitch.setBackground(mContext.getResources()
						.getDrawable(R.drawable.background_rounded_orange_border));
				mSwitch.setTextColor(mContext.getResources().getColor(
						R.color.white));
			} else {
				mSwitch.setText(mContext.getString(R.string.follow));
			}
			
		} else {
			label.setText(mCommunityBean.getcommunityName());

			if ("true".equals(mCommunityBean.getcommunityIsActive())) {
				mSwitch.setText(mContext.getString(R.string.unfollow));
				mSwitch.setBackground(mContext.getResources()
						.getDrawable(R.drawable.background_rounded_orange_border));
				mSwitch.setTextColor(mContext.getResources().getColor(
						R.color.white));
			} else {
				mSwitch.setText(mContext.getString(R.string.follow));
			}
		}
		
		
		mSwitch.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String currentlyFollowed = "false";
				// "true" only for an active community in a community adapter; the opposite is what
				// gets requested.
				if (mPreferenceType==2 && "true".equalsIgnoreCase(mCommunityBean.getcommunityIsActive()))
					currentlyFollowed = "true";
				updateStatusForEvent(mCommunityBean, currentlyFollowed);
			}
		});
	}
}
