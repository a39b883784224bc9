/*
 * Merges stored event notifications and reminders into one list of Item objects and shows it in a
 * ListView, sorted newest first by StringDateComparator. A banner ad and its close button appear
 * only while the network is up and the stored in-app mode is off; the close button offers a
 * purchase through InAppUtils. A local broadcast receiver for "com.mitaria.advertisement" is
 * registered in onCreate only when not purchased, unregisters itself when a purchase succeeds, and
 * otherwise is removed in onDestroy. onActivityResult sends the purchase outcome to analytics and,
 * on success, calls InAppUtils.updateOnServer.
 */
package com.mitaria.dailyhinduism;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.mitaria.dailyhinduism.adapter.NotificationAdapter;
import com.mitaria.dailyhinduism.beans.EventsBean;
import com.mitaria.dailyhinduism.beans.Item;
import com.mitaria.dailyhinduism.beans.ReminderBean;
import com.mitaria.dailyhinduism.utils.Analytics;
import com.mitaria.dailyhinduism.utils.ApplicationConstants;
import com.mitaria.dailyhinduism.utils.CommonUtility;
import com.mitaria.dailyhinduism.utils.DataHandler;
import com.mitaria.dailyhinduism.utils.InAppUtils;
import com.mitaria.dailyhinduism.utils.NetworkUtility;
import com.mitaria.dailyhinduism.utils.SavePreferences;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Displays the list of event notifications and reminders, sorted by date.
 */
public class NotificationListActivity extends Activity {
	Context mContext;
	ImageView btn_back;
	ImageView btn_Search;
	private AdView mAdView;
	private ImageView mCloseAddButton;
	private Tracker mTracker;
	private final String NOTIFICATION_DELETED = "1";
	private final String NOTIFICATION_NOT_DELETED = "0";
	private DataHandler mDataSource = null;
	private ArrayList<ReminderBean> mPushNotificationList = null;
	private ArrayList<ReminderBean> mCominSevenDaysPushNotificationList = null;
	private NotificationAdapter adapter;
	List<EventsBean> allEvents;
	/**
	 * Holds EventsBean and ReminderBean objects side by side; the comparator tells them apart with
	 * Item.isReminder and casts to the matching bean.
	 */
	ArrayList<Item> items = new ArrayList<Item>();
	/**
	 * Read from preferences in onCreate and set again by the broadcast receiver; onDestroy uses it
	 * to decide whether the receiver still needs unregistering.
	 */
	private boolean mIsAppPurchased = false;
	
	/**
	 * Returns seven consecutive yyyy-MM-dd strings, starting in the given week and year on the
	 * same weekday as today. For example, if today is a Wednesday, the list runs from that week's
	 * Wednesday through the following Tuesday. Which days count as week one follows the default
	 * locale's Calendar rules.
	 */
	public static ArrayList<String> getDaysOfWeek(int week, int year) {

		int totalDays = 0;
		ArrayList<String> dates = new ArrayList<String>();
		dates.clear();
		Calendar cal = Calendar.getInstance();
		// Clearing resets the time of day and all other fields, so only the week, year and weekday
		// set below decide the start date.
		cal.clear();
		cal.set(Calendar.WEEK_OF_YEAR, week);
		cal.set(Calendar.YEAR, year);
		cal.set(Calendar.DAY_OF_WEEK, Calendar.getInstance()
				.get(Calendar.DAY_OF_WEEK));
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		// cal.add rolls across month and year ends, so a start in the last days of December
		// continues into January.
		while (totalDays < 7) {
			dates.add(df.format(cal.getTime()));
			cal.add(Calendar.DATE, 1);
			totalDays++;
		}

		return dates;
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Set on every resume, so each return to this screen sends a new screen-view hit; mTracker
		// is assigned in onCreate, which always runs before the first onResume.
		mTracker.setScreenName("Notification List Screen");
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());

	}

	/**
	 * Method called on activity is created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notification_list);
		mContext = this;

		// Obtain the shared Tracker instance.
		AnalyticsApplication application = (AnalyticsApplication) getApplication();
		mTracker = application.getDefaultTracker();

		TextView txtTitle = (TextView) findViewById(R.id.textView1);
		txtTitle.setText(getString(R.string.header_notification));

		// ADD VIEW
		mAdView = (AdView) findViewById(R.id.ad_view);
		mCloseAddButton = (ImageView) findViewById(R.id.closeAdv);
		// Must come after both ad views are looked up, since it configures them; it reads the
		// in-app preference itself rather than mIsAppPurchased, which is not yet set here.
		updateAddsOnUI();

		// CHECK FOR IN APP PURCHASE
		mIsAppPurchased = SavePreferences.getInAppMode(NotificationListActivity.this);
		// Registration happens under the same condition that onDestroy checks before
		// unregistering.
		if (!mIsAppPurchased) {
			registerReceiver();
		}

		mCominSevenDaysPushNotificationList = new ArrayList<ReminderBean>();

		btn_Search = (ImageView) findViewById(R.id.btn_Search);
		btn_Search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(NotificationListActivity.this,
						SearchActivity.class);
				startActivity(intent);
			}
		});
		btn_back = (ImageView) findViewById(R.id.backButton);
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(NotificationListActivity.this,
						CalenderActivity.class);
				// If CalenderActivity is already in the task, the activities above it, this one
				// included, are finished rather than a new copy being stacked.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});
		mDataSource = new DataHandler(NotificationListActivity.this);
		// Only reminders matching the not-deleted flag are fetched; either result may be null,
		// which the loops below check.
		mPushNotificationList = mDataSource.getReminders("", 3, NOTIFICATION_NOT_DELETED);

		allEvents = mDataSource.getAllEvntsOfNotification();
		mContext.getSharedPreferences(
				"notificationonOffPrefs", Context.MODE_PRIVATE);

		if (allEvents != null) {
			for (int i = 0; i < allEvents.size(); i++) {
				// Each event is rebuilt as a new EventsBean from its getters before being added to
				// items.
				items.add(new EventsBean(allEvents.get(i).getEvent_deityid(), allEvents.get(i).getEvent_date(), allEvents.get(i).getEvent_Name(),
						allEvents.get(i).getEvent_Importance(), allEvents.get(i).getEvent_PKCalEvID(),
						allEvents.get(i).getEvent_Timestamp(), allEvents.get(i).getIsDeleted(),
						allEvents.get(i).getEvent_image()));
			}
		}
		if (mPushNotificationList != null) {
			for (int i = 0; i < mPushNotificationList.size(); i++) {
				items.add(new ReminderBean(mPushNotificationList.get(i).getDeity_id(), mPushNotificationList.get(i).getAlarm_id(), mPushNotificationList.get(i).getReminder_name(), mPushNotificationList.get(i).getEvent_type(), mPushNotificationList.get(i).getEvent_name(), mPushNotificationList.get(i).get_reminder_id(), mPushNotificationList.get(i).get_event_id(),
						mPushNotificationList.get(i).getReminder_date(), mPushNotificationList.get(i).getReminder_time(), mPushNotificationList.get(i).getReminder_tone(), mPushNotificationList.get(i).getreminder_before(), mPushNotificationList.get(i).getReminder_notes(), mPushNotificationList.get(i).getReminder_type(), mPushNotificationList.get(i).get_reminder_flag(), mPushNotificationList.get(i).getAlarm_type(), mPushNotificationList.get(i).getIsDeleted()));
			}
		}
		// With nothing to show, no adapter is set; the list is hidden and the view with id
		// android.R.id.empty becomes the list's empty view.
		if (items.size() == 0) {
			ListView listView = (ListView) findViewById(R.id.lv_notification);
			listView.setVisibility(View.GONE);
			listView.setEmptyView(findViewById(android.R.id.empty));
		} else {
			// Sorting happens before the adapter is built, so the adapter receives items already
			// ordered newest first.
			Collections.sort(items, new StringDateComparator());
			adapter = new NotificationAdapter(this, items);
			if (adapter != null)
				init((ListView) findViewById(R.id.lv_notification));

		}
	}

	/**
	 * Orders items by date and time, latest first. Events are treated as
	 * starting at 00:00.
	 */
	public class StringDateComparator implements Comparator<Item> {
		/**
		 * Both sides must reach this pattern as "yyyy-MM-dd HH:mm". A reminder with an empty time
		 * gives a date with a trailing space, which does not match and so sorts last.
		 */
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

		/**
		 * Builds a "date time" string for each side and compares the parsed dates. For example, an
		 * event and a 09:30 reminder on the same day become "… 00:00" and "… 09:30", so the
		 * reminder comes first because its time is later.
		 */
		@Override
		public int compare(Item lhs, Item rhs) {

			String date = "";
			String time = "";
			// If first object is Reminder Bean
			if (lhs.isReminder()) {
				// The cast relies on isReminder() being true only for ReminderBean items; any
				// other Item reporting true would throw ClassCastException here.
				ReminderBean leftObj = (ReminderBean) lhs;
				date = leftObj.getReminder_date();
				time = leftObj.getReminder_time();
				date = date + " " + time;
			}
			// If first object is Event Bean
			else {
				EventsBean leftObj = (EventsBean) lhs;
				date = leftObj.getEvent_date();
				time = "00:00";
				date = date + " " + time;
			}

			String date2 = "";
			String time2 = "";
			// If second object is Reminder Bean
			if (rhs.isReminder()) {
				ReminderBean rightObj = (ReminderBean) rhs;
				date2 = rightObj.getReminder_date();
				time2 = rightObj.getReminder_time();
				date2 = date2 + " " + time2;
			}
			// If second object is Event Bean
			else {
				EventsBean rightObj = (EventsBean) rhs;
				date2 = rightObj.getEvent_date();
				time2 = "00:00";
				date2 = date2 + " " + time2;
			}

			int order = 0;
			try {
				// Sorts newest first because the right-hand date is compared against the left. A
				// string that fails to parse sorts after every one that parses, and two such
				// strings count as equal, so the order stays consistent.
				order = dateFormat.parse(date2).compareTo(dateFormat.parse(date));
			} catch (ParseException e) {
				e.printStackTrace();
				// Reached when either string fails to parse; parseDate is used only as a
				// parseability test, with its null result standing for failure.
				order = Boolean.compare(parseDate(date2) != null, parseDate(date) != null);
			}
			return order;
		}

	}

	/**
	 * Method helps to convert String to date format.
	 * 
	 * @param dateString date in the form yyyy-MM-dd HH:mm
	 * @return the parsed date, or null if it cannot be parsed
	 */
	public Date parseDate(String dateString) {

		// A new format per call, in the default lenient mode, so out-of-range fields such as hour
		// 25 roll over into the next day instead of failing.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		try {

			return sdf.parse(dateString);
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Shows the ad only when the network is available and the stored in-app mode is off. The views
	 * are made visible only in onAdLoaded and hidden again on failure. When called after a
	 * purchase broadcast, ads disappear only if the preference has already been updated, because
	 * mIsAppPurchased is not consulted here.
	 */
	public void updateAddsOnUI() {

		if (NetworkUtility.isNetworkAvailable(NotificationListActivity.this)
				&& !SavePreferences.getInAppMode(NotificationListActivity.this)) {
			mAdView.setAdListener(new AdListener() {
				@Override
				public void onAdLoaded() {
					super.onAdLoaded();
					mAdView.setVisibility(View.VISIBLE);
					mCloseAddButton.setVisibility(View.VISIBLE);
				}

				@Override
				public void onAdFailedToLoad(int errorCode) {
					// Code to be executed when an ad request fails.
					mAdView.setVisibility(View.GONE);
					mCloseAddButton.setVisibility(View.GONE);
					Log.d("Daily Hinduism", "Failed to load Add : Error Code " + errorCode);

				}
			});

			CommonUtility.displayAds(mAdView);

			mCloseAddButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// The close click is logged before the purchase dialog is shown, so declined
					// offers are counted too.
					CommonUtility.sendEvent(mTracker, "AD Purchase",
							ApplicationConstants.ACTION_CLICK, "ADClose_Purchase");

					// Purchase Dialog
					AlertDialog.Builder builder = new AlertDialog.Builder(
							NotificationListActivity.this);
					builder.setTitle(getString(R.string.app_name));
					// Not cancelable, so back or an outside touch cannot dismiss it; the user must
					// pick Yes or No.
					builder.setMessage(getString(R.string.add_dialog_msg))
							.setCancelable(false)
							.setPositiveButton(getString(R.string.yes),
									new DialogInterface.OnClickListener() {
										// Yes hands the purchase flow to InAppUtils.closeAds with
										// this activity; its outcome comes back through
										// onActivityResult and the advertisement broadcast.
										@Override
										public void onClick(
												DialogInterface dialog, int id) {
											// Buy Product
											InAppUtils
													.getInstance(NotificationListActivity.this)
													.closeAds(
															NotificationListActivity.this);
										}
									})
							.setNegativeButton(getString(R.string.no),
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											dialog.cancel();
										}
									});
					AlertDialog alert = builder.create();
					alert.show();

				}
			});
		} else {
			mAdView.setVisibility(View.GONE);
			mCloseAddButton.setVisibility(View.GONE);
		}

	}

	/**
	 * Binds the notification adapter to the list view.
	 * 
	 * @param listView
	 */
	private void init(ListView listView) {
		listView.setAdapter(adapter);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();

	}

	@Override
	protected void onStart() {
		super.onStart();
		// Flurry is initialized and a session started on every start; onStop logs the same event
		// name again after stopping the session.
		FlurryAgent.init(getApplicationContext(), ApplicationConstants.FlurryProjectkey);
		Analytics.startSession(this);
		FlurryAgent.logEvent("NOTIFICATION_LIST_SCREEN");
	}

	@Override
	protected void onStop() {
		super.onStop();
		Analytics.stopSession(this);
		FlurryAgent.logEvent("NOTIFICATION_LIST_SCREEN");
	}
	
	private void registerReceiver() {
        LocalBroadcastManager.getInstance(this).registerReceiver(
                mAdvertisementUpdateReceiver,
                new IntentFilter("com.mitaria.advertisement"));
    }
    
    private void unregisterReceiver() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(
                mAdvertisementUpdateReceiver);
    }
    
    /**
     * Reads "purchase_successful" from the extras, defaulting to false. On success it unregisters
     * itself, refreshes the ad views and shows a toast; on failure it shows a toast and offers a
     * retry.
     */
    private BroadcastReceiver mAdvertisementUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                Bundle b = intent.getExtras();
                mIsAppPurchased = b.getBoolean("purchase_successful", false);
                if(mIsAppPurchased){
                    // Because mIsAppPurchased is now true, onDestroy will skip unregistering, so
                    // the receiver is removed exactly once on this path.
                    unregisterReceiver();
                    updateAddsOnUI();
                    Toast.makeText(context, context.getString(R.string.in_app_purchase_successful), Toast.LENGTH_SHORT).show();
                }else{
                	Toast.makeText(context, context.getString(R.string.in_app_purchase_failed), Toast.LENGTH_SHORT).show();
                	retryPopup();
                }
            }
        }
    };
	
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Destroy the AdView.
        if (mAdView != null) {
            mAdView.destroy();
        }
        
        // When the purchase was already recorded at creation the receiver was never registered,
        // and when it succeeded later the receiver already removed itself, so both cases skip this
        // call.
        if(!mIsAppPurchased){
            unregisterReceiver();
        }
    } 
    
    /**
     * Same dialog as the ad close button but with the retry message; Yes starts
     * InAppUtils.closeAds again and No just dismisses.
     */
    private void retryPopup() {
        // Purchase Dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(
                NotificationListActivity.this);
        builder.setTitle(getString(R.string.app_name));
        builder.setMessage(getString(R.string.retry))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.yes),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                    int id) {
                                // Buy Product
                                InAppUtils.getInstance(NotificationListActivity.this)
                                        .closeAds(NotificationListActivity.this);
                            }
                        })
                .setNegativeButton(getString(R.string.no),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                    int id) {
                                dialog.cancel();
                            }
                        });
        AlertDialog alert = builder.create();
        alert.show();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without an in-app helper, the result is ignored after the super call above.
        if (InAppUtils.getInstance(NotificationListActivity.this).getHelper() == null)
            return;

        // Only the purchase request code is handled: RESULT_OK logs success and calls
        // InAppUtils.updateOnServer, and any other result code, including cancel, is logged as a
        // failure.
        if (ApplicationConstants.ITEM_SKU_RESULT_CODE == requestCode) {
            if (resultCode == Activity.RESULT_OK){
                CommonUtility.sendEvent(mTracker, "AD Purchase",
						ApplicationConstants.ACTION_CLICK, "ADPurchase_Successful");
                
				InAppUtils.updateOnServer();
            } else {
				CommonUtility.sendEvent(mTracker, "AD Purchase",
						ApplicationConstants.ACTION_CLICK, "ADPurchase_Failure");
			}
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
