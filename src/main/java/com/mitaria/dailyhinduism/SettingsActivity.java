/*
 * Lets the user turn event notifications on or off, choose weekly or monthly notifications, start
 * a time-zone lookup, and remove banner ads through an in-app purchase. Each choice is stored in
 * one of two private preference files, and then a CancelAndScheduleEventTask cancels the
 * notifications for one period and may schedule them again in the background. A progress dialog
 * covers every such task and every time-zone lookup. While the app is not purchased, a local
 * broadcast receiver waits for the purchase result, and mIsAppPurchased controls whether it is
 * unregistered on destroy.
 */
package com.mitaria.dailyhinduism;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.mitaria.dailyhinduism.task.GetTimeZoneAsncTask;
import com.mitaria.dailyhinduism.utils.Analytics;
import com.mitaria.dailyhinduism.utils.ApplicationConstants;
import com.mitaria.dailyhinduism.utils.CommonUtility;
import com.mitaria.dailyhinduism.utils.EventNotificationUtility;
import com.mitaria.dailyhinduism.utils.InAppUtils;
import com.mitaria.dailyhinduism.utils.LoaderProgressDialog;
import com.mitaria.dailyhinduism.utils.NetworkUtility;
import com.mitaria.dailyhinduism.utils.SavePreferences;

public class SettingsActivity extends Activity implements OnTaskCompleted
{
    /**
     * Each preference file holds one int under a key equal to the file name. "NotificationPrefs"
     * stores 1 for weekly and 0 for monthly; "notificationonOffPrefs" stores 1 for on and 0 for
     * off.
     */
    SharedPreferences notificationPrefs, notificationonOffPrefs;
    SharedPreferences.Editor notificationEditor, notificationonOffPrefsEditor;
    Context mContext;
    LinearLayout ll_transparent, setting_2, time_zone_panel;
    ImageView btn_back;
    TextView tv_actual_time_zone;
    /**
     * Shared by every CancelAndScheduleEventTask and the time-zone lookup. A new dialog replaces
     * this reference each time one is shown, so only the latest one can be dismissed.
     */
    private ProgressDialog iProgressDialog;
    ////Ad Announcement
    private AdView mAdView;
    private ImageView mCloseAddButton;
    /**
     * Starts false and is set from the stored in-app mode in onCreate. If it is still false,
     * onDestroy unregisters the receiver; once a successful purchase sets it true, the receiver
     * has already unregistered itself, so that second unregister is skipped.
     */
    private boolean mIsAppPurchased = false;
    /**
     * Listens for the purchase result on the local "com.mitaria.advertisement" action. It is
     * registered only while the app is not purchased.
     */
    private BroadcastReceiver mAdvertisementUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                Bundle extras = intent.getExtras();
                // A missing "purchase_successful" extra counts as a failed purchase.
                mIsAppPurchased = extras.getBoolean("purchase_successful", false);
                if (mIsAppPurchased) {
                    // Unregisters before refreshing the ads, so a later broadcast can't trigger a
                    // second toast or dialog; this is why onDestroy checks the flag.
                    unregisterReceiver();
                    updateAddsOnUI();
                    Toast.makeText(context, context.getString(R.string.in_app_purchase_successful), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, context.getString(R.string.in_app_purchase_failed), Toast.LENGTH_SHORT).show();
                    retryPopup();
                }
            }
        }
    };

    private Tracker mTracker;

    @Override
    protected void onResume() {
        super.onResume();
        mTracker.setScreenName("Notification List Screen");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings);

        mContext = this;
        btn_back = (ImageView) findViewById(R.id.backButton);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        tv_actual_time_zone = (TextView) findViewById(R.id.tv_actual_time_zone);
        // Shows the stored zone as country name then short name in brackets, for example
        // "India(IST)".
        tv_actual_time_zone.setText(SavePreferences.getTimezoneCountryName(mContext) + "(" + SavePreferences.getTimezoneShortName(mContext) + ")");

        ////Ad Announcement
        mAdView = (AdView) findViewById(R.id.ad_view);
        mCloseAddButton = (ImageView) findViewById(R.id.closeAdv);
        // Ads are refreshed before the purchase flag is read because updateAddsOnUI reads the
        // stored in-app mode itself rather than this field.
        updateAddsOnUI();
        mIsAppPurchased = SavePreferences.getInAppMode(this);
        if (mIsAppPurchased == false) {
            registerReceiver();
        }
        // Obtain the shared Tracker instance.
        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        mTracker = application.getDefaultTracker();

        setting_2 = (LinearLayout) findViewById(R.id.setting_2);

        ll_transparent = (LinearLayout) findViewById(R.id.ll_transparent);

        time_zone_panel = (LinearLayout) findViewById(R.id.time_zone_panel);
        time_zone_panel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetworkUtility.isNetworkAvailable(mContext)) {
                    Toast.makeText(mContext, getString(R.string.error_no_network), Toast.LENGTH_SHORT).show();
                } else {
                    // Runs only with a network connection; otherwise just a toast is shown. The
                    // task is given this activity as its context.
                    new GetTimeZoneAsncTask(mContext, "SettingsActivity", false).execute();
                }
            }
        });

        TextView headerView = (TextView) findViewById(R.id.textView1);
        headerView.setText(getString(R.string.header_settings));

        final ToggleButton toggle_notification_on_off = (ToggleButton) findViewById(R.id.toggle_notification_on_off);
        final ToggleButton toggle_notification_monthly_weekly = (ToggleButton) findViewById(R.id.toggle_notification_monthly_weekly);

        notificationPrefs = getSharedPreferences("NotificationPrefs", MODE_PRIVATE);
        notificationEditor = notificationPrefs.edit();

        notificationonOffPrefs = getSharedPreferences("notificationonOffPrefs", MODE_PRIVATE);
        notificationonOffPrefsEditor = notificationonOffPrefs.edit();

        // With no stored value, both default to 1, so notifications start on and weekly. Both
        // values are read once, when the screen is created; the on/off toggle reads the stored
        // period again when tapped.
        final int notificationStatus = notificationPrefs.getInt("NotificationPrefs", 1);
        // Captured as final so the click listeners below can use them, but only the restore code
        // at the end of onCreate reads them.
        final int notificationOnOffStatus = notificationonOffPrefs.getInt("notificationonOffPrefs", 1);

        toggle_notification_on_off.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (toggle_notification_on_off.isChecked()) {
                    // clear() drops every key in this file before the single value is written, so
                    // after commit the file holds only the on/off flag.
                    notificationonOffPrefsEditor.clear();
                    notificationonOffPrefsEditor.putInt("notificationonOffPrefs", 1);
                    notificationonOffPrefsEditor.commit();

                    toggle_notification_on_off.setChecked(true);
                    // Hides the transparent overlay and enables the period toggle. The task then
                    // cancels the stored period's notifications and schedules again, so turning
                    // them on never leaves duplicates.
                    ll_transparent.setVisibility(View.GONE);
                    toggle_notification_monthly_weekly.setEnabled(true);

                    if (notificationPrefs.getInt("NotificationPrefs", 1) == 1) {			//1 for weekly
                        //Schedule Weekly System msg
                        new CancelAndScheduleEventTask(true, true, 1).execute();
                    } else {			//0 for Monthly
                        //Schedule Monthly System msg
                        new CancelAndScheduleEventTask(true, true, 0).execute();
                    }
                } else {

                    // Turning notifications off stores 0, shows the overlay and disables the
                    // period toggle. The task only cancels the stored period's notifications
                    // (schedule is false), so its toast reports a cancellation.
                    notificationonOffPrefsEditor.clear();
                    notificationonOffPrefsEditor.putInt("notificationonOffPrefs", 0);
                    notificationonOffPrefsEditor.commit();

                    toggle_notification_on_off.setChecked(false);
                    ll_transparent.setVisibility(View.VISIBLE);
                    toggle_notification_monthly_weekly.setEnabled(false);
                    if (notificationPrefs.getInt("NotificationPrefs", 1) == 1) {
                        //Cancel Weekly System msg
                        new CancelAndScheduleEventTask(true, false, 1).execute();
                    } else {
                        //Cancel Monthly System msg
                        new CancelAndScheduleEventTask(true, false, 0).execute();
                    }
                }
            }
        });

        // The stored state is restored only after the listeners are attached. setChecked does not
        // fire an OnClickListener, so restoring the toggles starts no task. The period toggle is
        // disabled here only when notifications are off.
        if (notificationOnOffStatus == 0) 	//1 for ON
        {
            toggle_notification_on_off.setChecked(false);
            ll_transparent.setVisibility(View.VISIBLE);
            toggle_notification_monthly_weekly.setEnabled(false);
        } else {
            toggle_notification_on_off.setChecked(true);
            ll_transparent.setVisibility(View.GONE);
        }

        toggle_notification_monthly_weekly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (toggle_notification_monthly_weekly.isChecked()) {
                    // Checked means weekly. The value is committed and the shared status string
                    // set before the task starts, which cancels flag 0 (the old monthly
                    // notifications).
                    notificationEditor.clear();
                    notificationEditor.putInt("NotificationPrefs", 1);
                    ApplicationConstants.notificationStatus = "weekly";
                    notificationEditor.commit();

                    toggle_notification_monthly_weekly.setChecked(true);

                    // Cancels the monthly notifications being left, then runs the scheduler with
                    // the new choice already stored.
                    new CancelAndScheduleEventTask(true, true, 0).execute();

                } else {
                    // Unchecked means monthly: 0 is stored, and the task below cancels flag 1 (the
                    // old weekly notifications) before scheduling.
                    notificationEditor.clear();
                    notificationEditor.putInt("NotificationPrefs", 0);
                    ApplicationConstants.notificationStatus = "monthly";
                    notificationEditor.commit();

                    toggle_notification_monthly_weekly.setChecked(false);

                    new CancelAndScheduleEventTask(true, true, 1).execute();
                }
            }
        });

        // Any stored value other than 1, such as 0, shows the toggle as monthly.
        if (notificationStatus == 1) {
            toggle_notification_monthly_weekly.setChecked(true);
        } else {
            toggle_notification_monthly_weekly.setChecked(false);
        }
    }

    /**
     * The dialog can't be cancelled, so it stays until dismissProgressDialog runs from
     * onPostExecute or onTaskCompleted.
     */
    private void showProgressDialog() {
        iProgressDialog = LoaderProgressDialog.ctor(mContext);
        iProgressDialog.getWindow().setBackgroundDrawableResource(R.drawable.dialo_bg);
        iProgressDialog.setCancelable(false);
        iProgressDialog.show();
    }

    /**
     * The null check covers a dismiss call that comes before any dialog has been shown.
     */
    private void dismissProgressDialog() {
        if (iProgressDialog != null) {
            iProgressDialog.dismiss();
        }
    }

    @Override
    public void onTaskCompleted() {
        // Dismiss Progress Dialog
        dismissProgressDialog();

    }

    @Override
    public void onBackPressed() {
        // super finishes this screen. The calendar is then started with FLAG_ACTIVITY_CLEAR_TOP,
        // so if it is already in the back stack, the activities above it are removed rather than a
        // new copy being stacked.
        super.onBackPressed();
        Intent calendarIntent = new Intent(this, CalenderActivity.class);
        calendarIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(calendarIntent);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Flurry is set up with the project key and a session starts each time the screen becomes
        // visible; onStop closes the session.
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

    /**
     * register a broadcast for in-app advertisement
     */
    private void registerReceiver() {
        LocalBroadcastManager.getInstance(this).registerReceiver(mAdvertisementUpdateReceiver, new IntentFilter("com.mitaria.advertisement"));
    }

    /**
     * unregister the broadcast for in-app advertisement
     */
    private void unregisterReceiver() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mAdvertisementUpdateReceiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mAdView != null)
            mAdView.destroy();
        // The receiver is registered only when the app was not purchased at creation, so it is
        // unregistered only under the same condition.
        if (mIsAppPurchased == false) {
            unregisterReceiver();
        }
    }

    /*
     * Re-try popup for in app purchase to remove advertisement
     */
    private void retryPopup() {
        // Shown after a failed purchase broadcast. "Yes" starts the in-app purchase flow again
        // through InAppUtils; "No" just closes the dialog.
        AlertDialog.Builder aBuilder_retry = new AlertDialog.Builder(this);
        aBuilder_retry.setTitle(getString(R.string.app_name));
        aBuilder_retry.setMessage(getString(R.string.retry))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.yes),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                InAppUtils.getInstance(SettingsActivity.this).closeAds(SettingsActivity.this);
                            }
                        }
                )
                .setNegativeButton(getString(R.string.no),
                        new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog,
                                                final int id) {
                                dialog.cancel();
                            }
                        }
                );
        AlertDialog dialog = aBuilder_retry.create();
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // With no in-app helper, the result is ignored after the superclass call.
        if (InAppUtils.getInstance(this).getHelper() == null) {
            return;
        }
        // For the ad-removal purchase request, RESULT_OK logs a success event and reports the
        // purchase with InAppUtils.updateOnServer. Any other result code, such as a cancel, logs a
        // failure event.
        if (ApplicationConstants.ITEM_SKU_RESULT_CODE == requestCode) {
            if (Activity.RESULT_OK == resultCode) {
                CommonUtility.sendEvent(mTracker, "AD Purchase", ApplicationConstants.ACTION_CLICK, "ADPurchase_Successful");
                InAppUtils.updateOnServer();
            } else {
                CommonUtility.sendEvent(mTracker, "AD Purchase", ApplicationConstants.ACTION_CLICK, "ADPurchase_Failure");
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void updateAddsOnUI() {
        // Ads are loaded only when both hold: a network is available and the stored in-app mode
        // says not purchased. Otherwise the banner and its close button are hidden.
        if (NetworkUtility.isNetworkAvailable(this) && !SavePreferences.getInAppMode(this)) {
            // The banner and close button become visible only once an ad has loaded; a failed load
            // hides both and logs the error code.
            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    mAdView.setVisibility(View.VISIBLE);
                    mCloseAddButton.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdFailedToLoad(int error) {
                    mAdView.setVisibility(View.GONE);
                    mCloseAddButton.setVisibility(View.GONE);
                    Log.d("Daily Hinduism", "Failed to load Add : Error Code " + error);
                }
            });
            // The listener is set before loading starts, so the load callbacks are not missed.
            CommonUtility.displayAds(mAdView);

            // Tapping the close button offers an in-app purchase to remove ads
            mCloseAddButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonUtility.sendEvent(mTracker, "AD Purchase", ApplicationConstants.ACTION_CLICK, "ADClose_Purchase");
                    AlertDialog.Builder aBuilder = new AlertDialog.Builder(SettingsActivity.this);
                    aBuilder.setTitle(getString(R.string.app_name));
                    aBuilder.setMessage(getString(R.string.add_dialog_msg))
                            .setCancelable(false)
                            .setPositiveButton(getString(R.string.yes),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            InAppUtils.getInstance(SettingsActivity.this).closeAds(SettingsActivity.this);
                                        }
                                    }
                            )
                            .setNegativeButton(getString(R.string.no),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(final DialogInterface dialog, final int id) {
                                            dialog.cancel();
                                        }
                                    }
                            );
                    AlertDialog dialog = aBuilder.create();
                    dialog.show();
                }
            });
        } else {
            mAdView.setVisibility(View.GONE);
            mCloseAddButton.setVisibility(View.GONE);
        }
    }

    /**
     * Cancels the notifications identified by flag (1 weekly, 0 monthly) and, if requested,
     * schedules them again, all off the UI thread. For example, (true, false, 1) cancels the
     * weekly notifications, schedules nothing and shows the "cancelled" toast.
     */
    class CancelAndScheduleEventTask extends AsyncTask<Void, Void, Void> {
        boolean cancel = true;
        boolean schedule = true;
        int flag;

        public CancelAndScheduleEventTask(boolean cancel,
                                          boolean schedule, int flag) {
            this.cancel = cancel;
            this.schedule = schedule;
            this.flag = flag;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // onPreExecute runs on the UI thread, so the progress dialog appears before the
            // background work starts.
            showProgressDialog();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // cancel comes before schedule, so scheduling starts from a state without the
            // cancelled period's notifications.
            if (cancel) {
                EventNotificationUtility.cancelEventNotification(
                        SettingsActivity.this, flag);
            }
            if (schedule) {
                EventNotificationUtility
                        .scheduler(SettingsActivity.this);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            dismissProgressDialog();
            // The toast depends only on schedule, so a task that both cancels and schedules
            // reports "scheduled".
            if (schedule) {
                Toast.makeText(SettingsActivity.this,
                        "Event notifications scheduled successfully!",
                        Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(SettingsActivity.this,
                        "Event notifications cancelled successfully!",
                        Toast.LENGTH_SHORT).show();
            }
        }
    }
}
