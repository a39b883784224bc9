/*
 * Runs the app's launch screen. While the GetStarted preference holds anything but "N", it shows a
 * four-page intro pager, seeds the notification preferences once, schedules event notifications
 * and starts user registration at once, and its bottom button then fetches time zone data.
 * Otherwise it re-registers the user when local events, deities or communities are missing, or
 * starts an update service and opens the home screen after 200 ms. registerAndProceed either uses
 * a stored GCM token right away or starts RegistrationIntentService and waits for a local
 * "registrationComplete" broadcast, which is registered in onResume and removed in onPause. The
 * pager, its dots and updateIndicators share a page count of four and the pageSelected field,
 * which the button reads to pick its analytics label.
 */
package com.mitaria.dailyhinduism;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.mitaria.dailyhinduism.adapter.SplashFragment;
import com.mitaria.dailyhinduism.beans.CommunityBean;
import com.mitaria.dailyhinduism.beans.DeityBean;
import com.mitaria.dailyhinduism.beans.EventsBean;
import com.mitaria.dailyhinduism.receiver.NetworkConnectivityReceiver;
import com.mitaria.dailyhinduism.service.UpdatesIntentService;
import com.mitaria.dailyhinduism.task.GetTimeZoneAsncTask;
import com.mitaria.dailyhinduism.task.GetTimeZoneChangedEventswebAsncTask;
import com.mitaria.dailyhinduism.task.RegisterUserAsyncTask;
import com.mitaria.dailyhinduism.utils.Analytics;
import com.mitaria.dailyhinduism.utils.ApplicationConstants;
import com.mitaria.dailyhinduism.utils.CalendarHelper;
import com.mitaria.dailyhinduism.utils.CommonUtility;
import com.mitaria.dailyhinduism.utils.DataHandler;
import com.mitaria.dailyhinduism.utils.EventNotificationUtility;
import com.mitaria.dailyhinduism.utils.NetworkUtility;
import com.mitaria.dailyhinduism.utils.SavePreferences;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;

public class SplashActivity extends FragmentActivity {

    /**
     * The log tag is taken from PreferenceListActivity's class name, so this activity's log lines
     * appear under that tag.
     */
    private final String TAG = PreferenceListActivity.class.getSimpleName();
    private DataHandler mDatasource;
    private Tracker mTracker;
    Context mContext;
    NetworkConnectivityReceiver receiver;
    SharedPreferences sharedPreferences;
    SharedPreferences customerPreferences;
    SharedPreferences customerPreferencesInapp;
    CalendarHelper calendarHelper = new CalendarHelper();
    public GregorianCalendar month;
    public RelativeLayout rl_bootom_button;
    RelativeLayout splash, rl_first_time;
    public String GETSTARTED = "GetStarted";
    /**
     * Set only by registerAndProceed when no token is stored; it stays null when a stored token
     * was used.
     */
    private BroadcastReceiver mRegistrationBroadcastReceiver;
    /**
     * Delay in milliseconds before a returning user is sent to the home screen.
     */
    private static int SPLASH_TIME_OUT = 200;
    private ViewPager intro_images;
    private LinearLayout pager_indicator;
    private int dotsCount;
    private ImageView[] dots;
    public TextView tv_get_started;
    /**
     * Index of the intro page last reported by updateIndicators; it starts at 0, matching the
     * pager's first page.
     */
    public int pageSelected;
    protected View view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before the content view is set, so the title is
        // removed and fullscreen is set before the layout is inflated.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_screen);

        mTracker = ((AnalyticsApplication) getApplication()).getDefaultTracker();
        mContext=this;
        mDatasource = new DataHandler(this);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        customerPreferences = getSharedPreferences("customeridPref", MODE_PRIVATE);
        customerPreferencesInapp = getSharedPreferences("customerInApp", 0);
        rl_first_time = (RelativeLayout) findViewById(R.id.rl_first_time);
        splash = (RelativeLayout) findViewById(R.id.splash);
        splash.setVisibility(View.VISIBLE);
        // Any value other than "N", including a missing key read as "", counts as not yet past the
        // intro, so the pager is shown and the plain splash is hidden.
        if (!(sharedPreferences.getString(GETSTARTED, "").equals("N"))) {
            rl_first_time.setVisibility(View.VISIBLE);
            splash.setVisibility(View.GONE);
            intro_images = (ViewPager) findViewById(R.id.pager_introduction);
            pager_indicator = (LinearLayout) findViewById(R.id.viewPagerCountDots);
            rl_bootom_button = (RelativeLayout) findViewById(R.id.rl_bootom_button);
            tv_get_started = (TextView) findViewById(R.id.tv_get_started);
            // These starting colors match page 0's look in updateIndicators: a white bar with
            // orange text.
            rl_bootom_button.setBackground(null);
            rl_bootom_button.setBackgroundColor(Color.parseColor("#ffffff"));
            tv_get_started.setTextColor(Color.parseColor("#ff8135"));
            intro_images.setAdapter(new ViewPagerAdapter(getSupportFragmentManager()));
            intro_images.setOnPageChangeListener(new WizardPageChangeListener());
            setUiPageViewController();
             /**
             * ga - for splash get started button clicks
             * category - get started button clicks
             * action - String ga_actionClick
             * label - get started button clcks
             */
            rl_bootom_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed in this handler only on the no-network path; when a
                    // time zone task is started it is left showing.
                    CommonUtility.showProgressDialog(mContext);

                    // The event label names the page the user was on when tapping; for example,
                    // page index 2 sends Splash_Third_GetStarted.
                    if (pageSelected == 0) {
                        CommonUtility.sendEvent(mTracker, "Splash Screen", ApplicationConstants.ACTION_CLICK, "Splash_One_GetStarted");
                    } else if (pageSelected == 1) {
                        CommonUtility.sendEvent(mTracker, "Splash Screen", ApplicationConstants.ACTION_CLICK, "Splash_Second_GetStarted");
                    } else if (pageSelected == 2) {
                        CommonUtility.sendEvent(mTracker, "Splash Screen", ApplicationConstants.ACTION_CLICK, "Splash_Third_GetStarted");
                    } else if (pageSelected == 3) {
                        CommonUtility.sendEvent(mTracker, "Splash Screen", ApplicationConstants.ACTION_CLICK, "Splash_Fourth_GetStarted");
                    }

                    if (!NetworkUtility.isNetworkAvailable(mContext)) {
                        Toast.makeText(mContext, mContext.getString(R.string.error_no_network),
                                Toast.LENGTH_SHORT).show();
                        CommonUtility.dismissProgressDialog();
                        finish();
                    } else {
                        // The stored time zone ID is parsed as an integer. A value of 0 runs
                        // GetTimeZoneAsncTask, and any other number runs
                        // GetTimeZoneChangedEventswebAsncTask with an empty argument; both are
                        // given "SplashActivity" and true.
                        if (Integer.parseInt(SavePreferences.getTimezoneTimeZoneID(SplashActivity.this.mContext)) == 0) {
                            new GetTimeZoneAsncTask(mContext, "SplashActivity", true).execute();
                        } else {
                            new GetTimeZoneChangedEventswebAsncTask(mContext, "SplashActivity", true).execute("");
                        }
                    }
                }
            });

        } else {
            splash.setVisibility(View.VISIBLE);
        }
        CommonUtility.showProgressDialog(mContext);
        // These lists are read only on the returning-user path below, to decide whether local data
        // is missing.
        List<EventsBean> events = mDatasource.getAllEvnts();
        ArrayList<DeityBean> deities = mDatasource.getAllDeities();
        ArrayList<CommunityBean> communities = mDatasource.getAllCommunity();


        if (!(sharedPreferences.getString(GETSTARTED, "").equals("N"))) {
            // Created here so that onResume, which runs after onCreate, can register it for wifi
            // and connectivity broadcasts.
            receiver = new NetworkConnectivityReceiver();
            SharedPreferences hasRun = getSharedPreferences("hasRunBefore", MODE_PRIVATE);
            boolean run = hasRun.getBoolean("hasRun", false);//second parameter is default value
            // The hasRunBefore flag makes this block run once until that preference file is
            // cleared. Both notification preference files are cleared and set to 1, and commit
            // writes them synchronously.
            if (!run) {
                // code run once
                SharedPreferences.Editor editor = hasRun.edit();
                editor.putBoolean("hasRun", true); //completed
                editor.commit();
                //feed daily notification ON/OFF preference

                SharedPreferences.Editor editorpreferences = getSharedPreferences("notificationonOffPrefs", MODE_PRIVATE).edit();
                SharedPreferences.Editor editorpreferencesNotification = getSharedPreferences("NotificationPrefs", MODE_PRIVATE).edit();
                editorpreferencesNotification.clear();
                editorpreferencesNotification.putInt("NotificationPrefs", 1);
                editorpreferencesNotification.commit();
                editorpreferences.clear();
                editorpreferences.putInt("notificationonOffPrefs", 1);
                editorpreferences.commit();

            }
            // schedule the event notifications
            if (ApplicationConstants.isNotiCheck == 0) {
                // Scheduling runs off the main thread, and only while
                // ApplicationConstants.isNotiCheck is 0.
                ScheduleEventTask scheduleEventTask = new ScheduleEventTask();
                scheduleEventTask.execute();
            }

            // On this path registration starts immediately, whether or not the Get Started button
            // has been tapped; true marks the call as first-time for RegisterUserAsyncTask.
            registerAndProceed(true);
        } else {
            CommonUtility.showProgressDialog(mContext);

            // Because && binds tighter than ||, this is true when the time zone ID is 0 and events
            // is empty, or when deities is empty, or when communities is empty. For example, ID 5,
            // no events, 3 deities and 0 communities is true through the communities test. A null
            // list never passes its own test.
            if (Integer.parseInt(SavePreferences.getTimezoneTimeZoneID(mContext)) == 0 && events != null && events.size() == 0 || deities != null && deities.size() == 0 || communities != null && communities.size() == 0) {
                // This receiver is not registered on this path, because onResume registers it only
                // while the intro is active; onPause's catch handles the unregister error that
                // follows.
                receiver = new NetworkConnectivityReceiver();
                if (!NetworkUtility.isNetworkAvailable(mContext)) {
                    Toast.makeText(mContext, mContext.getString(R.string.error_no_network),
                            Toast.LENGTH_SHORT).show();
                    CommonUtility.dismissProgressDialog();
                    finish();
                } else {
                    registerAndProceed(false);
                }
            } else {
                // Local data is present, so the update service runs only when a network is
                // available, and navigation home does not wait for it.
                if (NetworkUtility.isNetworkAvailable(mContext)) {
                    Intent intent = new Intent(this, UpdatesIntentService.class);
                    startService(intent);
                }
                // The Handler is bound to the main thread's looper, so after SPLASH_TIME_OUT the
                // dialog is dismissed and home is opened on the UI thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        CommonUtility.dismissProgressDialog();
                        CommonUtility.navigateToHome(mContext);
                    }
                }, SPLASH_TIME_OUT);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Both receivers are removed here to pair with their registration in onResume, so each
        // resume adds them again without duplicates.
        CommonUtility.dismissProgressDialog();
        if (mRegistrationBroadcastReceiver != null)
            LocalBroadcastManager.getInstance(this).unregisterReceiver(
                    mRegistrationBroadcastReceiver);
        if (receiver != null) {
            // the receiver is only registered on the first-run path
            try {
                // Unregistering a receiver that was never registered throws
                // IllegalArgumentException, which is logged and ignored here.
                unregisterReceiver(receiver);
            } catch (IllegalArgumentException e) {
                Log.i(TAG, "network receiver was not registered");
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i(TAG, "Splash ScreenSplash Screen");
        mTracker.setScreenName("Splash Screen");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        // Registration results are delivered only while the activity is resumed; the receiver was
        // built by registerAndProceed during onCreate.
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("registrationComplete"));
        // listen for network state changes - wifi connected or wifi disconnected
        if (!(sharedPreferences.getString(GETSTARTED, "").equals("N"))) {

            // receiver was created in onCreate under this same condition, so it exists before it
            // is registered here.
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
            intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            registerReceiver(receiver, intentFilter);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Flurry is initialised and an analytics session opened on every start; onStop closes the
        // session, so sessions cover the time the activity is visible.
        FlurryAgent.init(getApplicationContext(), ApplicationConstants.FlurryProjectkey);
        Analytics.startSession(this);
        FlurryAgent.logEvent("FIRST_SYNC_FAILED");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Analytics.stopSession(this);
        FlurryAgent.logEvent("FIRST_SYNC_FAILED");
    }

    private void setUiPageViewController() {
        // Four dots, matching ViewPagerAdapter's page count and the cases in updateIndicators; the
        // margins are raw pixels.
        dotsCount = 4;
        dots = new ImageView[dotsCount];
        for (int i = 0; i < dotsCount; i++) {
            dots[i] = new ImageView(this);
            dots[i].setImageDrawable(getResources().getDrawable(R.drawable.nonselecteditem_white));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            params.setMargins(4, 0, 4, 0);
            pager_indicator.addView(dots[i], params);
        }
        // The pager opens on page 0, so the first dot starts out selected.
        dots[0].setImageDrawable(getResources().getDrawable(R.drawable.selecteditem_white));
    }

    /**
     * Method register broadcast for Google cloud messaging
     *
     * @param firstTimeCall passed on to the user registration task
     */
    public void registerAndProceed(final boolean firstTimeCall) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(mContext);
        String tokenid = pref.getString("GCMID", "");
        // An empty GCMID means no token is stored, so user registration must wait for
        // RegistrationIntentService to send its completion broadcast.
        if (tokenid.equals("")) {
            mRegistrationBroadcastReceiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    // sentTokenToServer picks the branch. When it is true, the network is checked
                    // before registering the user; when it is false, RegisterUserAsyncTask runs
                    // without that check.
                    boolean sentToken = PreferenceManager.getDefaultSharedPreferences(context)
                            .getBoolean("sentTokenToServer", false);
                    if (sentToken) {
                        if (!NetworkUtility.isNetworkAvailable(mContext)) {
                            Toast.makeText(mContext, mContext.getString(R.string.error_no_network),
                                    Toast.LENGTH_SHORT).show();
                            CommonUtility.dismissProgressDialog();
                            finish();
                        } else {
                            new RegisterUserAsyncTask(mContext, firstTimeCall).execute("");
                        }
                    } else {
                        new RegisterUserAsyncTask(mContext, firstTimeCall).execute("");
                    }
                }
            };
            Intent reg = new Intent(this, RegistrationIntentService.class);
            // From Android O on, the service is started with startForegroundService to satisfy the
            // platform's limits on starting services from the background.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(reg);
            } else {
                startService(reg);
            }
        } else {
            // The stored token goes with the registration, as in a new process nothing else sets it.
            ApplicationConstants.GCMId = tokenid;
            CommonUtility.dismissProgressDialog();
            if (!NetworkUtility.isNetworkAvailable(mContext)) {
                Toast.makeText(mContext, mContext.getString(R.string.error_no_network),
                        Toast.LENGTH_SHORT).show();
                CommonUtility.dismissProgressDialog();
                finish();
            } else {
                new RegisterUserAsyncTask(mContext, firstTimeCall).execute("");
            }
        }
    }

    //ScheduleEventTask
    class ScheduleEventTask extends AsyncTask<Void, Void, Void> {

        boolean cancel = true;
        boolean schedule = true;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Runs the event notification scheduler on the background thread with the activity as
            // context; nothing is returned or done on completion.
            EventNotificationUtility.scheduler(SplashActivity.this);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }

    //Intro Slider Adapter
    private class ViewPagerAdapter extends FragmentPagerAdapter {
        private int WIZARD_PAGES_COUNT = 4;

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Each page is a new SplashFragment given its index, from 0 to 3.
            return new SplashFragment(position);
        }

        @Override
        public int getCount() {
            // Kept equal to dotsCount in setUiPageViewController, so every page has a dot and a
            // case in updateIndicators.
            return WIZARD_PAGES_COUNT;
        }
    }

    //WizardPageChangeListener
    private class WizardPageChangeListener implements ViewPager.OnPageChangeListener {

        public void onPageScrollStateChanged(int state) {
        }

        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
        }

        /**
         * Only page selection has an effect; the scroll callbacks are empty.
         */
        public void onPageSelected(int position) {
            updateIndicators(position);
        }
    }

    /**
     * Repaints the dots for the selected page and stores its index in pageSelected for the Get
     * Started click handler. Page 0 uses the white dot set with a white bar and orange text; page
     * 1 switches to the other dot set with an orange bar and white text.
     */
    public void updateIndicators(int position) {
        switch (position) {
            case 0:
                for (int i = 0; i < dotsCount; i++) {
                    dots[i].setImageDrawable(getResources().getDrawable(R.drawable.nonselecteditem_white));
                }
                dots[0].setImageDrawable(getResources().getDrawable(R.drawable.selecteditem_white));
                rl_bootom_button.setBackground(null);
                rl_bootom_button.setBackgroundColor(Color.parseColor("#ffffff"));
                tv_get_started.setTextColor(Color.parseColor("#ff8135"));
                pageSelected = 0;
                break;

            case 1:
                for (int i = 0; i < dotsCount; i++) {
                    dots[i].setImageDrawable(getResources().getDrawable(R.drawable.nonselecteditem_dot));
                }
                dots[position].setImageDrawable(getResources().getDrawable(R.drawable.selecteditem_dot));
                rl_bootom_button.setBackground(null);
                rl_bootom_button.setBackgroundColor(Color.parseColor("#ff8135"));
                tv_get_started.setTextColor(Color.parseColor("#ffffff"));
                pageSelected = 1;
                break;

            // Pages 2 and 3 change only the dots, so the bar keeps the colors last set: orange
            // with white text when reached by swiping on from page 1.
            case 2:
                for (int i = 0; i < dotsCount; i++) {
                    dots[i].setImageDrawable(getResources().getDrawable(R.drawable.nonselecteditem_dot));
                }
                dots[position].setImageDrawable(getResources().getDrawable(R.drawable.selecteditem_dot));
                pageSelected = 2;
                break;

            case 3:
                for (int i = 0; i < dotsCount; i++) {
                    dots[i].setImageDrawable(getResources().getDrawable(R.drawable.nonselecteditem_dot));
                }
                dots[position].setImageDrawable(getResources().getDrawable(R.drawable.selecteditem_dot));
                pageSelected = 3;
                break;

            // Positions outside 0 to 3 change nothing, including pageSelected.
            default:
                break;
        }
    }
}
