/*
 * Lets the user create, edit or set an auspicious-time reminder for one event, schedules it with
 * AlarmManager and stores it through DataHandler. getDataFromExtras reads the event bean, the
 * reminder bean and the mode from the intent. onCreate then wires the views and picks a populate
 * method by mode. The done button checks the input and calls calculateReminderTime, which checks
 * the date. The private setOrUpdateReminder then calls addReminder to schedule the alarm and
 * saveDetailsintoDatabase to store the row. notifyAlarmSetSuccessfully shows the outcome and then
 * finishes or resets. The mode, the chosen hour and minute, and the countdown id are fields read
 * across all these steps.
 */
package com.mitaria.dailyhinduism;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.mitaria.dailyhinduism.adapter.BeforeTimeAdapter;
import com.mitaria.dailyhinduism.adapter.RemindersListAdapter;
import com.mitaria.dailyhinduism.beans.ReminderBean;
import com.mitaria.dailyhinduism.customviews.RoundedImageView;
import com.mitaria.dailyhinduism.utils.Analytics;
import com.mitaria.dailyhinduism.utils.ApplicationConstants;
import com.mitaria.dailyhinduism.utils.CalendarHelper;
import com.mitaria.dailyhinduism.utils.CommonUtility;
import com.mitaria.dailyhinduism.utils.Constant;
import com.mitaria.dailyhinduism.utils.DataHandler;
import com.mitaria.dailyhinduism.utils.InAppUtils;
import com.mitaria.dailyhinduism.utils.NetworkUtility;
import com.mitaria.dailyhinduism.utils.SavePreferences;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/*******************************************************************************************
 * <h1>AddReminderActivity</h1>
 *
 * This Activity provides functionality to User's to view, create new reminder's.
 */
public class AddReminderActivity extends Activity {
    /**
     * Reminder type codes, passed as strings into saveDetailsintoDatabase and stored on the bean.
     * Both set paths in this class pass the single type.
     */
    public static final String REMINDER_TYPE_SINGLE = "0", REMINDER_TYPE_RECURSIVE = "1";
    /**
     * Mode values read from the EXTRA_REMINDER_MODE extra. The mode picks which populate method
     * onCreate runs and which handler the done button calls. It also decides whether
     * saveDetailsintoDatabase inserts or updates, which toast appears, and whether the screen
     * finishes after saving.
     */
    public static final int REMINDER_MODE_ADD = 0, REMINDER_MODE_EDIT = 1, REMINDER_MODE_AUSPICIOUS = 2,
            REMINDER_MODE_PUSH_NOTIFICATION = 3;
    /**
     * Alarm types stored on each saved bean. The values 1 and 2 also appear as countdown ids in
     * calculateActualValueTime, where both mean the alarm fires at the chosen time with no offset.
     */
    public static final int ALARM_TYPE_REMINDER = 1, ALARM_TYPE_AUSPICIOUS = 2;
    /**
     * Intent extra keys that callers use to pass the event bean, the reminder bean, the mode and
     * the list-origin flag; getDataFromExtras reads each one only when present.
     */
    public static String EXTRA_MAIN_REMINDER_BEAN = "main_reminder_bean", EXTRA_REMINDER_BEAN = "reminder_bean",
            EXTRA_REMINDER_MODE = "reminder_mode", EXTRA_FROM_REMINDER_LIST = "from_reminder_list";
    /**
     * Request code for the CustomDialogActivity confirmation; onActivityResult finishes this
     * screen when that dialog returns RESULT_OK.
     */
    public static final int REQUEST_CODE_DIALOG = 77;
    /**
     * Id passed to showDialog and matched in onCreateDialog to build the time picker.
     */
    private final int TIME_DIALOG_ID = 999;
    SharedPreferences mPrefs;
    private EditText mReminderNameView, mSetTimeText;
    private Spinner mTimeSpinner;
    /**
     * An hour or minute of -1 means no time chosen yet; the plain reminder path rejects it during
     * validation. The countdown id defaults to 2, which means no offset. The spinner listener sets
     * it to a value from 2 to 8, and calculateActualValueTime turns ids 3 to 8 into a time before
     * the event.
     */
    private int mHour = -1, mMinute = -1, mBeforeTimeSelectedId = ALARM_TYPE_AUSPICIOUS;
    /**
     * The main bean holds the event the screen was opened for. The reminder bean is the one being
     * shown or edited, and resetUI points it back at the main bean.
     */
    private ReminderBean mMainReminderBean = null, mReminderBean = null;
    private TextView mEventName, mEventDate, mSetReminder;
    private LinearLayout mSetTimeLayout;
    private DataHandler mDataSource;
    private AlarmManager mAlarmManager;
    private ImageView backButton;
    /**
     * mIsUpdated becomes true only when setAuspiciousTimeReminder replaces an existing alarm, and
     * it selects the "updated" messages. mFromRemindersList makes edit mode finish after saving
     * instead of resetting.
     */
    private boolean mIsUpdated = false, mFromRemindersList = false;
    private LinearLayout mRemindersLayout = null;
    private int mReminderMode = REMINDER_MODE_ADD;
    private ProgressDialog mProgressDialog = null;
    private ListView mRemindersListView = null;
    private RemindersListAdapter mRemindersAdapter;
    private ArrayList<ReminderBean> mRemindersList = null;
    private Tracker mTracker;
    /**
     * Preference key read in notifyAlarmSetSuccessfully; while it is false, a non-auspicious save
     * sets result code 1 before finishing.
     */
    final String firstReminderPref = "FIRSTREMINDER";
    final String ACTIVITYTEXT = "AddReminder";

    /**
     * Callback handed to RemindersListAdapter so the adapter can make this screen reload the list
     * from the database.
     */
    private RemindersListAdapter.IUpdateRemindersList mUpdateRemindersList = new RemindersListAdapter.IUpdateRemindersList() {
        @Override
        public void updateReminderList() {
            updateRemindersList();
        }
    };
    private boolean mIsAppPurchased;
    private AdView mAdView;
    private ImageView mCloseAddButton;
    /**
     * Time picker listener callback method which is called once user select a time.
     */
    private TimePickerDialog.OnTimeSetListener timePickerListener = new
            TimePickerDialog.OnTimeSetListener() {
                // Stores the picked hour and minute for the later validation and save steps. The
                // text is shown unpadded, so 9 and 5 appear as "9:5"; setOrUpdateReminder pads
                // them to "09:05" only when it builds the stored time.
                @Override
                public void onTimeSet(TimePicker view, int selectedHour,
                                      int selectedMinute) {
                    mHour = selectedHour;
                    mMinute = selectedMinute;
                    CalendarHelper calendarHelper = new CalendarHelper();
                    mSetTimeText.setText(new StringBuilder().append(mHour)
                            .append(":").append(mMinute));
                }
            };

    /**
     * Update the global reminders list based on the selected event id.
     */
    private void updateRemindersList(){
        // Prepare the list which needs to be passed to the list view.
        mRemindersList = mDataSource.getReminders(null, ALARM_TYPE_REMINDER, "");
        // The first call creates the adapter and binds it to the ListView. Later calls hand the
        // fresh query result to the same adapter, so the list view keeps its adapter.
        if (mRemindersAdapter == null) {
            // Prepare the list view adapter and set it to the list view.
            mRemindersAdapter = new RemindersListAdapter(AddReminderActivity.this, mRemindersList, mUpdateRemindersList,
                    mFromRemindersList,mTracker);
            mRemindersListView.setAdapter(mRemindersAdapter);
        } else {
            mRemindersAdapter.updateRemindersList(mRemindersList);
        }
    }

    /**
     * Returns the screen to add mode for the main event after an edit that did not come from the
     * reminders list. The hour and minute stay as they were, so populateData writes the last
     * chosen time back into the time field that was just cleared.
     */
    private void resetUI() {
        // Update the UI Components.
        mSetReminder.setClickable(true);
        mSetReminder.setText(getString(R.string.done));
        mReminderNameView.setText("");
        mSetTimeText.setText("");
        mTimeSpinner.setSelection(0);
        // The bean and the mode must both go back to the main event and to add mode. Otherwise the
        // next save would update the old row instead of inserting a new one.
        mReminderBean = mMainReminderBean;
        mReminderMode = REMINDER_MODE_ADD;
        populateData();
    }

    /**
     * Show the Progress DIalog Box once the user sets the alarm.
     */
    private void showProgressDialog() {
        // The dialog cannot be cancelled and stays up until notifyAlarmSetSuccessfully dismisses
        // it.
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage(getString(R.string.dialog_loading));
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.show();
    }

    /**
     * Dismiss the Progress DIalog Box if the dialog is visible.
     */
    private void dismissProgressDialog() {
        // showProgressDialog always makes an indeterminate dialog, so this test passes for any
        // dialog created there and only skips the case where none was shown.
        if (mProgressDialog != null && mProgressDialog.isIndeterminate()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Obtain the data which is received from the caller activity.
     */
    private void getDataFromExtras() {
        // Each extra is read only when its key is present, so fields keep their earlier values
        // when onNewIntent delivers an intent that lacks a key.
        final Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey(EXTRA_MAIN_REMINDER_BEAN)) {
                mMainReminderBean = (ReminderBean) extras.get(EXTRA_MAIN_REMINDER_BEAN);
            }
            if (extras.containsKey(EXTRA_REMINDER_BEAN)) {
                mReminderBean = (ReminderBean) extras.get(EXTRA_REMINDER_BEAN);
            }
            if (extras.containsKey(EXTRA_REMINDER_MODE)) {
                mReminderMode = extras.getInt(EXTRA_REMINDER_MODE, REMINDER_MODE_ADD);
            }
            if (extras.containsKey(EXTRA_FROM_REMINDER_LIST)) {
                mFromRemindersList = extras.getBoolean(EXTRA_FROM_REMINDER_LIST, false);
            }
        }
        // Outside auspicious mode, a missing reminder bean falls back to the main event bean. In
        // auspicious mode it stays null, and onCreate or onNewIntent then finishes the activity.
        if (mReminderMode != REMINDER_MODE_AUSPICIOUS && mReminderBean == null) {
            mReminderBean = mMainReminderBean;
        }

    }

    /**
     * setIntent must run first so that getDataFromExtras reads the new intent and not the one that
     * created the activity. The edit-mode layout is applied whatever mode the new intent carries.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        getDataFromExtras();
        if (mReminderBean == null) {
            finish();
            return;
        }
        populateDataInEditMode();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_reminder);
        getDataFromExtras();
        // Records this screen as the last activity in a shared static.
        Constant.LAST_ACTIVITY = ACTIVITYTEXT;
        // Every later step dereferences mReminderBean, so the activity closes before setting up
        // anything when no bean arrived.
        if (mReminderBean == null) {
            finish();
            return;
        }
        // Get the default Tracker and set the screen name for it to track it
        mTracker = ((AnalyticsApplication) this.getApplication()).getDefaultTracker();
        mDataSource = new DataHandler(this);
        mAlarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

        mAdView = (AdView) findViewById(R.id.ad_view);
        mCloseAddButton = (ImageView)findViewById(R.id.closeAdv);

        // The receiver is registered only for users who have not bought the app. onDestroy reads
        // the same flag, and the receiver sets the flag true and unregisters itself on success, so
        // each registration is removed once.
        mIsAppPurchased = SavePreferences.getInAppMode(AddReminderActivity.this);
        if (!mIsAppPurchased) {
            registerReceiver();
        }
        mRemindersLayout = (LinearLayout) findViewById(R.id.remindersView);
        mEventName = (TextView) findViewById(R.id.event_name);
        mEventDate = (TextView) findViewById(R.id.event_date);
        mSetTimeText = (EditText) findViewById(R.id.set_time_text);
        mTimeSpinner = (Spinner) findViewById(R.id.remind_before);
        mReminderNameView = (EditText) findViewById(R.id.reminder_name);
        mSetReminder = (TextView) findViewById(R.id.done);
        backButton = (ImageView) findViewById(R.id.back);
        mSetTimeLayout = (LinearLayout) findViewById(R.id.set_time_layout);
        mRemindersListView = (ListView) findViewById(R.id.reminders_list);
        mRemindersListView.setEmptyView(findViewById(android.R.id.empty));

        RoundedImageView roundedImageView = (RoundedImageView) findViewById(R.id.event_icon);
        // The image path from the bean is appended to the server URL. Picasso shows the default
        // drawable when loading fails, and the catch keeps a thrown exception from stopping
        // onCreate.
        String imageUrl = ApplicationConstants.server_url + mReminderBean.getEventImageUrl();
        try {
            Picasso.with(this).load(imageUrl)
                    .fit()
                    .error(R.drawable.details_view_default)
                    .into(roundedImageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        final BeforeTimeAdapter adapter = new BeforeTimeAdapter(this, R.layout.reminder_drop_down_item,
                getResources().getStringArray(R.array.remind_before_options));
        mTimeSpinner.setAdapter(adapter);
        // Positions 0 and 1 both give id 2, meaning no offset, and positions 2 to 7 give ids 3 to
        // 8. For example, position 3 gives id 4, which calculateActualValueTime turns into 15
        // minutes before the event. Any other position keeps the previous id.
        mTimeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                adapter.setSelectedOption(position);
                switch (position) {
                    case 0:
                    case 1:
                        mBeforeTimeSelectedId = 2;
                        break;
                    case 2:
                        mBeforeTimeSelectedId = 3;
                        break;
                    case 3:
                        mBeforeTimeSelectedId = 4;
                        break;
                    case 4:
                        mBeforeTimeSelectedId = 5;
                        break;
                    case 5:
                        mBeforeTimeSelectedId = 6;
                        break;
                    case 6:
                        mBeforeTimeSelectedId = 7;
                        break;
                    case 7:
                        mBeforeTimeSelectedId = 8;
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Auspicious mode takes its date and time from the bean; every other mode uses the time
        // chosen in the picker.
        mSetReminder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mReminderMode == REMINDER_MODE_AUSPICIOUS) {
                    setAuspiciousTimeReminder();
                } else {
                    setOrUpdateReminder();
                }
            }
        });

        CalendarHelper calendarHelper = new CalendarHelper();
        mEventDate.setText(calendarHelper.getGenericDateFormat(mReminderBean.getReminder_event_date()));
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Sets up the banner or hides it, depending on the network and the purchase state.
        updateAddsOnUI();
        // Auspicious reminders have a fixed time, so the picker is attached only for other alarm
        // types.
        if (ALARM_TYPE_AUSPICIOUS != mReminderBean.getAlarm_type()) {
            mSetTimeText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showDialog(TIME_DIALOG_ID);
                }
            });
        }
        // Each mode fills the form differently. The push-notification mode matches no branch, so
        // only the common setup above runs for it.
        if (mReminderMode == REMINDER_MODE_EDIT) {
            populateDataInEditMode();
        } else if (mReminderMode == REMINDER_MODE_ADD) {
            // Without a chosen time, add mode starts from the current hour and minute, so
            // validation passes unless the user changes it.
            if (mHour == -1 && mMinute == -1) {
                final Calendar calendar = Calendar.getInstance();
                mHour = calendar.get(Calendar.HOUR_OF_DAY);
                mMinute = calendar.get(Calendar.MINUTE);
            }
            populateData();
            updateRemindersList();
        } else if (mReminderMode == REMINDER_MODE_AUSPICIOUS) {
            populateDataInAuspiciousTimeMode();
        }
    }

    /**
     * Asks whether to discard the edits. A "yes" returns RESULT_OK, and onActivityResult then
     * finishes without saving.
     */
    private void showConfirmationDialog() {
        final Intent intent = new Intent(this, CustomDialogActivity.class);
        intent.putExtra("message", getString(R.string.reminder_confirmation));
        intent.putExtra("option1", getString(R.string.no));
        intent.putExtra("option2", getString(R.string.yes));
        intent.putExtra("dialog_type", CustomDialogActivity.EXTRA_DIALOG_EDIT_REMINDER);
        startActivityForResult(intent, REQUEST_CODE_DIALOG);
    }

    public void updateAddsOnUI() {
        // Ads are requested only when a network is available and the purchase flag in preferences
        // is off. Otherwise the banner and its close button are hidden.
        if (NetworkUtility.isNetworkAvailable(AddReminderActivity.this)
                && !(SavePreferences.getInAppMode(AddReminderActivity.this))) {
            // The banner and its close button start hidden and become visible only after an ad
            // loads; a failed load hides both and logs the error code.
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
                    Log.d("Daily Hinduism",
                            "Failed to load Add : Error Code " + errorCode);

                }
            });
            CommonUtility.displayAds(mAdView);

            mCloseAddButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The close button offers the in-app purchase instead of simply hiding the ad;
                    // "yes" starts the InAppUtils purchase flow.
                    CommonUtility.sendEvent(mTracker,"AD Purchase", ApplicationConstants.ACTION_CLICK, "ADClose_Purchase");
                    AlertDialog.Builder builder = new AlertDialog.Builder(AddReminderActivity.this);
                    builder.setTitle(getString(R.string.app_name));
                    builder.setMessage(getString(R.string.add_dialog_msg))
                            .setCancelable(false)
                            .setPositiveButton(getString(R.string.yes),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            InAppUtils mInApp = InAppUtils.getInstance(AddReminderActivity.this);
                                            mInApp.closeAds(AddReminderActivity.this);
                                        }
                                    })
                            .setNegativeButton(getString(R.string.no),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            // Close the dialog box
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
     * Step :
     * 1) Validate the reminder name and the countdown timer before
     * 2) Check whether a reminder already exists for the same date and time
     * a) if yes then replace the existing alarm
     * b) if no then add a new alarm
     */
    private void setAuspiciousTimeReminder() {
        // -1 stands for "no error". The first failing check picks the message, and the method
        // returns before anything is scheduled.
        int errorMsgId = -1;
        if (TextUtils.isEmpty(mReminderNameView.getText().toString().trim())) {
            errorMsgId = R.string.error_missing_reminder_name_msg;
        } else if (mBeforeTimeSelectedId <= 1) {
            errorMsgId = R.string.error_missing_reminder_before_time_msg;
        }
        if (errorMsgId != -1) {
            showReminderValidationAlertDialog(getString(errorMsgId));
            return;
        }
        // The button is disabled before scheduling so a second tap cannot schedule a duplicate.
        // resetUI makes it clickable again, and other paths finish the activity.
        mSetReminder.setClickable(false);
        showProgressDialog();
        // The stored date and time of the auspicious slot are used, not the picker values.
        String date = mReminderBean.getReminder_date();
        String time = mReminderBean.getReminder_time();
        boolean isSuccess = false;
        // When no reminder exists for this date and time, the path goes through the date checks in
        // calculateReminderTime. Otherwise the old alarm is cancelled by its stored alarm id and a
        // new alarm and row are created without those checks. mIsUpdated then selects the
        // "updated" messages.
        if (!mDataSource.reminderExists(date, time)) {
            isSuccess = calculateReminderTime(date, time, REMINDER_TYPE_SINGLE, mReminderBean.get_event_id(),
                    mReminderNameView.getText().toString(), mReminderBean.getAuspiciousId());
        } else {
            CommonUtility.removeReminder(getApplicationContext(), mReminderBean.getAlarm_id());
            int id = addReminder(date, mReminderBean.getReminder_time(), mReminderNameView.getText().toString());
            mIsUpdated = saveDetailsintoDatabase(id, date, mReminderBean.getReminder_time(), "default", mBeforeTimeSelectedId,
                    mReminderNameView.getText().toString(), REMINDER_TYPE_SINGLE, mReminderBean.get_event_id(),
                    mReminderNameView.getText().toString(), mReminderBean.getAuspiciousId());
            isSuccess = mIsUpdated;
        }
        notifyAlarmSetSuccessfully(isSuccess);
    }

    /**
     * Step :
     * 1) Validate the reminder name, time and also the countdown timer before
     * 2) Set or update the reminder for the selected time
     */
    private void setOrUpdateReminder() {
        // Checks the name, then the time, then the countdown, and reports only the first one
        // missing.
        int errorMsgId = -1;
        if (TextUtils.isEmpty(mReminderNameView.getText().toString().trim())) {
            errorMsgId = R.string.error_missing_reminder_name_msg;
        } else if (mHour == -1 || mMinute == -1) {
            errorMsgId = R.string.error_missing_reminder_time_msg;
        } else if (mBeforeTimeSelectedId <= 1) {
            errorMsgId = R.string.error_missing_reminder_before_time_msg;
        }
        if (errorMsgId != -1) {
            showReminderValidationAlertDialog(getString(errorMsgId));
            return;
        }
        mSetReminder.setClickable(false);
        String date = mReminderBean.getReminder_date();
        String hour = String.valueOf(mHour);
        String min = String.valueOf(mMinute);
        // Single digits are padded so that the stored time is always "HH:mm". For example, 9 and 5
        // become "09:05", which later parses as "09:05:00" together with the date.
        if (hour.length() == 1) {
            hour = "0" + hour;
        }
        if (min.length() == 1) {
            min = "0" + min;
        }

        String time = new StringBuilder().append(hour)
                .append(":").append(min).toString();
        showProgressDialog();
        // -1 marks a reminder that has no auspicious-time id.
        notifyAlarmSetSuccessfully(calculateReminderTime(date, time, REMINDER_TYPE_SINGLE,
                mReminderBean.get_event_id(), mReminderNameView.getText().toString(), -1));
    }

    /**
     * Shows the add-mode form with the reminders list and the time field. The name field and the
     * spinner are left as they are.
     */
    private void populateData() {
        // Update the UI Components.
        mRemindersLayout.setVisibility(View.VISIBLE);
        mSetTimeLayout.setVisibility(View.VISIBLE);
        mEventName.setText(mReminderBean.getEvent_name());
        mReminderNameView.setFocusable(true);
        mReminderNameView.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The event is null for IME actions, so its key code is read only after a null
                // check. Enter, Done and Next all hide the soft keyboard.
                if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT) {
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                }
                // Returning false keeps the default editor action running after the keyboard is
                // hidden.
                return false; // pass on to other listeners.
            }
        });
        mSetTimeText.setText(new StringBuilder().append(mHour).append(":").append(mMinute));
        mSetReminder.setText(getString(R.string.done));
    }

    @Override
    public void onBackPressed() {
        // Only edit mode with a changed field asks for confirmation; every other case leaves at
        // once.
        if (mReminderMode == REMINDER_MODE_EDIT && isChanged()) {
            showConfirmationDialog();
        } else {
            super.onBackPressed();
        }
    }

    private boolean isChanged() {
        // The stored "HH:mm" time is split into numbers; for example, "07:30" gives 7 and 30. A
        // time that is empty or has no colon leaves -1 for both, so any chosen time counts as
        // changed.
        String time = mReminderBean.getReminder_time();
        int oldHour = -1, oldMin = -1;
        if (!TextUtils.isEmpty(time) && time.contains(":")) {
            String[] arr = time.split(":");
            oldHour = Integer.parseInt(arr[0]);
            oldMin = Integer.parseInt(arr[1]);
        }
        // Counts as unchanged only when the name, the hour, the minute and the countdown id all
        // match the stored bean.
        return !(mReminderBean.getReminder_name().equals(mReminderNameView.getText().toString()) &&
                oldHour == mHour && mMinute == oldMin &&
                mReminderBean.getreminder_before() == mBeforeTimeSelectedId);
    }

    private void showReminderValidationAlertDialog(final String errMsg) {
        // The dialog cannot be dismissed by tapping outside; only OK closes it.
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.error_missing_fields_title))
                .setMessage(errMsg)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .show();
    }

    /**
     * The form shows the stored name and slot, hides the reminders list and leaves only the name
     * and the countdown editable.
     */
    private void populateDataInAuspiciousTimeMode() {
        // Update the UI Components.
        mRemindersLayout.setVisibility(View.GONE);
        mSetTimeLayout.setVisibility(View.VISIBLE);
        mReminderNameView.setText(mReminderBean.getReminder_name());
        mEventName.setText(mReminderBean.getEvent_name());
        // Spinner position is the stored countdown id minus one. For example, stored id 4 selects
        // position 3, and the listener maps that back to 4. Stored id 2 selects position 1, which
        // also maps back to 2.
        if (mReminderBean.getreminder_before() > 0) {
            mTimeSpinner.setSelection(mReminderBean.getreminder_before() - 1);
        } else {
            mTimeSpinner.setSelection(0);
        }

        String time = mReminderBean.getReminder_time();
        if (!TextUtils.isEmpty(time) && time.contains(":")) {
            String[] arr = time.split(":");
            mHour = Integer.parseInt(arr[0]);
            mMinute = Integer.parseInt(arr[1]);
        }
        String date = mReminderBean.getReminder_date();
        // The reminder date is shown in front of the time only when it differs from the event
        // date, as with a countdown that falls on another day.
        mSetTimeText.setText(new StringBuilder().append(!date.equals(mReminderBean.getReminder_event_date()) ? date + " "
                : "").append(time));
        // Removes the time-picker listener so the fixed slot time cannot be changed.
        mSetTimeText.setOnClickListener(null);
        mSetReminder.setText(getString(R.string.done));
        CalendarHelper calendarHelper = new CalendarHelper();
        mEventDate.setText(calendarHelper.getGenericDateFormat(mReminderBean.getReminder_event_date()));
    }

    private void populateDataInEditMode() {
        // Update the UI Components.
        mRemindersLayout.setVisibility(View.GONE);
        mSetTimeLayout.setVisibility(View.VISIBLE);
        mReminderNameView.setText(mReminderBean.getReminder_name());
        if (mReminderBean.getreminder_before() > 0) {
            mTimeSpinner.setSelection(mReminderBean.getreminder_before() - 1);
        } else {
            mTimeSpinner.setSelection(0);
        }

        String time = mReminderBean.getReminder_time();
        if (!TextUtils.isEmpty(time) && time.contains(":")) {
            String[] arr = time.split(":");
            mHour = Integer.parseInt(arr[0]);
            mMinute = Integer.parseInt(arr[1]);
        }
        String date = mReminderBean.getReminder_date();
        // A reminder without a date shows only its time.
        if (!TextUtils.isEmpty(date)) {
            mSetTimeText.setText(new StringBuilder().append(!date.equals(mReminderBean.getReminder_event_date()) ? date + " "
                    : "").append(time));
        } else {
            mSetTimeText.setText(time);
        }
        mEventName.setText(mReminderBean.getEvent_name());
        mSetReminder.setText(getString(R.string.update_reminder));
        CalendarHelper calendarHelper = new CalendarHelper();
        mEventDate.setText(calendarHelper.getGenericDateFormat(mReminderBean.getReminder_event_date()));
    }

    /**
     * @param date           the alarm date which is to be set
     * @param time           the alarm time which is to be set
     * @param reminderType   may be a recursive reminder or single reminder
     * @param eventId        event id associated with the alarm
     * @param reminderName   reminder name / alarm text
     * @param auspiciousTime the auspicious time associated with the reminder if any.
     * @return decision either it is set successfully or not
     * <p/>
     * Step :
     * 1) Check whether the date set by the user is before current date
     * a) Yes then return saying you can't set the alarm for the event
     * b) No then go to step 2
     * 2) Check whether the date set by the user is current date
     * a) Yes then go to step 3
     * b) No then go to step 4
     * 3) Check whether the time set (minus the countdown) is already past; a countdown that
     * ends before now is refused on any date
     * a) Yes then return saying you can't set the alarm for the event
     * b) No then go to step 4
     * 4) Set or update the alarm with selected time
     */
    public boolean calculateReminderTime(String date, String time, String reminderType, String eventId,
                                         String reminderName, int auspiciousTime) {
        // A null date is replaced by a fixed default so that the date checks and the parsing below
        // always have a value.
        if (date == null) {
            date = "2014-05-03";
        }
        CalendarHelper calendarHelper = new CalendarHelper();
        // Dates before today are rejected without scheduling anything. A countdown that moves the
        // alarm before now is rejected on any date; other future dates need no time check.
        if (calendarHelper.isDateOldThanCurrent(date)) {
            return false;
        }
        // Ids 1 and 2 have no offset, so this check applies to ids 3 to 8. For example, an event
        // at 09:00 tomorrow with the one-day countdown (id 7) fires at 09:00 today. It is rejected
        // if that time has already passed.
        if (mBeforeTimeSelectedId > 2 && calculateActualValueTime(date, time) < System.currentTimeMillis()) {
            return false;
        }

        if (calendarHelper.isCurrentDate(date)) {
            String checkTime = time;
            // On the current date with a real countdown, the check uses the time the alarm will
            // actually fire, not the event time. For example, an event at 10:30 with a 15-minute
            // countdown is rejected once 10:15 has passed. Only "HH:mm" is compared; a shift into
            // an earlier day was already rejected above.
            if (mBeforeTimeSelectedId > 2) {
                long actualTimeInMilli = calculateActualValueTime(date, time);
                checkTime = (String) DateFormat.format("HH:mm", new Date(actualTimeInMilli));
            }
            // CalendarHelper.isTimeOld judges the "HH:mm" string against the current time; a true
            // result stops the save.
            boolean isOldTime = CalendarHelper.isTimeOld(checkTime);
            if (isOldTime) {
                return false;
            } else {
                return setOrUpdateReminder(date, time, reminderType, eventId, reminderName, auspiciousTime);
            }
        } else {
            // Dates after today go straight to scheduling.
            return setOrUpdateReminder(date, time, reminderType, eventId, reminderName, auspiciousTime);
        }
    }

    /**
     * Update the database with the latest reminder details for the same local notification id
     * and if notification id does not exist then it will add the new notification into the local db.
     *
     * @param date           the alarm date which is to be set
     * @param time           the alarm time which is to be set
     * @param reminderType   may be a recursive reminder or single reminder
     * @param eventId        event id associated with the alarm
     * @param reminderName   reminder name / alarm text
     * @param auspiciousTime the auspicious time associated with the reminder if any.
     * @return decision either it is set successfully or not
     */
    private boolean setOrUpdateReminder(String date, String time, String reminderType, String eventId, String reminderName,
                                        int auspiciousTime) {
        // In edit mode the existing alarm is cancelled by its stored id before the new one is set.
        // The result is only the database outcome, because addReminder returns an id and not a
        // success flag.
        if (mReminderMode == REMINDER_MODE_EDIT) {
            CommonUtility.removeReminder(getApplicationContext(), mReminderBean.getAlarm_id());
        }
        int alarmId = addReminder(date, time, reminderName);
        return saveDetailsintoDatabase(alarmId, date, time, "default", mBeforeTimeSelectedId,
                reminderName, reminderType, eventId, reminderName, auspiciousTime);
    }

    /**
     * Calculate the actual time of the alarm
     * NOTE : Selected time - Count to reach value * X sec
     *
     * @param date date of the alarm
     * @param time selected time at which it needs to be set
     * @return returns the actual alarm time (seleted time - countdown)
     */
    private long calculateActualValueTime(String date, String time) {
        // The date and time are parsed as one timestamp with seconds set to zero. The countdown id
        // then decides how far before that instant the alarm fires. For example, "10:30" with id 5
        // gives 10:00.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date dte = null;
        try {
            dte = dateFormat.parse(date + " " + time + ":00");
        } catch (ParseException e) {
            e.printStackTrace();
        }
        long actualTimeInMilli = dte.getTime();
        switch (mBeforeTimeSelectedId) {
            case ALARM_TYPE_REMINDER:
                break;
            case ALARM_TYPE_AUSPICIOUS:
                break;
            case 3:
                actualTimeInMilli = actualTimeInMilli - 5 * 60 * 1000;
                break;
            case 4:
                actualTimeInMilli = actualTimeInMilli - 15 * 60 * 1000;
                break;
            case 5:
                actualTimeInMilli = actualTimeInMilli - 30 * 60 * 1000;
                break;
            case 6:
                actualTimeInMilli = actualTimeInMilli - 60 * 60 * 1000;
                break;
            case 7:
                // One day is 86,400,000 ms and three days is 259,200,000 ms. Both fit in an int
                // before the subtraction widens them to long.
                actualTimeInMilli = actualTimeInMilli - 24 * 60 * 60 * 1000;
                break;
            case 8:
                actualTimeInMilli = actualTimeInMilli - 3 * 24 * 60 * 60 * 1000;
                break;
            default:
                // Ids outside 1 to 8 give 0, which lies before the current time for every date.
                actualTimeInMilli = 0;
                break;
        }
        return actualTimeInMilli;
    }

    /**
     * Notify the user that the alarm is set successfully.
     */
    private void notifyAlarmSetSuccessfully(boolean isSuccess) {
        // The dialog is dismissed first, and the mode then picks the success or failure message.
        // In add mode, and in auspicious mode when nothing was replaced, a shared counter goes up
        // by one when the "SECONDREMINDER" preference is true. This happens whether or not the
        // save succeeded.
        dismissProgressDialog();
        int msgResId = -1;
        switch (mReminderMode) {
            case REMINDER_MODE_ADD:
                msgResId = isSuccess ? R.string.alarm_set_successfully : R.string.alarm_set_failure;
                Boolean isReminderProcess = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("SECONDREMINDER", false);
                if (isReminderProcess) {
                    ApplicationConstants.reminderCount = ApplicationConstants.reminderCount + 1;
                }
                break;
            case REMINDER_MODE_AUSPICIOUS:
                if (mIsUpdated) {
                    msgResId = isSuccess ? R.string.notification_updated_successfully :
                            R.string.notification_updated_failure;
                } else {
                    msgResId = isSuccess ? R.string.notification_set_successfully :
                            R.string.notification_set_failure;

                    Boolean isAuspiciousReminderProcess = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("SECONDREMINDER", false);
                    if (isAuspiciousReminderProcess) {
                        ApplicationConstants.reminderCount = ApplicationConstants.reminderCount + 1;
                    }
                }

                break;
            case REMINDER_MODE_EDIT:
                msgResId = isSuccess ? R.string.alarm_updated_successfully : R.string.alarm_updated_failure;
                break;
        }


        // Resource ids are positive, so -1 means the mode had no message, as in push-notification
        // mode, and no toast is shown.
        if (msgResId > 0) {
            Toast.makeText(this, getString(msgResId), Toast.LENGTH_SHORT).show();
        }
        mPrefs = PreferenceManager.getDefaultSharedPreferences(AddReminderActivity.this);
        final Boolean isFirstReminder = mPrefs.getBoolean(firstReminderPref, false);
        // Add, auspicious, and edit opened from the reminders list all finish after saving,
        // whatever the outcome. A successful auspicious save returns RESULT_OK. Otherwise
        // RESULT_FIRST_USER (1) is set only while the first-reminder preference is false.
        if (mReminderMode == REMINDER_MODE_ADD || (mFromRemindersList && mReminderMode == REMINDER_MODE_EDIT) ||
                mReminderMode == REMINDER_MODE_AUSPICIOUS) {
            if (mReminderMode == REMINDER_MODE_AUSPICIOUS && isSuccess) {
                setResult(RESULT_OK);
            } else if (!isFirstReminder) {
                setResult(1);
            }
            finish();
        } else {
            // Edit mode opened from the event screen stays open. It reloads the list and goes back
            // to adding reminders for the main event.
            resetUI();
            updateRemindersList();
        }
    }

    /**
     * Add a new alarm to the system
     *
     * @param date      alarm date
     * @param time      alarm time
     * @param alarmText text which needs to be shown once it is received.
     * @return the new id of alarm as per the alarm timestamp and unique notification id
     */
    public int addReminder(String date, String time, String alarmText) {
        // The alarm fires at the time after the countdown offset. The exact event time is parsed
        // again so that it can travel in the intent.
        long actualTimeInMilli = calculateActualValueTime(date, time);
        Date dateObj = new Date(actualTimeInMilli);
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.setTime(dateObj);
        long alarmTimeForProbableTime = mCalendar.getTimeInMillis();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date dte = null;
        try {
            dte = dateFormat.parse(date + " " + time + ":00");
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar mCalendarForExactTime = Calendar.getInstance();
        mCalendarForExactTime.setTime(dte);
        long timeInMillis = mCalendarForExactTime.getTimeInMillis();
        // Each alarm gets the next value of the shared counter; an edited reminder keeps the alarm
        // id its stored row holds. The same number is used as the PendingIntent request code and
        // as the returned alarm id. Because PendingIntent matching ignores extras, distinct request
        // codes keep one alarm from replacing another.
        int notificationId = mReminderMode == REMINDER_MODE_EDIT ? mReminderBean.getAlarm_id()
                : ApplicationConstants.notification++;
        Intent intent = new Intent(this, ReminderReceiver.class);
        intent.putExtra("alarm_text", alarmText);
        // "alarm_id" carries the event time in milliseconds without the offset, while
        // "reminder_id" carries the notification id.
        intent.putExtra("alarm_id", timeInMillis);
        intent.putExtra("reminder_id", notificationId);
        // The event id must be numeric text; any other value throws NumberFormatException here,
        // before the alarm is scheduled.
        intent.putExtra("event_id", Integer.parseInt(mReminderBean.get_event_id()));
        intent.putExtra("is_auspicious", mReminderMode == REMINDER_MODE_AUSPICIOUS);
        // RTC_WAKEUP wakes the device at the computed wall-clock time. The returned notification
        // id is stored as the row's alarm id, and later removals use it.
        PendingIntent pending = PendingIntent.getBroadcast(this, notificationId, intent, 0);
        mAlarmManager.set(AlarmManager.RTC_WAKEUP, alarmTimeForProbableTime, pending);
        this.startService(intent);
        return notificationId;
    }

    /**
     * Entry into the database for the alarm set on phone
     *
     * @param alarmId            alarm / notification id of the reminder
     * @param date               reminder date
     * @param time               reminder time
     * @param reminder_tone      reminder tone to be played
     * @param before_notice      have the countdown time
     * @param reminder_notes     reminder notes / text
     * @param reminder_type      reminder type
     * @param eventId            associated event id
     * @param alarmText          reminder text / name
     * @param auspiciousTime     if its set for auspicious time then what's the auspicious time id
     * @return returns whether the entries in local db is successfull or not
     */
    public boolean saveDetailsintoDatabase(int alarmId, String date, String time, String reminder_tone,
                                           int before_notice, String reminder_notes, String reminder_type,
                                           String eventId, String alarmText, int auspiciousTime) {
        // Add and auspicious modes insert a new row that copies the event details from the current
        // bean. All other modes update the existing row by its reminder id. That update changes
        // only the name, the time and the countdown, so the notes, type and tone arguments matter
        // only for inserts.
        if (mReminderMode == REMINDER_MODE_ADD || mReminderMode == REMINDER_MODE_AUSPICIOUS) {
            ReminderBean bean = new ReminderBean();
            bean.setAlarm_id(alarmId);
            bean.set_event_id(eventId);
            bean.setReminder_date(date);
            bean.setReminder_event_date(mReminderBean.getReminder_event_date());
            bean.setReminder_name(alarmText);
            bean.setReminder_time(time);
            bean.setReminder_tone(reminder_tone);
            bean.setReminder_before(before_notice);
            bean.setReminder_notes(reminder_notes);
            bean.setReminder_type(reminder_type);
            bean.setEvent_name(mReminderBean.getEvent_name());
            bean.setDeity_id(mReminderBean.getDeity_id());
            bean.setCommunity_id(mReminderBean.getCommunity_id());
            bean.setAlarm_type(mReminderMode == REMINDER_MODE_AUSPICIOUS ? ALARM_TYPE_AUSPICIOUS : ALARM_TYPE_REMINDER);
            bean.setEventImageUrl(mReminderBean.getEventImageUrl());
            // An auspicious reminder also keeps the slot's start time and links the
            // auspicious-time id to the new alarm id.
            if (mReminderMode == REMINDER_MODE_AUSPICIOUS) {
                bean.setAuspicious_start_time(mReminderBean.getAuspicious_start_time());
                mDataSource.addAuspiciousTimeAlarm(auspiciousTime, alarmId);
            }
            return mDataSource.addReminder(bean);
        } else {
            return mDataSource.updateReminder(Integer.parseInt(mReminderBean.get_reminder_id()), alarmText, time, before_notice);
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case TIME_DIALOG_ID:
                if (mHour == -1 && mMinute == -1) {
                    final Calendar calendar = Calendar.getInstance();
                    mHour = calendar.get(Calendar.HOUR_OF_DAY);
                    mMinute = calendar.get(Calendar.MINUTE);
                }

                return new TimePickerDialog(this, timePickerListener, mHour, mMinute, true);
        }
        // Any other id gets no dialog.
        return null;
    }

    /**
     * Start the Flurry and analytics sessions.
     */
    @Override
    protected void onStart() {
        // Flurry is initialised on every start, and then the analytics session starts and the
        // reminder event is logged.
        super.onStart();
        FlurryAgent.init(getApplicationContext(), ApplicationConstants.FlurryProjectkey);
        Analytics.startSession(this);
        FlurryAgent.logEvent("REMINDER_EVENT");
    }

    /**
     * Stop the analytics session.
     */
    @Override
    protected void onStop() {
        // Ends the analytics session and logs the same Flurry event name used in onStart.
        super.onStop();
        Analytics.stopSession(this);
        FlurryAgent.logEvent("REMINDER_EVENT");
    }

    private void registerReceiver() {
        // Listens on the local broadcast bus for results of the ad-removal purchase.
        LocalBroadcastManager.getInstance(this).registerReceiver(
                mAdvertisementUpdateReceiver, new IntentFilter(
                        "com.mitaria.advertisement"));

    }

    private void unregisterReceiver() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(
                mAdvertisementUpdateReceiver);

    }

    /**
     * The ad view is destroyed to release its resources. The receiver is unregistered only while
     * the purchase flag is false, because a successful purchase has already removed it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mAdView != null) {
            mAdView.destroy();
        }
        if (!mIsAppPurchased) {
            unregisterReceiver();
        }
    }

    /**
     * Offered after a failed purchase; "yes" starts the InAppUtils purchase flow again.
     */
    private void retryPopup() {

        AlertDialog.Builder builder = new AlertDialog.Builder(AddReminderActivity.this);
        builder.setTitle(getString(R.string.app_name));
        builder.setMessage(getString(R.string.retry))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.yes),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                InAppUtils mInApp = InAppUtils.getInstance(AddReminderActivity.this);
                                mInApp.closeAds(AddReminderActivity.this);
                            }
                        })
                .setNegativeButton(getString(R.string.no),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Close the dialog box
                                dialog.cancel();
                            }
                        });

        AlertDialog alert = builder.create();
        alert.show();

    }

    private BroadcastReceiver mAdvertisementUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The "purchase_successful" extra decides the outcome. Success removes this receiver,
            // checks the ad layout again and shows a toast. Failure shows a toast and offers a
            // retry.
            if(intent!= null) {
                Bundle extras = intent.getExtras();
                mIsAppPurchased = extras.getBoolean("purchase_successful", false);
                if (mIsAppPurchased) {
                    unregisterReceiver();
                    updateAddsOnUI();
                    Toast.makeText(context, context.getString(R.string.in_app_purchase_successful),
                            Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(context, context.getString(R.string.in_app_purchase_failed),
                            Toast.LENGTH_SHORT).show();
                    retryPopup();
                }
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // While InAppUtils has no helper, the method returns early and ignores every result,
        // including the confirmation dialog's.
        InAppUtils mInApp = InAppUtils.getInstance(this);
        if(mInApp.getHelper() == null) {
            return;
        }
        // Purchase results only send an analytics event, and a success also reports the purchase
        // through InAppUtils.updateOnServer. They do not reach the superclass.
        if (ApplicationConstants.ITEM_SKU_RESULT_CODE == requestCode) {
            if (Activity.RESULT_OK == resultCode) {
                CommonUtility.sendEvent(mTracker,"AD Purchase", ApplicationConstants.ACTION_CLICK, "ADPurchase_Successful");
                InAppUtils.updateOnServer();
            } else {
                CommonUtility.sendEvent(mTracker,"AD Purchase", ApplicationConstants.ACTION_CLICK, "ADPurchase_Failure");
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
            // A "yes" in the discard-changes dialog closes the screen without saving the edits.
            if (requestCode == REQUEST_CODE_DIALOG && resultCode == Activity.RESULT_OK) {
                finish();
            }
        }
    }

    /**
     * Close the keypad and clear the focus when the user touches outside the focused text field.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // On a touch down outside the focused text field's visible bounds, focus is cleared and
        // the keyboard is hidden. The event is always passed on, so normal touch handling still
        // runs.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (v instanceof EditText) {
                Rect outRect = new Rect();
                v.getGlobalVisibleRect(outRect);
                if (!outRect.contains((int) event.getRawX(), (int) event.getRawY())) {
                    v.clearFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        }
        return super.dispatchTouchEvent( event );
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A screen view is sent on every resume, so returning to this screen counts again.
        mTracker.setScreenName("Reminder Screen");
        // Send a screen view.
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
}
