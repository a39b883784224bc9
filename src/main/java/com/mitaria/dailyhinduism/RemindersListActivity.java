/*
 * Shows the saved reminders, either all of them or only those for the event passed in the
 * launching intent, with ordinary reminders listed before auspicious-time ones. onCreate loads
 * both kinds through DataHandler into one list that backs the adapter. updateRemindersList refills
 * that same list in place, and it runs on onRestart and when the adapter calls back. Ads appear
 * only when the network is up and the stored in-app mode is off, and the close button offers a
 * purchase through InAppUtils. While the app is unpurchased, a local broadcast receiver waits for
 * purchase results, and onDestroy unregisters it if it is still registered.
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
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.mitaria.dailyhinduism.adapter.RemindersListAdapter;
import com.mitaria.dailyhinduism.beans.ReminderBean;
import com.mitaria.dailyhinduism.utils.ApplicationConstants;
import com.mitaria.dailyhinduism.utils.CommonUtility;
import com.mitaria.dailyhinduism.utils.DataHandler;
import com.mitaria.dailyhinduism.utils.InAppUtils;
import com.mitaria.dailyhinduism.utils.NetworkUtility;
import com.mitaria.dailyhinduism.utils.SavePreferences;

import java.util.ArrayList;

public class RemindersListActivity extends AppCompatActivity {
	private ListView mRemindersListView = null;
	private RemindersListAdapter mRemindersAdapter;
	private ArrayList<ReminderBean> mRemindersList = null;
	private DataHandler mDataSource = null;
	private AdView mAdView;
    private ImageView mCloseAddButton;
	private ReminderBean mReminderBean = null;
	private Tracker mTracker;
	/**
	 * Callback handed to the adapter so it can make the activity reload both reminder kinds from
	 * the database.
	 */
	private RemindersListAdapter.IUpdateRemindersList mUpdateRemindersList = new RemindersListAdapter.IUpdateRemindersList() {
		@Override
		public void updateReminderList() {
			updateRemindersList();
		}
	};

	/**
	 * Also records whether the purchase receiver is registered: onCreate registers it only when
	 * this is false, the receiver unregisters itself as it sets this true, and onDestroy
	 * unregisters only when it is still false.
	 */
	private boolean mIsAppPurchased = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_view_all_reminders);
		// Extras can be null when the activity starts without any, in which case no bean is read
		// and the event id passed to the queries stays null.
		Bundle lBundle = getIntent().getExtras();

		if (lBundle != null && lBundle.containsKey(AddReminderActivity.EXTRA_REMINDER_BEAN)) {
			mReminderBean = (ReminderBean) lBundle.get(AddReminderActivity.EXTRA_REMINDER_BEAN);
		}
		AnalyticsApplication application = (AnalyticsApplication) getApplication();
		mTracker = application.getDefaultTracker();
		TextView headerTitle = (TextView) findViewById(R.id.textView1);
		headerTitle.setText(getString(R.string.label_reminders));
		headerTitle.setAllCaps(true);

		mRemindersListView = (ListView) findViewById(R.id.reminders_list);
		mRemindersListView.setEmptyView(findViewById(android.R.id.empty));

		mAdView = (AdView) findViewById(R.id.ad_view);
        mCloseAddButton = (ImageView) findViewById(R.id.closeAdv);

        // Read once from preferences here; later only the receiver changes it.
        mIsAppPurchased = SavePreferences.getInAppMode(RemindersListActivity.this);
        if (!mIsAppPurchased) {
            registerReceiver();
        }
        // updateAddsOnUI reads the preference again itself instead of using mIsAppPurchased.
        updateAddsOnUI();

		ImageView backButton = (ImageView) findViewById(R.id.backButton);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});

		ImageView searchButton = (ImageView) findViewById(R.id.btn_Search);
		searchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent searchActivity = new Intent(RemindersListActivity.this, SearchActivity.class);
				RemindersListActivity.this.startActivity(searchActivity);
			}
		});

		// Must be created before the queries below and before any call to updateRemindersList,
		// which reuses it.
		mDataSource = new DataHandler(this);
		String lEventId = null;
		if (mReminderBean != null) {
			lEventId = mReminderBean.get_event_id();
		}
		// Alarm type 1: reminder, type 2: auspicious time
		ArrayList<ReminderBean> lReminders = mDataSource.getReminders(lEventId,
				AddReminderActivity.ALARM_TYPE_REMINDER, "");

		ArrayList<ReminderBean> lAuspiciousReminders = mDataSource.getReminders(lEventId,
				AddReminderActivity.ALARM_TYPE_AUSPICIOUS, "");

		// Ordinary reminders come first, then auspicious-time ones. A null query result adds nothing.
		mRemindersList = new ArrayList<ReminderBean>();
		if (lReminders != null) {
			mRemindersList.addAll(lReminders);
		}
		if (lAuspiciousReminders != null) {
			mRemindersList.addAll(lAuspiciousReminders);
		}

		// The adapter receives the same list instance that updateRemindersList later clears and
		// refills.
		mRemindersAdapter = new RemindersListAdapter(this, mRemindersList, mUpdateRemindersList, true, mTracker);
		mRemindersListView.setAdapter(mRemindersAdapter);
	}

    /**
     * The ad view and close button become visible only in onAdLoaded, after a load succeeds. With
     * no network or in-app mode on, both are hidden at once and no ad is requested.
     */
    public void updateAddsOnUI() {
        if (NetworkUtility.isNetworkAvailable(this) && !SavePreferences.getInAppMode(this)) {
            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    mAdView.setVisibility(View.VISIBLE);
                    mCloseAddButton.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    mAdView.setVisibility(View.GONE);
                    mCloseAddButton.setVisibility(View.GONE);
                    Log.d("Daily Hinduism", "Failed to load Add : Error Code " + errorCode);
                }
            });

            // The listener is set before the request starts, so the load outcome reaches it.
            CommonUtility.displayAds(mAdView);
            mCloseAddButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The analytics event is sent on every tap, before the user answers the
                    // dialog.
                    CommonUtility.sendEvent(mTracker, "AD Purchase", ApplicationConstants.ACTION_CLICK, "ADClose_Purchase");
                    AlertDialog.Builder builder = new AlertDialog.Builder(RemindersListActivity.this);
                    builder.setTitle(getString(R.string.app_name));
                    // Not cancelable, so the dialog closes only through Yes or No.
                    builder.setMessage(getString(R.string.add_dialog_msg))
                            .setCancelable(false)
                            .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    InAppUtils.getInstance(RemindersListActivity.this).closeAds(RemindersListActivity.this);
                                }
                            })
                            .setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                }
            });
        } else {
            mAdView.setVisibility(View.GONE);
            mCloseAddButton.setVisibility(View.GONE);
        }
    }

	/**
	 * Repeats onCreate's two queries in the same order, so ordinary reminders stay ahead of
	 * auspicious ones. It needs mDataSource and mRemindersAdapter, so it is valid only after
	 * onCreate.
	 */
	private void updateRemindersList() {
		String lEventId = null;
		if (mReminderBean != null) {
			lEventId = mReminderBean.get_event_id();
		}
		ArrayList<ReminderBean> lReminders = mDataSource.getReminders(lEventId,
				AddReminderActivity.ALARM_TYPE_REMINDER, "");

		ArrayList<ReminderBean> lAuspiciousReminders = mDataSource.getReminders(lEventId,
				AddReminderActivity.ALARM_TYPE_AUSPICIOUS, "");

		// Cleared in place rather than replaced, because the adapter was built with this same list
		// instance.
		mRemindersList.clear();
		if (lReminders != null) {
			mRemindersList.addAll(lReminders);
		}
		if (lAuspiciousReminders != null) {
			mRemindersList.addAll(lAuspiciousReminders);
		}

		mRemindersAdapter.updateRemindersList(mRemindersList);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Reloads when the user comes back from another activity, so any reminders changed there
		// show up.
		updateRemindersList();
	}

    private void registerReceiver(){
		// A local broadcast only reaches receivers in this app's process, and this one matches
		// only the "com.mitaria.advertisement" action.
		LocalBroadcastManager.getInstance(this).registerReceiver((mAdvertisementUpdateReceiver),
				new IntentFilter("com.mitaria.advertisement")
		);
	}

	private void unregisterReceiver(){
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mAdvertisementUpdateReceiver);
	}

	private BroadcastReceiver mAdvertisementUpdateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent != null) {
				Bundle extra = intent.getExtras();
				// A missing "purchase_successful" key defaults to false, so it is handled the same
				// way as a failed purchase.
				mIsAppPurchased = extra.getBoolean("purchase_successful", false);
				if(mIsAppPurchased) {
					// Unregistering here before the flag's effect in onDestroy matters: onDestroy
					// skips the unregister once the flag is true, so the receiver is never removed
					// twice.
					unregisterReceiver();
					updateAddsOnUI();
					Toast.makeText(context,
							context.getString(R.string.in_app_purchase_successful),
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(context,
							context.getString(R.string.in_app_purchase_failed),
							Toast.LENGTH_SHORT).show();
					// On failure the receiver stays registered, so the result of a retry also
					// arrives here.
					retryPopup();
				}
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mAdView != null) {
			mAdView.destroy();
		}
        // Matches the registration rule in onCreate, because the receiver is registered only while
        // the app is unpurchased.
        if(!mIsAppPurchased) {
            unregisterReceiver();
        }
	}

	/**
	 * Offers the same Yes/No choice as the close-ad dialog, and Yes again goes through
	 * InAppUtils.closeAds.
	 */
	private void retryPopup(){
		AlertDialog.Builder builder = new AlertDialog.Builder(RemindersListActivity.this);
		builder.setTitle(getString(R.string.app_name));
		builder.setMessage(getString(R.string.retry))
				.setCancelable(false)
				.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						InAppUtils.getInstance(RemindersListActivity.this).closeAds(RemindersListActivity.this);
					}
				})
				.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// When InAppUtils has no helper, the method returns after the first super call and sends
		// no analytics.
		if (InAppUtils.getInstance(RemindersListActivity.this).getHelper() == null) return;

		// Only the purchase request code is handled here, and any other code is passed to super
		// once more.
		if (ApplicationConstants.ITEM_SKU_RESULT_CODE == requestCode) {
			if (Activity.RESULT_OK == resultCode) {
				//Purchase successful
				CommonUtility.sendEvent(mTracker, "AD Purchase", ApplicationConstants.ACTION_CLICK, "ADPurchase_Successful");
				// A RESULT_OK answer logs the success event and then calls
				// InAppUtils.updateOnServer; every other result code counts as a failure.
				InAppUtils.updateOnServer();
			} else {
				CommonUtility.sendEvent(mTracker, "AD Purchase", ApplicationConstants.ACTION_CLICK, "ADPurchase_Failure");
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A screen view hit is sent on every resume, including returns from dialogs' follow-up
		// activities and from other screens.
		mTracker.setScreenName("ReminderList Screen");
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}
}
