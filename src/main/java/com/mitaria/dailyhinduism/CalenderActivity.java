/*
 * Shows a month calendar beside a scrolling list of a year's events and keeps the two in step:
 * picking a day scrolls the list to that day's first event, changing month re-maps and scrolls the
 * list, and scrolling the list across a month boundary moves the calendar by one month.
 * getEventsForMonth loads the event list and three shared maps from DataHandler (list position to
 * month key, month key to day-to-position, and the current month's day-to-position), and the
 * scroll listener, updateMapping, onDateSelected and onMonthChanged all read them. Setup must run
 * SetCurrentDate before initializeUI, because later code parses the day, month and year strings it
 * stores in ApplicationConstants and needs the GPSTracker it follows. The screen also shows
 * sunrise, sunset and moonrise for the selected date, a timed bar naming followed preferences with
 * no events in the month, ads with an in-app purchase to remove them, and a navigation drawer.
 */
package com.mitaria.dailyhinduism;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.mitaria.dailyhinduism.adapter.CalendarEventsListAdapter;
import com.mitaria.dailyhinduism.beans.CalendarDay;
import com.mitaria.dailyhinduism.beans.DeityBean;
import com.mitaria.dailyhinduism.beans.EventsBean;
import com.mitaria.dailyhinduism.beans.EventsListMapping;
import com.mitaria.dailyhinduism.customviews.MaterialCalendarView;
import com.mitaria.dailyhinduism.customviews.OnDateSelectedListener;
import com.mitaria.dailyhinduism.customviews.OnMonthChangedListener;
import com.mitaria.dailyhinduism.decorators.EventDecorator;
import com.mitaria.dailyhinduism.decorators.MySelectorDecorator;
import com.mitaria.dailyhinduism.decorators.OneDayDecorator;
import com.mitaria.dailyhinduism.utils.Analytics;
import com.mitaria.dailyhinduism.utils.ApplicationConstants;
import com.mitaria.dailyhinduism.utils.CalendarHelper;
import com.mitaria.dailyhinduism.utils.CommonUtility;
import com.mitaria.dailyhinduism.utils.Constant;
import com.mitaria.dailyhinduism.utils.DataHandler;
import com.mitaria.dailyhinduism.utils.EventNotificationUtility;
import com.mitaria.dailyhinduism.utils.GPSTracker;
import com.mitaria.dailyhinduism.utils.InAppUtils;
import com.mitaria.dailyhinduism.utils.MoonPosition;
import com.mitaria.dailyhinduism.utils.NetworkUtility;
import com.mitaria.dailyhinduism.utils.SavePreferences;

import java.io.InputStream;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.TimeZone;

import com.kosherjava.zmanim.AstronomicalCalendar;
import com.kosherjava.zmanim.util.GeoLocation;

/**
 * The drawer fragment calls onNavigationDrawerItemSelected, and the calendar widget calls
 * onDateSelected and onMonthChanged, once this activity is registered as its listener in onCreate.
 */
public class CalenderActivity extends AppCompatActivity implements NavigationDrawerCallbacks,
		OnDateSelectedListener, OnMonthChangedListener {

	/**
	 * Request code for the exit confirmation screen; a RESULT_OK for it finishes the activity and
	 * ends the process in onActivityResult.
	 */
	public static final int REQUEST_CODE_DIALOG = 78;
	/**
	 * cal_month holds the month the calendar shows, always on day 1 after a month change; its "MM"
	 * and "yyyy" are formatted to reload events for that month.
	 */
	public GregorianCalendar cal_month, cal_month_copy;
	LinearLayout ll_sunrise, ll_sunset, ll_moonrise;
	TextView sunriseTime, sunsetTime, moonriseTime;
	public static InputStream icalProp;
	public static InputStream itz;
	private static final DateFormat FORMATTER = SimpleDateFormat.getDateInstance();
	private GPSTracker mGPSTracker;
	/**
	 * Maps a list position to a month key such as "4-2017" (month without a leading zero); the
	 * scroll listener, getKeyByValue and isLastEventOfMonth read it.
	 */
	private HashMap<Integer, String> mMonthPositionMap;
	/**
	 * Maps a month key such as "4-2017" to that month's day-of-month to list-position map.
	 */
	private HashMap<String, HashMap<Integer, Integer>> mMonthDatePositionMap;
	/**
	 * Day-of-month to list position for the month last mapped; replaced by getEventsForMonth and
	 * updateMapping, read by onDateSelected and initializeUI.
	 */
	private HashMap<Integer, Integer> mDatePositionMap;
	private ListView mEventsListView;
	private TextView noResult;
	/**
	 * Month key the list is taken to be in; the scroll listener compares it with the month at the
	 * first visible position to decide whether to move the calendar.
	 */
	private String mCurrentMonth;
	private Toolbar mToolbar;
	private ImageView mHideShowCalendar = null;
	private CalendarEventsListAdapter mEventsListAdapter = null;
	TextView mSelectedDateView = null;
	TextView mSelectedDateExtensionView = null;
	/**
	 * Tracks whether the calendar panel is expanded; flipped by the arrow button in initializeUI.
	 */
	private boolean mIsCalendarShown = true;
	private LinearLayout mCalendarView = null;
	private TextView mMonthNameView = null;
	private ImageView mSearchImageView = null;
	private LinearLayout mCloseOrangeStrip = null;
	private AlarmManager mAlarmManager = null;
	/**
	 * Request code for both the location permission request and the location settings screen,
	 * which showLocationDialog starts with the literal 1; onRequestPermissionsResult and
	 * onActivityResult both branch on it.
	 */
	public int LOCATION_TRACK = 1;
	/**
	 * First and last visible list positions last accepted by the scroll listener; currentFirst is
	 * also set after each programmatic scroll so the next scroll compares from there.
	 */
	int currentFirst = 0;
	int currentLast = 0;
	private NavigationDrawerFragment mNavigationDrawerFragment;
	private Tracker mTracker;
	/**
	 * Decides whether the advertisement receiver is registered, and so whether onDestroy must
	 * unregister it.
	 */
	private boolean mIsAppPurchased = false;
	private TextView mTitle;
	/**
	 * Drawer positions handled by displayView; each value must match the row order of the drawer
	 * list.
	 */
	private final int INDEX_VIEW_ALL_REMINDERS = 0;
	private final int INDEX_D_AND_C = 1;
	private final int INDEX_NEAR_BY_TEMPLES = 2;
	private final int INDEX_NOTIFICATIONS = 3;
	private final int INDEX_SHARE_APP = 4;
	private final int INDEX_RATE_APP = 5;
	private final int INDEX_FAQS = 6;
	private final int INDEX_CONTACT_US = 7;
	private final int INDEX_DECLARATIONS = 8;
	private final int INDEX_SETTINGS = 9;
	private final int INDEX_EXPORT = 10;
	/**
	 * Request code for PreferenceListActivity, used by both the drawer item and the filter menu
	 * item.
	 */
	private final int REQUEST_CODE_PREFERENCE_LIST = 3;
	private AdView mAdView;
	/**
	 * Makes the scroll listener ignore its first month-boundary event once; updateMapping also
	 * clears it when it selects position 0.
	 */
	private boolean mFirstLaunch = true;
	/**
	 * Date of the month shown before the latest month change; onMonthChanged derives the month
	 * before it to decide whether to refresh the no-events bar.
	 */
	private Date mSelectedMonth = null;
	/**
	 * Set by the scroll listener just before it moves the calendar, so onMonthChanged calls
	 * updateMapping without forcing a scroll back to the month's start.
	 */
	private boolean mMonthChangeForScroll = false;
	private RelativeLayout mNoEventsLayout;
	/**
	 * Its date is moved to the picked day in onDateSelected.
	 */
	private final OneDayDecorator oneDayDecorator = new OneDayDecorator();
	/**
	 * Events returned by getMonthEvents for the whole year, passed to the list adapter.
	 */
	List<EventsBean> showeventspermnth;

	/**
	 * Bound by ButterKnife.bind in onCreate, so it is null before that call.
	 */
	@BindView(R.id.gv_calendar)
	MaterialCalendarView widget;

	private DataHandler datasource;
	private ImageView mCloseAddButton;

	/**
	 * Sets the toolbar title text, for example "April 2017".
	 */
	public void setMonth(String month) {
		mTitle.setText(month);
	}

	/**
	 * Needs mToolbar to be set first, since the drawer is set up against it; a drawer that starts
	 * open is closed.
	 */
	public void setMenu() {
		mNavigationDrawerFragment = (NavigationDrawerFragment) getFragmentManager()
				.findFragmentById(R.id.fragment_drawer);
		mNavigationDrawerFragment.setup(R.id.fragment_drawer,
				(DrawerLayout) findViewById(R.id.drawer), mToolbar);
		if (mNavigationDrawerFragment.isDrawerOpen()) {
			mNavigationDrawerFragment.closeDrawer();
		}

	}

	String[] permissions = new String[]{
			Manifest.permission.CAMERA,
			Manifest.permission.ACCESS_COARSE_LOCATION,
			Manifest.permission.ACCESS_FINE_LOCATION,
	};

	/**
	 * Order matters here: the toolbar and drawer are set up before ButterKnife binds the widget,
	 * and the views used by location-dependent setup are looked up before the permission check
	 * that may run that setup.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.calender_view);

		mToolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
		setSupportActionBar(mToolbar);
		mTitle = (TextView) mToolbar.findViewById(R.id.toolbar_title);
		setMenu();
		getSupportActionBar().setDisplayShowTitleEnabled(false);

		// Binds the calendar widget, which the next lines use.
		ButterKnife.bind(this);

		widget.setOnDateChangedListener(this);
		widget.setOnMonthChangedListener(this);

		Calendar instance = Calendar.getInstance();
		// Starts with today selected.
		widget.setSelectedDate(instance.getTime());

		widget.setDynamicHeightEnabled(true);

		widget.addDecorators(
				new MySelectorDecorator(this)
		);

		mAdView = (AdView) findViewById(R.id.ad_view);
		mCloseAddButton = (ImageView) findViewById(R.id.closeAdv);

		// Shows or hides the ad banner from the network and purchase state.
		updateAddsOnUI();

		// Check Application status regarding in-app purchase
		mIsAppPurchased = SavePreferences.getInAppMode(CalenderActivity.this);
		// Registered only when not yet purchased; onDestroy checks the same flag so registration
		// and unregistration match.
		if (!mIsAppPurchased) {
			registerReceiver();
		}

		AnalyticsApplication application = (AnalyticsApplication) getApplication();
		mTracker = application.getDefaultTracker();

		mSelectedDateView = (TextView) findViewById(R.id.selected_date);
		mSelectedDateExtensionView = (TextView) findViewById(
				R.id.selected_date_extension);
		sunriseTime = (TextView) findViewById(R.id.text_sunrise);
		sunsetTime = (TextView) findViewById(R.id.text_sunset);
		moonriseTime = (TextView) findViewById(R.id.text_moonrise);
		mEventsListView = (ListView) findViewById(R.id.eventlistview);
		noResult = (TextView) findViewById(R.id.noResult);
		mHideShowCalendar = (ImageView) findViewById(R.id.hide_show);
		mCalendarView = (LinearLayout) findViewById(R.id.calendar_view);
		mMonthNameView = (TextView) findViewById(R.id.cal_month_name);
		mSearchImageView = (ImageView) findViewById(R.id.btn_Search);
		mCloseOrangeStrip = (LinearLayout) findViewById(
				R.id.close_popup);
		mNoEventsLayout = (RelativeLayout) findViewById(R.id.no_events_layout);
		// Closing the strip hides the bar and also cancels its pending alarm and clears its stored
		// flag.
		mCloseOrangeStrip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mNoEventsLayout.setVisibility(View.GONE);
				cancelTimerForNoEventsBar();
			}
		});
		// Lets other code refresh the no-events bar through a local broadcast.
		registerNoEventsBarReceiver();

		// noResult is shown by the list whenever the adapter has no rows.
		mEventsListView.setEmptyView(noResult);
		datasource = new DataHandler(this);

		// When neither fine nor coarse location is granted, both are requested and the rest of
		// setup waits for onRequestPermissionsResult with LOCATION_TRACK, which repeats the else
		// branch below.
		if (ActivityCompat.checkSelfPermission(
				this,
				Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
				&& ActivityCompat.checkSelfPermission(
				this,
				Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			//request the permission
			ActivityCompat.requestPermissions(this,
					new String[]{
							Manifest.permission.ACCESS_FINE_LOCATION,
							Manifest.permission.ACCESS_COARSE_LOCATION},
					LOCATION_TRACK);
		} else {
			// The location is stored as strings in ApplicationConstants for other screens.
			mGPSTracker = new GPSTracker(getApplicationContext());
			ApplicationConstants.location_latitude = String
					.valueOf(mGPSTracker.getLatitude());
			ApplicationConstants.location_longitude = String
					.valueOf(mGPSTracker.getLongitude());

			// Must run before initializeUI and sunrise_settimes, which parse the day, month and
			// year strings it stores.
			SetCurrentDate();// setting current date to activity
			// Marks event days on the calendar in the background.
			updateEventsOnCalendar();

			// The shown month starts at today; initializeUI formats the title from it.
			cal_month = (GregorianCalendar) GregorianCalendar.getInstance();
			cal_month_copy = (GregorianCalendar) cal_month.clone();

			mHideShowCalendar.setImageResource(R.drawable.ic_up_arrow);
			// Tapping a time tile passes 1 for sunrise, 2 for sunset and 3 for moonrise to
			// displayContent.
			ll_sunrise = (LinearLayout) findViewById(R.id.ll_sunrise);
			ll_sunrise.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					displayContent(1);
				}
			});
			ll_sunset = (LinearLayout) findViewById(R.id.ll_sunset);
			ll_sunset.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					displayContent(2);
				}
			});
			ll_moonrise = (LinearLayout) findViewById(R.id.ll_moonrise);
			ll_moonrise.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					displayContent(3);
				}
			});
			initializeUI();
		}
	}

	/**
	 * Index 1 is sunrise, 2 is sunset and any other value is moonrise. Each branch logs a click,
	 * then shows the time in a toast when its text is non-empty and not "-", and otherwise offers
	 * the location settings dialog, since "-" is what sunrise_settimes writes when no location is
	 * available.
	 */
	private void displayContent(int index) {
		if (index == 1) {
			CommonUtility.sendEvent(mTracker, "Home Page",
					ApplicationConstants.ACTION_CLICK, "Home_Sunrise");

			if (sunriseTime.getText().length() > 0
					&& !sunriseTime.getText().equals("-")) {
				Toast.makeText(
						getBaseContext(),
						ApplicationConstants.SUNRISE_TEXT + sunriseTime.getText(),
						Toast.LENGTH_LONG).show();
			} else {
				showLocationDialog(CalenderActivity.this,
						R.string.location_dialog);
			}

		} else if (index == 2) {
			CommonUtility.sendEvent(mTracker, "Home Page",
					ApplicationConstants.ACTION_CLICK, "Home_Sunset");

			if (sunsetTime.getText().length() > 0
					&& !sunsetTime.getText().equals("-")) {
				Toast.makeText(getBaseContext(),
						ApplicationConstants.SUNSET_TEXT + sunsetTime.getText(),
						Toast.LENGTH_LONG).show();
			} else {
				showLocationDialog(CalenderActivity.this,
						R.string.location_dialog);
			}

		} else {
			CommonUtility.sendEvent(mTracker, "Home Page",
					ApplicationConstants.ACTION_CLICK, "Home_Moonrise");

			if (moonriseTime.getText().length() > 0
					&& !moonriseTime.getText().equals("-")) {
				Toast.makeText(
						getBaseContext(),
						ApplicationConstants.MOONRISE_TEXT + moonriseTime.getText(),
						Toast.LENGTH_LONG).show();
			} else {
				showLocationDialog(CalenderActivity.this,
						R.string.location_dialog);
			}

		}

	}

	/**
	 * Builds the month title from cal_month, loads events for the current year and month, wires
	 * the collapse and search buttons, scrolls the list to today's event, sets mCurrentMonth and
	 * installs the month-sync scroll listener. Each call sets new click listeners in place of the
	 * old ones, so it can be called again from refreshUI and onRequestPermissionsResult.
	 */
	private void initializeUI() {
		String monthTitle = android.text.format.DateFormat.format("MMMM yyyy",
				cal_month).toString();
		setMonth(monthTitle);

		// Turns a title such as "April 2017" into "April, 2017" for the events label.
		String monthNameTemp = String.format(monthTitle);
		String events[] = monthNameTemp.split(" ");
		if (events.length > 0) {
			monthNameTemp = events[0] + ", " + events[1];
			mMonthNameView.setText(String.format(
					getString(R.string.label_events), monthNameTemp));
		} else {
			mMonthNameView.setText(String.format(
					getString(R.string.label_events), monthTitle));
		}
		// Shows the times for today.
		sunrise_settimes(ApplicationConstants.current_year,
				ApplicationConstants.current_month,
				ApplicationConstants.current_day);
		// Must run before the scroll code below, which reads the maps this call fills.
		getEventsForMonth(ApplicationConstants.current_year,
				ApplicationConstants.current_month);

		// The arrow toggles the calendar panel and its own icon, logging collapse or expand.
		mHideShowCalendar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (mIsCalendarShown) {
					CommonUtility.sendEvent(mTracker, "Home Page",
							ApplicationConstants.ACTION_CLICK,
							"Home_Event_Collapse");
					mCalendarView.setVisibility(View.GONE);

					mHideShowCalendar.setImageResource(R.drawable.ic_down_arrow);
					mIsCalendarShown = false;
				} else {
					CommonUtility.sendEvent(mTracker, "Home Page",
							ApplicationConstants.ACTION_CLICK,
							"Home_Event_Expand");

					mCalendarView.setVisibility(View.VISIBLE);
					mHideShowCalendar.setImageResource(R.drawable.ic_up_arrow);
					mIsCalendarShown = true;
				}
			}
		});

		mSearchImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent searchActivity = new Intent(getApplicationContext(),
						SearchActivity.class);
				CalenderActivity.this.startActivity(searchActivity);
			}
		});

		// Scroll to selected date
		if (mMonthPositionMap != null) {
			int currentDate = Integer
					.parseInt(ApplicationConstants.current_day);
			int selection = -1;
			if (mDatePositionMap != null) {
				if (mDatePositionMap.containsKey(currentDate)) {
					selection = mDatePositionMap.get(currentDate);
				} else {
					ArrayList<Integer> keys = new ArrayList<>();
					Set<Entry<Integer, Integer>> entrySet = mDatePositionMap.entrySet();
					if (entrySet != null) {
						for (Entry<Integer, Integer> entry : entrySet) {
							if (entry.getKey() > currentDate) {
								keys.add(entry.getKey());
							}
						}
					}

					if (keys.size() > 0) {
						Collections.sort(keys);
						selection = mDatePositionMap.get(keys.get(0));
					} else {
						// Fall back to the first event of the month
						currentDate = Integer
								.parseInt(ApplicationConstants.current_month.startsWith("0") ? (ApplicationConstants.current_month
										.substring(1)) : ApplicationConstants.current_month);
						String dateStr = currentDate + "-"
								+ ApplicationConstants.current_year;
						selection = getKeyByValue(mMonthPositionMap, dateStr);
					}
				}
			}
			if (selection > -1) {
				// The month-sync listener is removed so this programmatic scroll is not read as
				// the user crossing a month.
				updateListScrollListener(false);
				smoothScrollToPositionFromTop(mEventsListView, selection);
				mEventsListView.setSelection(selection);
				// The listener compares later scrolls against this position.
				currentFirst = selection;
			}
		}
		// Stored without a leading zero, for example "4-2017", to match the map values the
		// listener compares against.
		mCurrentMonth = Integer.parseInt(ApplicationConstants.current_month)
				+ "-" + ApplicationConstants.current_year;

		// Re-installs the month-sync listener, replacing the one-shot listener
		// smoothScrollToPositionFromTop set.
		updateListScrollListener(true);
		// The bar lookup takes the month with its leading zero, for example "04".
		updateNoEventsBarForMonth(ApplicationConstants.current_month,
				ApplicationConstants.current_year);
	}

	/**
	 * True installs the listener that moves the calendar when scrolling crosses a month boundary;
	 * false removes any scroll listener, including the one-shot one from
	 * smoothScrollToPositionFromTop.
	 */
	private void updateListScrollListener(boolean isScroll) {
		if (isScroll) {
			mEventsListView.setOnScrollListener(new AbsListView.OnScrollListener() {

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
									 int visibleItemCount, int totalItemCount) {
					// Last visible position, for example first 10 with 5 visible gives 14.
					int tempLast = firstVisibleItem + visibleItemCount - 1;

					// Acts only when both ends of the visible range moved and the new first row is
					// a position with a month key.
					if (currentFirst != firstVisibleItem
							&& currentLast != tempLast) {
						if (mMonthPositionMap != null
								&& mMonthPositionMap
								.containsKey(firstVisibleItem)) {
							if (mFirstLaunch) {
								mFirstLaunch = false;
								return;
							}
							// Scrolling down onto a row of another month moves the calendar
							// forward; the flag tells onMonthChanged not to force the list back to
							// that month's start. mCurrentMonth is updated later by
							// onMonthChanged.
							if (currentFirst < firstVisibleItem) {
								currentFirst = firstVisibleItem;
								currentLast = tempLast;
								if (!mCurrentMonth
										.equals(mMonthPositionMap
												.get(currentFirst))) {
									mMonthChangeForScroll = true;
									widget.nextMonthSelected();
								}
							} else if (currentFirst > firstVisibleItem) {
								currentFirst = firstVisibleItem;
								currentLast = tempLast;
								if (!mCurrentMonth
										.equals(mMonthPositionMap
												.get(currentFirst))) {
									mMonthChangeForScroll = true;
									widget.prevMonthSelected();
								}
							}
						}
					}
				}

				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {

				}

			});
		} else {
			mEventsListView.setOnScrollListener(null);
		}
	}

	/**
	 * Converts an adapter position to an on-screen child index, for example position 12 with first
	 * visible 10 gives child 2; returns null when the position is not on screen.
	 */
	public static View getChildAtPosition(final AdapterView view,
										  final int position) {
		final int index = position - view.getFirstVisiblePosition();
		if ((index >= 0) && (index < view.getChildCount())) {
			return view.getChildAt(index);
		} else {
			return null;
		}
	}

	/**
	 * Skips scrolling when the target row is already at the top, or is below the top while the
	 * list cannot scroll further down. Otherwise it replaces the list's scroll listener with a
	 * one-shot listener, then starts a smooth scroll; callers that later install another listener
	 * replace the one-shot one.
	 */
	public static void smoothScrollToPositionFromTop(final AbsListView view,
													 final int position) {
		final View child = getChildAtPosition(view, position);
		// There's no need to scroll if child is already at top or view is
		// already scrolled to its end
		if ((child != null)
				&& ((child.getTop() == 0) || ((child.getTop() > 0) && !view
				.canScrollVertically(1)))) {
			return;
		}

		view.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(final AbsListView view,
											 final int scrollState) {
				// When scrolling stops, the listener removes itself and snaps the list to the
				// exact position.
				if (scrollState == SCROLL_STATE_IDLE) {
					view.setOnScrollListener(null);

					new Handler().post(new Runnable() {
						@Override
						public void run() {
							view.setSelection(position);
						}
					});
				}
			}

			@Override
			public void onScroll(					final AbsListView view, final int firstVisibleItem,
					final int visibleItemCount, final int totalItemCount) {

			}

		});

		// Perform scrolling to position
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				view.smoothScrollToPositionFromTop(position, 0);
			}
		});
	}

	/**
	 * Sets mDatePositionMap for the given month (without leading zero) and scrolls the list to it.
	 * Unless forced, it stays put while the first visible row is the last mapped position of its
	 * month. For the current month it targets today's or the next later event, otherwise the
	 * month's first position, and it updates currentFirst and mCurrentMonth only when the target
	 * differs from currentFirst.
	 */
	private void updateMapping(String month, String year, boolean forceScroll) {
		mDatePositionMap = mMonthDatePositionMap.get(month + "-" + year);
		if (mMonthPositionMap != null) {
			if (isLastEventOfMonth(mMonthPositionMap.get(currentFirst)) && !forceScroll) {
				return;
			}
			int currentDate = Integer
					.parseInt(ApplicationConstants.current_day);
			int selection = -1;
			// Compared as integers so "04" and "4" match.
			if ((Integer.parseInt(month) == Integer
					.parseInt(ApplicationConstants.current_month))
					&& (year
					.equals(ApplicationConstants.current_year))) {
				if (mDatePositionMap != null) {
					if (mDatePositionMap.containsKey(currentDate)) {
						selection = mDatePositionMap.get(currentDate);
					} else {
						ArrayList<Integer> keys = new ArrayList<>();
						Set<Entry<Integer, Integer>> entrySet = mDatePositionMap.entrySet();
						if (entrySet != null) {
							for (Entry<Integer, Integer> entry : entrySet) {
								if (entry.getKey() > currentDate) {
									keys.add(entry.getKey());
								}
							}
						}

						if (keys.size() > 0) {
							Collections.sort(keys);
							selection = mDatePositionMap.get(keys.get(0));
						}
					}
				}
			}

			// Other months, or the current month with no event from today on, fall back to the
			// month's first list position.
			if (selection == -1) {
				selection = getKeyByValue(mMonthPositionMap, month + "-" + year);
			}
			if (selection > -1) {
				if (selection != currentFirst) {
					smoothScrollToPositionFromTop(mEventsListView,
							selection);
					mEventsListView.setSelection(selection);
					currentFirst = selection;
					if (mMonthPositionMap.containsKey(currentFirst)) {
						mCurrentMonth = mMonthPositionMap.get(currentFirst);
					}
				}
				// Position 0 means the list is at its top, so the scroll listener's one-time skip
				// is cleared.
				if (selection == 0) {
					mFirstLaunch = false;
				}
			}
		}
	}

	/**
	 * Returns the smaller of the first and last keys whose value equals the given one, in map
	 * iteration order, or -1 when the value is null or not found. For example 0 to "4-2017" and 7
	 * to "4-2017" give 0.
	 */
	public static Integer getKeyByValue(Map<Integer, String> map, String value) {
		int keyFirst = -1;
		int keySecond = -1;
		if (value != null) {
			for (Entry<Integer, String> hmEntry : map.entrySet()) {
				if (value.equals(hmEntry.getValue())) {
					if (keyFirst == -1) {
						keyFirst = hmEntry.getKey();
					} else {
						keySecond = hmEntry.getKey();
					}
				}
			}
		}
		// No match returns -1, one match returns that key, and two or more return the smaller of
		// the kept pair.
		if (keyFirst == -1 && keySecond == -1) {
			return -1;
		} else if (keyFirst >= 0 && keySecond == -1) {
			return keyFirst;
		} else if (keyFirst >= 0 && keySecond >= 0) {
			return (keyFirst >= keySecond) ? keySecond : keyFirst;
		}
		return -1;
	}

	// Whether currentFirst is the last list position mapped to the given month
	private boolean isLastEventOfMonth(String value) {
		int keyFirst = -1;
		int keySecond = -1;
		if (value != null) {
			for (Entry<Integer, String> hmEntry : mMonthPositionMap.entrySet()) {
				if (value.equals(hmEntry.getValue())) {
					if (keyFirst == -1) {
						keyFirst = hmEntry.getKey();
					} else {
						keySecond = hmEntry.getKey();
					}
				}
			}
		}

		// With fewer than two matching positions the month has no separate last position, so
		// false.
		if (keyFirst == -1 && keySecond == -1) {
			return false;
		} else if (keyFirst >= 0 && keySecond == -1) {
			return false;
		} else if (keyFirst >= 0 && keySecond >= 0) {
			// The larger of the two matching keys is the month's last position; for example keys 0
			// and 7 with currentFirst 7 return true.
			if (keyFirst > keySecond) {
				if (keyFirst == currentFirst) {
					return true;
				}
			} else if (keySecond > keyFirst) {
				if (keySecond == currentFirst) {
					return true;
				}
			}

		}
		return false;
	}

	// Loads the events of the year and the date/position mappings of the given month
	private void getEventsForMonth(String year, String month) {
		// The query takes only the year, so the month argument only chooses which day map becomes
		// mDatePositionMap.
		EventsListMapping eventsModel = datasource.getMonthEvents(this,
				Integer.parseInt(year));
		mMonthDatePositionMap = eventsModel.getMonthDatePositionMap();
		// Strips a leading zero, for example "04" with "2017" gives the key "4-2017".
		mDatePositionMap = mMonthDatePositionMap.get((month.startsWith("0") ? (month
				.substring(1)) : month) + "-" + year);
		showeventspermnth = eventsModel.getEventsList();
		mMonthPositionMap = eventsModel.getMonthPositionMap();
		updateEventsListOnUI();
	}

	/** Update the events list on UI */
	private void updateEventsListOnUI() {
		// Logs whether the loaded list is empty or not.
		if (showeventspermnth == null || showeventspermnth.size() == 0) {
			CommonUtility.sendEvent(mTracker, "Home Page",
					ApplicationConstants.ACTION_CLICK,
					"Home_CalendarNEvents");
		} else {
			CommonUtility.sendEvent(mTracker, "Home Page",
					ApplicationConstants.ACTION_CLICK,
					"Home_CalendarYEvents");
		}
		// The adapter is created once and then updated in place; it gets mUpdateDeityList so it
		// can ask for a reload.
		if (mEventsListAdapter == null) {
			mEventsListAdapter = new CalendarEventsListAdapter(this,
					showeventspermnth, mUpdateDeityList, mTracker);
			mEventsListView.setAdapter(mEventsListAdapter);
		} else {
			mEventsListAdapter.updateEventsList(showeventspermnth);
		}

	}

	/**
	 * OK opens the system location settings when the message is the location prompt, with request
	 * code 1, which equals LOCATION_TRACK, so the return reaches that branch of onActivityResult
	 * and rereads the location; for other messages OK just closes the dialog.
	 */
	public void showLocationDialog(Activity mActivity, int message) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder
				.setMessage(mActivity.getResources().getString(message))
				.setPositiveButton(
						R.string.ok_text,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
												int index) {

								if (message == R.string.location_dialog) {
									Intent intent = new Intent(
											Settings.ACTION_LOCATION_SOURCE_SETTINGS);
									startActivityForResult(intent, 1);

								} else {
									dialog.cancel();
								}

							}
						}).setNegativeButton("Cancel",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
							}
						});

		AlertDialog mAlertDialog = alertDialogBuilder.create();
		mAlertDialog.show();
	}

	/**
	 * Callback the adapter uses when a deity item changes; it reloads the events and maps for the
	 * year and month in cal_month.
	 */
	CalendarEventsListAdapter.UpdateDeityList mUpdateDeityList = new CalendarEventsListAdapter.UpdateDeityList() {

		@Override
		public void UpdateDeityList(DeityBean deityItem) {
			CharSequence selectedMonth = android.text.format.DateFormat
					.format("MM", cal_month);
			CharSequence selectedYear = android.text.format.DateFormat
					.format("yyyy", cal_month);

			if (selectedMonth.length() == 1) {
				selectedMonth = "0" + selectedMonth;

			}

			getEventsForMonth(selectedYear.toString(),
					selectedMonth.toString());

		}
	};

	/**
	 * Shows the banner only with a network connection and no purchase; the listener shows the
	 * banner and its close button when an ad loads and hides both on failure. The close button
	 * offers the in-app purchase, and the purchase broadcast calls this method again to hide the
	 * ads.
	 */
	public void updateAddsOnUI() {
		if (NetworkUtility.isNetworkAvailable(CalenderActivity.this)
				&& !(SavePreferences.getInAppMode(CalenderActivity.this))) {
			mAdView.setAdListener(new AdListener() {
				public void onAdLoaded() {
					super.onAdLoaded();
					mAdView.setVisibility(View.VISIBLE);
					mCloseAddButton.setVisibility(View.VISIBLE);
				}

				public void onAdFailedToLoad(int errorCode) {
					mAdView.setVisibility(View.GONE);
					mCloseAddButton.setVisibility(View.GONE);
					Log.d("Daily Hinduism", "Failed to load Add : Error Code " + errorCode);
				}
			});
			CommonUtility.displayAds(mAdView);
			mCloseAddButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					CommonUtility.sendEvent(mTracker, "AD Purchase",
							ApplicationConstants.ACTION_CLICK,
							"ADClose_Purchase");

					android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
							CalenderActivity.this);
					builder.setTitle(getString(R.string.app_name));
					builder.setMessage(getString(R.string.add_dialog_msg))
							.setCancelable(false)
							.setPositiveButton(getString(R.string.yes),
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {

											// start In-App billing process
											InAppUtils.getInstance(
													CalenderActivity.this)
													.closeAds(
															CalenderActivity.this);

										}
									})
							.setNegativeButton(getString(R.string.no),
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											dialog.cancel();
										}
									});
					android.app.AlertDialog dialog = builder.create();
					dialog.show();
				}
			});
		} else {
			mAdView.setVisibility(View.GONE);
			mCloseAddButton.setVisibility(View.GONE);

		}
	}

	/**
	 * The month wraps into the next year. The day is set to the 1st, so a 31st does not roll
	 * past a shorter month.
	 */
	protected void setNextMonth() {
		if (cal_month.get(GregorianCalendar.MONTH) == cal_month
				.getActualMaximum(GregorianCalendar.MONTH)) {
			// For example December, the actual maximum month, becomes January 1 of the next year.
			cal_month.set((cal_month.get(GregorianCalendar.YEAR) + 1),
					cal_month.getActualMinimum(GregorianCalendar.MONTH), 1);

		} else {
			cal_month.set(cal_month.get(GregorianCalendar.YEAR),
					cal_month.get(GregorianCalendar.MONTH) + 1, 1);
		}

	}

	/**
	 * The month wraps into the previous year. The day is set to the 1st, so a 31st does not roll
	 * past a shorter month.
	 */
	protected void setPreviousMonth() {
		if (cal_month.get(GregorianCalendar.MONTH) == cal_month
				.getActualMinimum(GregorianCalendar.MONTH)) {
			// For example January, the actual minimum month, becomes December 1 of the previous
			// year.
			cal_month.set((cal_month.get(GregorianCalendar.YEAR) - 1),
					cal_month.getActualMaximum(GregorianCalendar.MONTH), 1);
		} else {
			cal_month.set(cal_month.get(GregorianCalendar.YEAR),
					cal_month.get(GregorianCalendar.MONTH) - 1, 1);
		}

	}

	/**
	 * Each call starts a new ApiSimulator, and each finished task adds its own EventDecorator to
	 * the widget.
	 */
	private void updateEventsOnCalendar() {
		// The shared pool runs each reload at once, so reloads do not queue behind one another,
		// and leaves no idle thread behind.
		new ApiSimulator().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
	}

	/**
	 * Written by ApiSimulator on its background thread.
	 */
	List<EventsBean> eventList;

	/**
	 * Re-marks event days on the calendar, as updatedList needs after a reload.
	 */
	public void refreshCalendar() {
		updateEventsOnCalendar();
	}

	/**
	 * Waits 2 seconds, reads every stored event, and turns each "yyyy-MM-dd" event date into a
	 * CalendarDay; a date that fails to parse is logged and skipped. The result is applied as a
	 * grey dot decorator on the main thread.
	 */
	private class ApiSimulator extends AsyncTask<Void, Void, List<CalendarDay>> {

		@Override
		protected List<CalendarDay> doInBackground(@NonNull Void... voids) {
			try {
				// An interrupt only logs and the load continues.
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			eventList = datasource.getAllEvnts();

			ArrayList<CalendarDay> dates = new ArrayList<>();

			if (eventList != null) {
				for (EventsBean event : eventList) {
					String eventDateText = event.getEvent_date();
					Date eventDate = null;
					SimpleDateFormat eventDateFormat = new SimpleDateFormat(
							"yyyy-MM-dd");

					try {
						eventDate = eventDateFormat
								.parse(eventDateText);
						dates.add(CalendarDay.from(DateToCalendar(eventDate)));
					} catch (Exception e) {
						e.printStackTrace();
					}

				}

			}
			return dates;
		}

		/**
		 * Builds a Calendar in the default time zone at the given instant.
		 */
		public Calendar DateToCalendar(Date date) {

			Calendar cal = Calendar.getInstance();
			cal.setTime(date);
			return cal;
		}

		@Override
		protected void onPostExecute(@NonNull List<CalendarDay> calendarDays) {
			super.onPostExecute(calendarDays);

			// Nothing is decorated once the activity is finishing.
			if (isFinishing()) {
				return;
			}

			widget.addDecorator(
					new EventDecorator(getResources().getColor(R.color.grey4), calendarDays)
			);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Flurry is set up and an analytics session started on each start; onStop ends the
		// session.
		FlurryAgent.init(getApplicationContext(),
				ApplicationConstants.FlurryProjectkey);
		Analytics.startSession(this);
		FlurryAgent.logEvent("CHANGED_NOTIFICATIONS_STATUS");
	}

	@Override
	protected void onStop() {
		super.onStop();
		Analytics.stopSession(this);
		FlurryAgent.logEvent("CHANGED_NOTIFICATIONS_STATUS");
	}

	/**
	 * Shown by CancelAndScheduleEventTask while notifications are rescheduled.
	 */
	private ProgressDialog mProgressDialog = null;

	private void showProgressDialog() {
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage(getString(R.string.dialog_loading));
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog.setCancelable(false);
		mProgressDialog.setIndeterminate(true);
		mProgressDialog.show();
	}

	/**
	 * showProgressDialog always makes the dialog indeterminate, so any dialog it shows passes this
	 * check.
	 */
	private void dismissProgressDialog() {
		if (mProgressDialog != null && mProgressDialog.isIndeterminate()) {
			mProgressDialog.dismiss();
		}
	}

	/**
	 * Handles "com.mitaria.advertisement" broadcasts: a successful purchase unregisters this
	 * receiver, hides the ads and confirms; a failure shows a toast and offers a retry.
	 */
	private BroadcastReceiver mAdvertisementUpdateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				Bundle data = intent.getExtras();
				mIsAppPurchased = data.getBoolean("purchase_successful", false);

				// Setting mIsAppPurchased to true here also stops onDestroy from unregistering
				// this receiver a second time.
				if (mIsAppPurchased) {
					unregisterReceiver();
					updateAddsOnUI();
					Toast.makeText(context,
							context.getString(R.string.in_app_purchase_successful),
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(context, context.getString(R.string.in_app_purchase_failed),
							Toast.LENGTH_SHORT).show();
					retryPopup();
				}
			}
		}
	};

	/**
	 * For LOCATION_TRACK this repeats the location branch of onCreate; grantResults is not
	 * examined, so setup runs whether or not access was granted.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		if (requestCode == LOCATION_TRACK) {
			mGPSTracker = new GPSTracker(getApplicationContext());
			ApplicationConstants.location_latitude = String
					.valueOf(mGPSTracker.getLatitude());
			ApplicationConstants.location_longitude = String
					.valueOf(mGPSTracker.getLongitude());

			SetCurrentDate();// setting current date to activity
			updateEventsOnCalendar();

			cal_month = (GregorianCalendar) GregorianCalendar.getInstance();
			cal_month_copy = (GregorianCalendar) cal_month.clone();

			mHideShowCalendar.setImageResource(R.drawable.ic_up_arrow);
			ll_sunrise = (LinearLayout) findViewById(R.id.ll_sunrise);
			ll_sunrise.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					displayContent(1);
				}
			});
			ll_sunset = (LinearLayout) findViewById(R.id.ll_sunset);
			ll_sunset.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					displayContent(2);
				}
			});
			ll_moonrise = (LinearLayout) findViewById(R.id.ll_moonrise);
			ll_moonrise.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					displayContent(3);
				}
			});
			initializeUI();
		}
	}

	/**
	 * When the in-app helper is missing the method returns before any branch below and without
	 * calling super.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (InAppUtils.getInstance(this).getHelper() == null)
			return;

		// Purchase result: logged in analytics, and on success reported through updateOnServer.
		if (ApplicationConstants.ITEM_SKU_RESULT_CODE == requestCode) {
			if (Activity.RESULT_OK == resultCode) {
				// purchase success
				CommonUtility.sendEvent(mTracker, "AD Purchase",
						ApplicationConstants.ACTION_CLICK,
						"ADPurchase_Successful");
				InAppUtils.updateOnServer();
			} else {
				// purchase fail or user cancel
				CommonUtility.sendEvent(mTracker, "AD Purchase",
						ApplicationConstants.ACTION_CLICK, "ADPurchase_Failure");
			}
			return;
		}else if(ApplicationConstants.CALENDER_UPDATE_RESULT_CODE == requestCode){
			refreshUI();
			return;
		} else if (requestCode == REQUEST_CODE_PREFERENCE_LIST) {
			if (resultCode == RESULT_OK) {
				if (data != null) {
					Bundle args = data.getExtras();
					if (args != null) {
						ArrayList<String> prefNames = new ArrayList<String>();
						CharSequence month = android.text.format.DateFormat
								.format("MM", cal_month);
						CharSequence selectedYear = android.text.format.DateFormat
								.format("yyyy", cal_month);

						if (month.length() == 1) {
							month = "0" + month;
						}
						String noEventsName = null;
						if (args.containsKey("followed_deity")) {
							int[] deityIds = (int[]) args
									.get("followed_deity");

							for (int i = 0; i < deityIds.length; i++) {
								noEventsName = datasource
										.getPrefNameNoEventsForMonth(
												selectedYear + "-" + month,
												1, deityIds[i]);
								if (!TextUtils.isEmpty(noEventsName))
									prefNames.add(noEventsName);
							}
						}

						if (args.containsKey("followed_community")) {
							int[] communityIds = (int[]) args
									.get("followed_community");

							for (int i = 0; i < communityIds.length; i++) {
								noEventsName = datasource
										.getPrefNameNoEventsForMonth(
												selectedYear + "-" + month,
												2, communityIds[i]);
								if (!TextUtils.isEmpty(noEventsName))
									prefNames.add(noEventsName);

							}
						}

						if (prefNames.size() > 0) {
							mNoEventsLayout.setVisibility(View.VISIBLE);
							TextView prefLabel = (TextView) findViewById(R.id.pref_names);
							int size = prefNames.size();
							StringBuilder prefString = new StringBuilder();
							prefString.append("For ");
							int index = 0;
							// Names are joined with commas and a final "and": ["A","B","C"] gives
							// "For A, B and C", and ["A","B"] gives "For A and B".
							if (size == 1) {
								prefString.append(prefNames.get(0));
							} else {
								for (String prefName : prefNames) {
									if (index == size - 1)
										prefString.append(" and ");
									prefString.append(prefName);
									if (++index < size - 1)
										prefString.append(", ");
								}
							}
							prefLabel.setText(prefString.toString());
							SavePreferences
									.updateNoEventsBar(CalenderActivity.this,
											true);
							// The old alarm is cancelled first so only one bar alarm is pending.
							cancelTimerForNoEventsBar();
							setTimerForNoEventsBar();
						} else {
							mNoEventsLayout.setVisibility(View.GONE);
						}
					}

				}
				updatedList();

			} else if (resultCode == RESULT_CANCELED) {
				updatedList();
			}
		} else if (REQUEST_CODE_DIALOG == requestCode) {

			if (resultCode == RESULT_OK) {
				// The exit confirmation returned yes, so the activity finishes and the process
				// exits.
				finish();
				System.exit(0);
			}
		}else if (requestCode == LOCATION_TRACK) {
			mGPSTracker = new GPSTracker(getApplicationContext());
			ApplicationConstants.location_latitude = String
					.valueOf(mGPSTracker.getLatitude());
			ApplicationConstants.location_longitude = String
					.valueOf(mGPSTracker.getLongitude());

			SetCurrentDate();// setting current date to activity
			sunrise_settimes(ApplicationConstants.current_year,
					ApplicationConstants.current_month,
					ApplicationConstants.current_day);
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Reloads the list and maps for the month in cal_month, then re-marks event days on the
	 * calendar.
	 */
	private void updatedList() {

		CharSequence month = android.text.format.DateFormat.format("MM",
				cal_month);
		CharSequence selectedYear = android.text.format.DateFormat.format(
				"yyyy", cal_month);

		if (month.length() == 1) {
			month = "0" + month;
		}

		getEventsForMonth(selectedYear.toString(), month.toString());

		refreshCalendar();

	}

	/**
	 * Needs mGPSTracker to be set. With no location all three times show "-". Otherwise sunrise
	 * and sunset come from an AstronomicalCalendar at the tracker's position in the default time
	 * zone, formatted as "hh:mm a", and moonrise from moonRiseTime.
	 */
	public void sunrise_settimes(String year, String month, String day) {
		String result = null;

		if (!mGPSTracker.canGetLocation()) {
			sunriseTime.setText("-");
			sunsetTime.setText("-");
			moonriseTime.setText("-");

		} else {
			GeoLocation geoLocation = new GeoLocation();
			geoLocation.setLatitude(mGPSTracker.getLatitude());
			geoLocation.setLongitude(mGPSTracker.getLongitude());
			geoLocation.setTimeZone(TimeZone.getDefault());

			AstronomicalCalendar ac = new AstronomicalCalendar(geoLocation);

			// The month string may carry a leading zero; "04" parses to 4.
			ac.getCalendar().set(Calendar.YEAR, Integer.parseInt(year));
			// month is 1-based, Calendar.MONTH is 0-based
			ac.getCalendar().set(Calendar.MONTH, Integer.parseInt(month) - 1);
			ac.getCalendar().set(Calendar.DATE, Integer.parseInt(day));

			SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a");

			Date sunrise = ac.getSunrise();
			Date sunset = ac.getSunset();

			result = sdf.format(sunrise);
			sunriseTime.setText(result);
			result = sdf.format(sunset);
			sunsetTime.setText(result);

			String moonriseTimeStr = null;

			moonriseTimeStr = moonRiseTime(Integer.parseInt(year),
					Integer.parseInt(month), Integer.parseInt(day));
			moonriseTime.setText(moonriseTimeStr);

		}

	}

	/**
	 * Passes the absolute latitude and longitude to getMoonRiseString, so for example a longitude
	 * of -73.9 becomes 73.9. A result other than "None" is read as "HH:mm" and shown as "hh:mm a",
	 * for example "18:05" becomes "06:05 PM"; "None" gives "  -".
	 */
	String moonRiseTime(int year, int month, int day) {

		float longitudeF = (float) mGPSTracker.getLongitude();
		float latitudeF = (float) mGPSTracker.getLatitude();
		if (longitudeF < 0)
			longitudeF = -longitudeF;
		double latitude = latitudeF < 0 ? -latitudeF : latitudeF;
		Math.floor(latitude);
		double longitude = longitudeF;
		Math.floor(longitude);

		Calendar calendar = Calendar.getInstance();
		calendar.set(year, month - 1, day, +2, 00);
		Date calDate = calendar.getTime();

		DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.FULL);
		TimeZone timeZone = TimeZone.getDefault();

		DecimalFormat formatter = new DecimalFormat("+#.#");
		String outPutStr = getMoonRiseString(latitude, longitude, year,
				month, day);
		
		String timeStr = null;
		
		if (!"None".equals(outPutStr)) {

			String offset = getCurrentTimezoneOffset();
			SimpleDateFormat parseFormat = new SimpleDateFormat("HH:mm");
			SimpleDateFormat displayFormat = new SimpleDateFormat("hh:mm a");
			Date date = null;
			try {
				date = parseFormat.parse(outPutStr);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			timeStr = displayFormat.format(date);

		}else{
			
			timeStr = "  -";
		}
		
		return timeStr;
	}

	/**
	 * Returns the moonrise as text without seconds, or the exception's message when
	 * MoonTimesException is thrown; moonRiseTime treats the text "None" as no moonrise.
	 */
	String getMoonRiseString(double latitude, double longitude, int year, int month, int day) {
		try {
			return MoonPosition.getMoonriseTimeLocal(latitude, longitude, year, month, day).toStringNoSec();
		} catch (MoonTimesException mte) {
			return mte.getMessage();
		}

	}

	/**
	 * Formats the default zone's current UTC offset: 19800000 ms gives hours 5 and minutes 30, so
	 * "+05:30"; -16200000 ms gives "-04:30", since the abs calls drop the sign from both parts.
	 */
	public static String getCurrentTimezoneOffset() {

		TimeZone tz = TimeZone.getDefault();
		int milliDiff = tz.getOffset(GregorianCalendar.getInstance(tz).getTimeInMillis());

		String signage = milliDiff >= 0 ? "+" : "-";
		int hours = Math.abs(milliDiff / 3600000);
		int mins = Math.abs(milliDiff / 60000 % 60);
		String offsetText = String.format("%02d:%02d", hours, mins);
		return signage + offsetText;
	}

	/**
	 * Formats today as "yyyy-MM-dd" and stores the zero-padded parts, for example "2017-04-09"
	 * gives day "09", month "04" and year "2017"; the date view shows 9 with its suffix from
	 * CalendarHelper.
	 */
	private void SetCurrentDate() {
		Calendar mCalendar = Calendar.getInstance();
		SimpleDateFormat currentDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		mSelectedMonth = mCalendar.getTime();
		String SystemDateInFormat = currentDateFormat.format(mCalendar
				.getTime());
		String[] dateparts = SystemDateInFormat.split("-");
		String date = dateparts[2];
		String monthname = dateparts[1];
		String yearname = dateparts[0];
		ApplicationConstants.current_day = date;
		ApplicationConstants.current_month = monthname;
		ApplicationConstants.current_year = yearname;

		CalendarHelper helper = new CalendarHelper();
		mSelectedDateView.setText(String.valueOf(Integer.parseInt(date)));
		mSelectedDateExtensionView.setText(helper.getDateExtension(Integer
				.parseInt(date)));
	}

	/**
	 * Reloads the list once when another screen set Constant.UPDATED_PREFERENCE, then clears it; a
	 * visible bar is rechecked against the stored flag, which may have been cleared meanwhile.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		if (Constant.UPDATED_PREFERENCE) {
			updatedList();
			Constant.UPDATED_PREFERENCE = false;
		}

		if (mNoEventsLayout.getVisibility() == View.VISIBLE) {

			if (SavePreferences.showNoEventsBar(CalenderActivity.this)) {
				mNoEventsLayout.setVisibility(View.VISIBLE);
			} else {
				mNoEventsLayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Shows or hides the no-events bar from the stored flag; called by the no-events bar broadcast
	 * receiver.
	 */
	private void refreshNoEventsBar() {
		if (SavePreferences.showNoEventsBar(CalenderActivity.this)) {
			mNoEventsLayout.setVisibility(View.VISIBLE);
		} else {
			mNoEventsLayout.setVisibility(View.GONE);
		}
	}

	/** Show Confirmation Dialog, before exiting from the application */
	private void showConfirmationDialog() {
		// The answer comes back to onActivityResult as REQUEST_CODE_DIALOG.
		Intent dialogIntent = new Intent(CalenderActivity.this,
				CustomDialogActivity.class);
		dialogIntent.putExtra("message",
				getString(R.string.reminder_exit_msg));
		dialogIntent.putExtra("option1",
				getString(R.string.no));
		dialogIntent.putExtra("option2",
				getString(R.string.yes));
		dialogIntent.putExtra("dialog_type", CustomDialogActivity.EXTRA_DIALOG_EXIT_APP);
		startActivityForResult(dialogIntent, REQUEST_CODE_DIALOG);
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open drawer; only a closed drawer leads to the exit confirmation.
		if (mNavigationDrawerFragment != null
				&& mNavigationDrawerFragment.isDrawerOpen()) {
			mNavigationDrawerFragment.closeDrawer();
		} else {
			showConfirmationDialog();
		}
	}

	@Override
	public void onNavigationDrawerItemSelected(int position) {
		displayView(position);
	}

	/**
	 * Maps a drawer position to its screen, logging each choice except export. The D&C item
	 * expects a result under REQUEST_CODE_PREFERENCE_LIST; rate and contact also set both reminder
	 * flags to true in the default preferences.
	 */
	private void displayView(int position) {
		Intent intent;
		switch (position) {
			case INDEX_VIEW_ALL_REMINDERS:

				CommonUtility.sendEvent(mTracker, "Menu",
						ApplicationConstants.ACTION_SELECT, "Menu_Reminders");
				startActivity(new Intent(this, RemindersListActivity.class));
				break;

			case INDEX_D_AND_C:
				CommonUtility.sendEvent(mTracker, "Menu",
						ApplicationConstants.ACTION_SELECT, "Menu_D&C");
				startActivityForResult(new Intent(this,
						PreferenceListActivity.class),
						REQUEST_CODE_PREFERENCE_LIST);
				break;
			case INDEX_NEAR_BY_TEMPLES:
				CommonUtility.sendEvent(mTracker, "Menu",
						ApplicationConstants.ACTION_SELECT, "Menu_NearTemples");
				intent = new Intent(CalenderActivity.this,
						TempleSearchActivity.class);
				// Clears activities above an existing temple search screen instead of stacking
				// another.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				break;
			case INDEX_NOTIFICATIONS:
				CommonUtility.sendEvent(mTracker, "Menu",
						ApplicationConstants.ACTION_SELECT,
						"Menu_Notification");
				startActivity(new Intent(this, NotificationListActivity.class));
				break;
			case INDEX_SHARE_APP:
				CommonUtility.sendEvent(mTracker, "Menu",
						ApplicationConstants.ACTION_SELECT, "Menu_ShareApp");
				Intent sendIntent = new Intent();
				sendIntent.setAction(Intent.ACTION_SEND);
				sendIntent.putExtra(
						Intent.EXTRA_TEXT,
						String.format(getString(R.string.share_app),
								ApplicationConstants.APPLICATION_URL));
				sendIntent.setType("text/plain");
				startActivity(sendIntent);
				break;
			case INDEX_RATE_APP:
				CommonUtility.sendEvent(mTracker, "Menu",
						ApplicationConstants.ACTION_SELECT, "Menu_RateApp");

				SharedPreferences.Editor editor = PreferenceManager
						.getDefaultSharedPreferences(CalenderActivity.this)
						.edit();
				editor.putBoolean("FIRSTREMINDER", true);
				editor.putBoolean("SECONDREMINDER", true);
				editor.commit();

				Uri uri = Uri.parse("market://details?id=" + getPackageName());
				Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
				FlurryAgent.logEvent("RATE_THIS_APP_OPENED");
				// Without an app for market links, the web address in APPLICATION_URL is opened
				// instead.
				try {
					startActivity(goToMarket);
				} catch (ActivityNotFoundException e) {
					startActivity(new Intent(Intent.ACTION_VIEW,
							Uri.parse(ApplicationConstants.APPLICATION_URL)));
				}
				break;
			case INDEX_FAQS:
				CommonUtility.sendEvent(mTracker, "Menu",
						ApplicationConstants.ACTION_SELECT, "Menu_FAQs");
				intent = new Intent(CalenderActivity.this,
						Infomation_Activity.class);
				intent.putExtra("view_layout", "FAQs");
				startActivity(intent);

				break;
			case INDEX_CONTACT_US:
				SharedPreferences.Editor editor1 = PreferenceManager
						.getDefaultSharedPreferences(CalenderActivity.this)
						.edit();
				editor1.putBoolean("FIRSTREMINDER", true);
				editor1.putBoolean("SECONDREMINDER", true);
				editor1.commit();

				CommonUtility.sendEvent(mTracker, "Menu",
						ApplicationConstants.ACTION_SELECT, "Menu_Feedback");
				startActivity(new Intent(this, ContactUsActivity.class));
				break;
			case INDEX_DECLARATIONS:
				CommonUtility.sendEvent(mTracker, "Menu",
						ApplicationConstants.ACTION_SELECT, "Menu_Disclaimer");
				intent = new Intent(CalenderActivity.this,
						Infomation_Activity.class);
				intent.putExtra("view_layout", "HELP");
				startActivity(intent);
				break;
			case INDEX_SETTINGS:
				CommonUtility.sendEvent(mTracker, "Menu",
						ApplicationConstants.ACTION_SELECT, "Settings");
				startActivity(new Intent(this, SettingsActivity.class));
				break;
			case INDEX_EXPORT:
				startActivity(new Intent(this, ExportICSActivity.class));
				break;
			default:
				break;

		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The menu and title are shown only while the drawer is closed.
		if (!mNavigationDrawerFragment.isDrawerOpen()) {
			// Only show items in the action bar relevant to this screen
			// if the drawer is not showing. Otherwise, let the drawer
			// decide what to show in the action bar.

			getMenuInflater().inflate(R.menu.menu_dash_board, menu);
			mTitle.setVisibility(View.VISIBLE);
			return true;
		}
		mTitle.setVisibility(View.GONE);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.action_search:
				CommonUtility.sendEvent(mTracker, "Home Page",
						ApplicationConstants.ACTION_CLICK, "Home_Search");
				startActivity(new Intent(getApplicationContext(),
						SearchActivity.class));
				break;
			// Opens the same preference screen as the drawer's D&C item, with the same request
			// code.
			case R.id.action_filter:
				CommonUtility.sendEvent(mTracker, "Home Page",
						ApplicationConstants.ACTION_CLICK, "Home_Filter");
				startActivityForResult(new Intent(this,
						PreferenceListActivity.class),
						REQUEST_CODE_PREFERENCE_LIST);
				break;
		}

		// Returns true for every item, handled or not.
		return true;
	}

	/**
	 * Local broadcast only, matching the unregisterReceiver call after a purchase and in
	 * onDestroy.
	 */
	private void registerReceiver() {
		// Listen for in-app purchase updates
		LocalBroadcastManager.getInstance(this).registerReceiver(
				mAdvertisementUpdateReceiver,
				new IntentFilter("com.mitaria.advertisement"));
	}

	private void registerNoEventsBarReceiver() {
		// Listen for no-events bar updates
		LocalBroadcastManager.getInstance(this).registerReceiver(
				mNoEventsBarUpdateReceiver,
				new IntentFilter("com.mitaria.noeventsbar"));
	}

	private void unregisterReceiver() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(
				mAdvertisementUpdateReceiver);
	}

	private void unregisterNoEventsBarReceiver() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(
				mNoEventsBarUpdateReceiver);
	}

	/**
	 * The advertisement receiver is unregistered only when not purchased, since a successful
	 * purchase already unregistered it.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (!mIsAppPurchased) {
			unregisterReceiver();
		}

		unregisterNoEventsBarReceiver();
	}

	/**
	 * Offered after a failed purchase; yes starts the in-app billing flow again.
	 */
	private void retryPopup() {
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
				CalenderActivity.this);
		builder.setTitle(getString(R.string.app_name));
		builder.setMessage(getString(R.string.retry))
				.setCancelable(false)
				.setPositiveButton(getString(R.string.yes),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {

								// Start In-App billing process
								InAppUtils.getInstance(CalenderActivity.this)
										.closeAds(CalenderActivity.this);

							}
						})
				.setNegativeButton(getString(R.string.no),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
		android.app.AlertDialog dialog = builder.create();
		dialog.show();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Records a screen view in Google Analytics on each resume.
		mTracker.setScreenName("Splash Screen");

		// Send a screen view.
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}

	/**
	 * Moves the single-day decorator, then scrolls the list to the first event of the picked day
	 * within mDatePositionMap, or shows a toast when that day has none. It then updates the date
	 * views and the times.
	 */
	@Override
	public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
		oneDayDecorator.setDate(date.getDate());
		widget.invalidateDecorators();

		int position = -1;
		int day = date.getDay();
		if (mDatePositionMap != null && mDatePositionMap.containsKey(day)) {
			position = mDatePositionMap.get(day);

			// The month-sync listener is off during the programmatic scroll and reinstalled right
			// after it.
			updateListScrollListener(false);
			smoothScrollToPositionFromTop(mEventsListView, position);
			mEventsListView.setSelection(position);
			updateListScrollListener(true);
		} else {
			Toast.makeText(CalenderActivity.this,
					getString(R.string.no_current_events),
					Toast.LENGTH_SHORT).show();
		}

		CalendarHelper helper = new CalendarHelper();
		mSelectedDateView.setText(String.valueOf(day));
		mSelectedDateExtensionView.setText(helper.getDateExtension(day));
		CharSequence selectedMonth = android.text.format.DateFormat
				.format("MM", date.getDate());

		// day is reused for the month number here, for example "04" becomes 4, and a 0 becomes 1.
		day = (Integer.parseInt(selectedMonth.toString()));
		if (day == 0) {
			day = 1;
		}

		// The year comes from cal_month, which onMonthChanged keeps on the shown month.
		sunrise_settimes(String.valueOf(cal_month.get(Calendar.YEAR)), String
				.valueOf(day), String.valueOf(date.getDay()));
	}

	/**
	 * Sets the title and cal_month, re-maps and scrolls the list (forced unless the scroll
	 * listener caused the change), selects today in the current month or else the 1st, recomputes
	 * the times, updates the no-events bar and records the month. The month-sync listener is off
	 * until a second after the change.
	 */
	@Override
	public void onMonthChanged(MaterialCalendarView widget, CalendarDay date) {
		updateListScrollListener(false);
		String monthTitle = android.text.format.DateFormat.format("MMMM yyyy",
				date.getDate()).toString();
		mTitle.setText(monthTitle);
		String selectedMonth = android.text.format.DateFormat.format("MM",
				date.getDate()).toString();
		// Strips a leading zero, for example "04" becomes "4", to match the month keys.
		if (selectedMonth.startsWith("0")) {
			selectedMonth = selectedMonth.substring(1);
		}

		String selectedYear = android.text.format.DateFormat.format("yyyy",
				date.getDate()).toString();
		// selectedMonth is 1-based, Calendar.MONTH is 0-based. The day is set to the 1st, so a
		// 31st does not roll into the month after a shorter one.
		cal_month.set(Integer.parseInt(selectedYear), Integer.parseInt(selectedMonth) - 1, 1);

		// A scroll-caused change keeps the list where the user is; any other change forces it to
		// the month's target row.
		if (mMonthChangeForScroll) {
			mMonthChangeForScroll = false;
			updateMapping(selectedMonth, selectedYear, false);
		} else {
			updateMapping(selectedMonth, selectedYear, true);
		}

		mMonthNameView.setText(String.format(
				getString(R.string.label_events), monthTitle));

		CharSequence selectedDate = ApplicationConstants.current_day;

		CalendarHelper helper = new CalendarHelper();
		// Update the start date to current date, in case month
		// matches else set it to first day of month as an alternative
		if ((ApplicationConstants.current_year.equals(selectedYear)) &&
				(ApplicationConstants.current_month.startsWith("0") ? (ApplicationConstants.current_month.substring(1)) : ApplicationConstants.current_month)
						.equals(selectedMonth)) {
			selectedDate = ApplicationConstants.current_day;
		} else {
			selectedDate = String.valueOf(1);
		}

		mSelectedDateView.setText(String.valueOf(Integer.parseInt(selectedDate.toString())));
		mSelectedDateExtensionView.setText(helper.getDateExtension(Integer
				.parseInt(selectedDate.toString())));

		// Builds, for example, "2017-04-09" for the current month or "2017-05-1" for another
		// month, parsed back into a date to select.
		String selectedDateText = android.text.format.DateFormat.format("yyyy", date.getDate()) + "-"
				+ android.text.format.DateFormat.format("MM", date.getDate()).toString() + "-" + selectedDate;
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		try {
			widget.setSelectedDate(formatter.parse(selectedDateText));
			widget.invalidateDecorators();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		sunrise_settimes(String.valueOf(cal_month.get(Calendar.YEAR)),
				selectedMonth, selectedDate.toString());

		// cal_temp is the month before the previously shown one; the January branch steps back to
		// December 1 of the prior year.
		GregorianCalendar cal_temp = (GregorianCalendar) GregorianCalendar
				.getInstance();
		cal_temp.setTime(this.mSelectedMonth);
		if (cal_temp.get(GregorianCalendar.MONTH) == cal_temp
				.getActualMinimum(GregorianCalendar.MONTH)) {
			cal_temp.set((cal_temp.get(GregorianCalendar.YEAR) - 1),
					cal_temp.getActualMaximum(GregorianCalendar.MONTH), 1);
		} else {
			cal_temp.set(GregorianCalendar.MONTH, cal_temp
					.get(GregorianCalendar.MONTH) - 1);
		}


		CharSequence currentMonth = android.text.format.DateFormat
				.format("MM yyyy", date.getDate());

		CharSequence lastMonth = android.text.format.DateFormat
				.format("MM yyyy", cal_temp);

		// Stepping back exactly one month, for example from April 2017 to March 2017, cancels and
		// hides the bar; any other change looks up the bar for the new month.
		if (!currentMonth.toString().equals(lastMonth.toString())) {
			updateNoEventsBarForMonth(android.text.format.DateFormat.format("MM", date.getDate()).toString(), selectedYear);
		} else {
			cancelTimerForNoEventsBar();
			mNoEventsLayout.setVisibility(View.GONE);
		}

		this.mSelectedMonth = date.getDate();

		// The month the calendar now shows, in the map's "4-2017" form.
		mCurrentMonth = selectedMonth + "-" + selectedYear;

		// Re-installing a second later means scroll events from the programmatic scroll started by
		// updateMapping do not reach the month-sync listener.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				updateListScrollListener(true);
			}
		}, 1000);
	}

	/**
	 * Cancels any pending bar alarm, then collects the names of followed deities (type 1) and
	 * communities (type 2) with no events in the month keyed "yyyy-MM", with month given as two
	 * digits such as "04". With names, it shows the joined list, stores the bar flag and starts a
	 * new alarm; with none, the bar's visibility is left as it is.
	 */
	private void updateNoEventsBarForMonth(String month, String selectedYear) {
		cancelTimerForNoEventsBar();

		ArrayList<String> prefNames = new ArrayList<String>();
		ArrayList<Integer> prefIds = datasource.getAllFollowedIds(1);
		if (prefIds.size() > 0) {
			String noEventsName = null;
			for (Integer prefId : prefIds) {
				noEventsName = datasource.getPrefNameNoEventsForMonth(
						selectedYear + "-" + month, 1, prefId);
				if (!TextUtils.isEmpty(noEventsName))
					prefNames.add(noEventsName);

			}
		}
		prefIds = datasource.getAllFollowedIds(2);
		if (prefIds.size() > 0) {
			String noEventsName = null;
			for (Integer prefId : prefIds) {
				noEventsName = datasource.getPrefNameNoEventsForMonth(
						selectedYear + "-" + month, 2, prefId);
				if (!TextUtils.isEmpty(noEventsName))
					prefNames.add(noEventsName);

			}
		}


		if (prefNames.size() > 0) {
			mNoEventsLayout.setVisibility(View.VISIBLE);
			TextView prefLabel = (TextView) findViewById(R.id.pref_names);
			int size = prefNames.size();
			StringBuilder prefString = new StringBuilder();
			prefString.append("For ");
			int index = 0;
			if (size == 1) {
				prefString.append(prefNames.get(0));
			} else {
				// Joined the same way as in onActivityResult: ["A","B","C"] gives "For A, B and
				// C".
				for (String prefName : prefNames) {
					if (index == size - 1)
						prefString.append(" and ");
					prefString.append(prefName);
					if (++index < size - 1)
						prefString.append(", ");
				}
			}
			prefLabel.setText(prefString.toString());
			SavePreferences
					.updateNoEventsBar(CalenderActivity.this,
							true);
			setTimerForNoEventsBar();
		}
	}

	/**
	 * The alarm request code is taken once from the shared notification counter and reused, so
	 * later calls replace the same pending broadcast; the alarm fires 8 seconds from now to
	 * NoEventsReminderReceiver.
	 */
	private void setTimerForNoEventsBar() {
		if (mAlarmManager == null)
			mAlarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);

		Intent intent;
		if (ApplicationConstants.noEventsBarAlarmId == -1) {
			ApplicationConstants.noEventsBarAlarmId = ApplicationConstants.notification++;
		}

		int requestCode = ApplicationConstants.noEventsBarAlarmId;
		intent = new Intent(CalenderActivity.this,
				NoEventsReminderReceiver.class);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(this,
				requestCode, intent, 0);

		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		calendar.add(Calendar.SECOND, 8);

		mAlarmManager.set(AlarmManager.RTC_WAKEUP,
				calendar.getTimeInMillis(), pendingIntent);
		startService(intent);
	}

	/**
	 * Scrolls the names strip back to its start, then cancels the pending broadcast by rebuilding
	 * it with the same request code and intent, and clears the stored bar flag.
	 */
	private void cancelTimerForNoEventsBar() {
		HorizontalScrollView horiScrollView = (HorizontalScrollView) findViewById(R.id.hori_scroll_pref_list);
		horiScrollView.scrollTo(0, 0);
		if (ApplicationConstants.noEventsBarAlarmId > 0) {
			((AlarmManager) getSystemService(ALARM_SERVICE)).cancel(PendingIntent.getBroadcast(this,
					ApplicationConstants.noEventsBarAlarmId, new Intent(this, NoEventsReminderReceiver.class), 0));
			SavePreferences.updateNoEventsBar(CalenderActivity.this, false);
		}
	}

	/**
	 * Handles "com.mitaria.noeventsbar" broadcasts by rereading the stored bar flag.
	 */
	private BroadcastReceiver mNoEventsBarUpdateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			refreshNoEventsBar();
		}
	};

	/**
	 * Re-marks event days and rebuilds the list, title and scroll position for the date stored in
	 * ApplicationConstants.
	 */
	private void refreshUI() {
		updateEventsOnCalendar();
		initializeUI();
	}

	/**
	 * Shows a blocking spinner, then in the background cancels event notifications for the given
	 * flag and/or reschedules all of them, and closes the spinner on the main thread, confirming
	 * with a toast when it rescheduled.
	 */
	class CancelAndScheduleEventTask extends
			AsyncTask<Void, Void, Void> {

		/**
		 * Defaults that the constructor always overwrites.
		 */
		boolean cancel = true;
		boolean schedule = true;
		int flag = 0;

		public CancelAndScheduleEventTask(boolean cancel, boolean schedule, int flag) {
			this.cancel = cancel;
			this.schedule = schedule;
			this.flag = flag;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			showProgressDialog();
		}

		@Override
		protected Void doInBackground(Void... params) {

			if (cancel)
				EventNotificationUtility
						.cancelEventNotification(
								CalenderActivity.this, flag);
			if (schedule)
				EventNotificationUtility.scheduler(CalenderActivity.this);

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			CalenderActivity.this.dismissProgressDialog();
			if (schedule)
				Toast.makeText(CalenderActivity.this,
						"Event notifications scheduled successfully!",
						Toast.LENGTH_SHORT).show();
		}

	}
}
