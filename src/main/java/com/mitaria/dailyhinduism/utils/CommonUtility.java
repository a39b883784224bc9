/*
 * Static helpers shared by the screens: cancelling a scheduled reminder alarm, loading ads,
 * sending analytics events, showing one app-wide progress dialog, finishing onboarding, wiping
 * stored data and running the time-zone picker. The progress dialog lives in the static
 * iProgressDialog field, so showProgressDialog must run before dismissProgressDialog, and only the
 * most recently shown dialog can be dismissed. The time-zone picker reads the saved zone ID from
 * SavePreferences to preselect a row. On confirm, it hands the chosen zone, together with the
 * dialog itself, to the UpdateTimeZone task.
 */
package com.mitaria.dailyhinduism.utils;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.mitaria.dailyhinduism.CalenderActivity;
import com.mitaria.dailyhinduism.R;
import com.mitaria.dailyhinduism.ReminderReceiver;
import com.mitaria.dailyhinduism.beans.TimeZoneBean;
import com.mitaria.dailyhinduism.task.UpdateTimeZone;
import com.mitaria.dailyhinduism.util.IabHelper;

import java.util.List;

public class CommonUtility {
    static final String ITEM_SKU = "android.test.purchased";
    private static final String TAG = "com.mitaria.demo";
    /**
     * Preference key whose value navigateToHome sets to N.
     */
    public static String GETSTARTED = "GetStarted";
    static IabHelper mHelper;
    /**
     * Holds the dialog from the latest showProgressDialog call; dismissing it does not clear the
     * field.
     */
    public static ProgressDialog iProgressDialog;
    public static boolean successPurchase;

    /**
     * removing the reminder with the given request code
     * <p/>
     * requestCode-which reminder
     */
    public static void removeReminder(Context context, int requestCode) {
        // A PendingIntent matches an existing one when the target intent and request code are
        // equal, so rebuilding it with ReminderReceiver and requestCode finds the scheduled
        // reminder. Both the PendingIntent and the alarm that uses it are then cancelled.
        AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, ReminderReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                context, requestCode, intent, 0);
        pendingIntent.cancel();

        // And cancel the alarm.
        alarmMgr.cancel(pendingIntent);
    }

    /**
     * pref types deities or communities
     *
     * @param context
     * @param id      1-deities,2-communities
     */
    public static String getPreferenceType(Context context, int id) {
        // Any id other than 1 or 2 leaves reminderType null, so callers receive null.
        String reminderType = null;
        switch (id) {
            case 1:
                reminderType = context.getString(R.string.type_deities);
                break;
            case 2:
                reminderType = context.getString(R.string.type_communities);
                break;
        }
        return reminderType;
    }

    public static void displayAds(AdView mAdView) {
        // Create an ad request. Check logcat output for the hashed device ID to
        // get test ads on a physical device.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .build();

        // Start loading the ad in the background.
        mAdView.loadAd(adRequest);
    }

    /**
     * Sending  events
     *
     * @param tracker  - is the google analytics tracker
     * @param category event category
     * @param action   event action
     * @param label    event label
     */
    public static void sendEvent(Tracker tracker, String category, String action, String label) {
        // Build and send an Event.
        tracker.send(new HitBuilders.EventBuilder().setCategory(category)
                .setAction(action).setLabel(label).build());

    }

    /**
     * Does nothing for a null context. The dialog cannot be cancelled by the user, so it stays
     * until dismissProgressDialog is called. A second call replaces the stored reference, after
     * which the earlier dialog can no longer be dismissed from here.
     */
    public static void showProgressDialog(Context mContext) {
        if (mContext != null) {
            iProgressDialog = LoaderProgressDialog.ctor(mContext);
            iProgressDialog.getWindow().setBackgroundDrawableResource(R.drawable.dialo_bg);
            iProgressDialog.setCancelable(false);
            iProgressDialog.show();

        }

    }

    /**
     * Does nothing before the first show. Because the field keeps its value afterwards, a later
     * call dismisses the same dialog again.
     */
    public static void dismissProgressDialog() {
        if (iProgressDialog != null)
            iProgressDialog.dismiss();

    }

    /**
     * Stores N under GetStarted, opens CalenderActivity and finishes the caller. mContext must be
     * an Activity, or the cast throws ClassCastException.
     */
    public static void navigateToHome(Context mContext) {
        SavePreferences.savePreferences(GETSTARTED, "N", mContext);
        mContext.startActivity(new Intent(mContext, CalenderActivity.class));
        ((Activity) mContext).finish();
    }

    public static void clearAllUserData(Context mContext) {
        DataHandler dataHandler = new DataHandler(mContext);

        dataHandler.clearAllData();
    }


    /**
     * Builds the picker with one radio button per bean, using the bean's zone ID parsed as an
     * integer as the view ID. The saved zone ID and every bean ID must parse as integers, or
     * NumberFormatException is thrown while the dialog is built.
     */
    public static void TimeZoneDialog(List<TimeZoneBean> lstTimezoneBean, final Context mContext, final String activity, final boolean isFirstTime) {

        AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
        LayoutInflater li = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View dialogView = li.inflate(R.layout.timezone_list, null);
        dialog.setView(dialogView);

        final AlertDialog showAlert = dialog.create();

        LinearLayout btnOk = (LinearLayout) dialogView
                .findViewById(R.id.ll_timezone_ok);
        LinearLayout btnCancel = (LinearLayout) dialogView
                .findViewById(R.id.ll_timezone_cancel);
        //for first time hide the cancel button and disable the dialog cancel on touch outside
        if (activity.equals("SplashActivity")) {
            btnCancel.setVisibility(View.GONE);
            showAlert.setCancelable(false);
        } else {
            btnCancel.setVisibility(View.VISIBLE);
            showAlert.setCancelable(true);
        }

        final RadioGroup radiogroup = (RadioGroup) dialogView
                .findViewById(R.id.radios_time_zone);

        RadioButton rbn = null;
        int timeZoneIDSawed = Integer.parseInt(SavePreferences
                .getTimezoneTimeZoneID(mContext));
        for (int i = 0; i < lstTimezoneBean.size(); i++) {
            rbn = (RadioButton) li.inflate(R.layout.timezone_row, null);
            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
                    RadioGroup.LayoutParams.FILL_PARENT,
                    RadioGroup.LayoutParams.FILL_PARENT, 1.0f);
            rbn.setLayoutParams(params);
            rbn.setId(Integer.parseInt(lstTimezoneBean.get(i).getTimeZoneID()));
            rbn.setText(lstTimezoneBean.get(i).getTimeZoneName() + "\n"
                    + lstTimezoneBean.get(i).getCountryName());

            // Preselects the row whose ID equals the saved zone ID; if none matches, no row starts
            // checked.
            if (timeZoneIDSawed == Integer.parseInt(lstTimezoneBean.get(i)
                    .getTimeZoneID()))
                rbn.setChecked(true);

            radiogroup.addView(rbn);
        }

        btnOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // -1 means no button is checked, so the user gets a toast and the dialog stays
                // open.
                if (radiogroup.getCheckedRadioButtonId() == -1) {
                    Toast.makeText(mContext, "Please select time zone",
                            Toast.LENGTH_LONG).show();
                } else {

                    int selectedTimeZone = radiogroup.getCheckedRadioButtonId();
                    if (NetworkUtility.isNetworkAvailable(mContext)) {
                        // Re-selecting the saved zone only closes the dialog, with no update
                        // request, except from the splash, which goes on with the chosen zone.
                        if (Integer.parseInt(SavePreferences
                                .getTimezoneTimeZoneID(mContext)) != selectedTimeZone
                                || activity.equals("SplashActivity")) {

                            // Copies the fields of the bean whose ID matches the selection into a
                            // new bean. If IDs repeat in the list, the last match wins; if none
                            // matches, the new bean is left without the copied fields.
                            TimeZoneBean timeZoneBean = new TimeZoneBean();
                            for (int i = 0; i < lstTimezoneBean.size(); i++) {
                                if (selectedTimeZone == Integer
                                        .parseInt(lstTimezoneBean.get(i)
                                                .getTimeZoneID())) {
                                    timeZoneBean.setCityName(lstTimezoneBean
                                            .get(i).getCityName());
                                    timeZoneBean.setCountryName(lstTimezoneBean
                                            .get(i).getCountryName());
                                    timeZoneBean.setShortName(lstTimezoneBean
                                            .get(i).getShortName());
                                    timeZoneBean.setTimeZoneID(lstTimezoneBean
                                            .get(i).getTimeZoneID());
                                    timeZoneBean.setTimeZoneName(lstTimezoneBean
                                            .get(i).getTimeZoneName());
                                    timeZoneBean.setGMT(lstTimezoneBean.get(i)
                                            .getGMT());
                                }
                            }
                            if (timeZoneBean != null) {
                                // The dialog is passed to the task and is not dismissed here on
                                // this path.
                                UpdateTimeZone mUpdateTimeZoneObj = new UpdateTimeZone(
                                        timeZoneBean,
                                        showAlert, mContext, activity, isFirstTime);
                                mUpdateTimeZoneObj.execute(new String[0]);
                            }

                        } else {
                            showAlert.dismiss();
                        }
                    } else {
                        // Without a network the dialog stays open, and only this toast is shown.
                        Toast.makeText(mContext,
                                mContext.getString(R.string.error_no_network),
                                Toast.LENGTH_SHORT).show();
                    }

                }
            }

        });

        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showAlert.dismiss();
            }
        });
        showAlert.show();
    }


}
