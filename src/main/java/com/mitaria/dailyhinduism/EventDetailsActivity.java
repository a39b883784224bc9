/*
 * Shows one calendar event in detail, with a banner image, date, follow button, reminder button,
 * share action and a pager of one or two tabs. RefreshScreen reads the "type_id" and "event_bean"
 * extras and decides the view type: 2 for a community event, 1 for a deity event, otherwise the
 * passed type, where 0 means a festival. A follow tap posts the toggled preference through
 * HttpPostUserPreferencesAsyncTask. Its callback, mPrefInterface, rewrites local preference, alarm
 * and event rows through DataHandler and then redraws the buttons and pager. Scroll offsets
 * reported by the tab fragments come back through onScrollChanged, which moves the header and tabs
 * and pushes the same offset to the other pages. Ads show only until an in-app purchase succeeds,
 * and a local broadcast receiver listens for that purchase.
 */
package com.mitaria.dailyhinduism;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.flurry.android.FlurryAgent;
import com.github.ksoichiro.android.observablescrollview.CacheFragmentStatePagerAdapter;
import com.github.ksoichiro.android.observablescrollview.ScrollUtils;
import com.github.ksoichiro.android.observablescrollview.Scrollable;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.mitaria.dailyhinduism.adapter.ShareAdapter;
import com.mitaria.dailyhinduism.beans.CommunityBean;
import com.mitaria.dailyhinduism.beans.DeityBean;
import com.mitaria.dailyhinduism.beans.EventsBean;
import com.mitaria.dailyhinduism.beans.ReminderBean;
import com.mitaria.dailyhinduism.customviews.SlidingTabLayout;
import com.mitaria.dailyhinduism.task.HttpPostUserPreferencesAsyncTask;
import com.mitaria.dailyhinduism.utils.Analytics;
import com.mitaria.dailyhinduism.utils.ApplicationConstants;
import com.mitaria.dailyhinduism.utils.CalendarHelper;
import com.mitaria.dailyhinduism.utils.CommonUtility;
import com.mitaria.dailyhinduism.utils.Constant;
import com.mitaria.dailyhinduism.utils.DataHandler;
import com.mitaria.dailyhinduism.utils.InAppUtils;
import com.mitaria.dailyhinduism.utils.NetworkUtility;
import com.mitaria.dailyhinduism.utils.SavePreferences;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/***
 * 
 * <p>
 * This activity is used to display the event detail information.
 * </p>
 */
public class EventDetailsActivity extends AppCompatActivity  {

	/** The Constant REQUEST_CODE_DETAILS_ACTIVITY. */
	public static int        REQUEST_CODE_DETAILS_ACTIVITY    =   99;
	private final String     TAG                              =   EventDetailsActivity.class.getSimpleName();
	final String			ACTIVITYTEXT = "AddReminder";
	
	/** The m selected event bean. */
	private EventsBean      mSelectedEventBean               =   null;
	
	/** The m deity bean. */
	private DeityBean       mDeityBean                       =   null;
	
	/** The m community bean. */
	private CommunityBean   mCommunityBean                   =   null;
	
	/** The m detailed view type. */
	private int             mDetailedViewType                =   -1;
	
	/** The is search mode. */
	private boolean         isSearchMode                     =   false;

	/** The back button. */
	ImageView               mBackButton;
	
	/** The search button. */
	ImageView               mSearchButton;
	
	/** The m ad view. */
	private AdView          mAdView;
	
	/** The m close add button. */
	private ImageView            mCloseAddButton;
	
	/** The follow button. */
	Button                  followButton;
	
	/** The m reminder button. */
	Button                  mReminderButton;
	
	/** The m data source. */
	private DataHandler     mDataSource;
	
	/** The mTracker. */
	private Tracker mTracker;
	
	/** The ritual layout. */
	LinearLayout            ritualLayout;
	
	/** The size. */
	int                     size                             =    (int) Math.ceil(Math.sqrt(MAX_WIDTH * MAX_HEIGHT));
	
	/** The aboutlayout. */
	LinearLayout            aboutLayout                      =    null;
	
	/** The m event bean. */
	EventsBean              mEventBean                       =    null;
	
	/**
	 * Filled only by code outside this class; the deity shown on this screen is held in
	 * mDeityBean.
	 */
	DeityBean               deitybean;
	
	/**
	 * Created in onCreate and fed every activity result that is neither a purchase result nor a
	 * reminder result, so the share dialog's callbacks fire.
	 */
	CallbackManager          callbackManager;
	
	/**
	 * Used by shareLink only when the chosen target's package name contains "facebook"; any other
	 * target gets a plain text intent.
	 */
	ShareDialog shareDialog;
	
	
	/** The m slding pane using library. */
	private SlidingTabLayout mSlidingTabLayout;
	
	
	/** The maximum width. */
	private static final int MAX_WIDTH 					= 1024;
	
	/** The maximum height. */
	private static final int MAX_HEIGHT 			= 768;
	
	
	/**
	 * Title for the single page of a festival (type 0) and for the second page of deity and
	 * community events, as chosen in getPageTitle.
	 */
	private static final CharSequence TAG_TAB_ABOUT = "About";
	
	/**
	 * Title of page 0 whenever the view type is not 0.
	 */
	private static final CharSequence TAG_TAB_RITUALS_AND_TRADITIONS = "Rituals and Traditions";
	
	private static final CharSequence TAG_TAB_EVENTS = "EVENTS";
	
	/** The m pager. */
	private ViewPager mPager;
	
	/** The m pager adapter. */
	private NavigationAdapter mPagerAdapter;
	
	/** The m flexible space height. */
	private int mFlexibleSpaceHeight;
	
	/** The m tab height. */
	private int mTabHeight;
	
	/** The m rituals fragment. */
	private DetailsRitualsNTraditionsFragment mRitualsFragment;
	
	/** The m about fragment. */
	private DetailsAboutFragment mAboutFragment;
	
	/**
	 * Permission flag to handle inapp purchase for AD removal .
	 */
	private boolean mIsAppPurchased          = false;
	
	/** The m preference status updated. */
	private boolean mPreferenceStatusUpdated = false;
	
	/** The m preference interface. */
	HttpPostUserPreferencesAsyncTask.IPreferenceUpdate mPrefInterface;
	
	/**
	 * Registered through LocalBroadcastManager only while no purchase is recorded, so it hears
	 * only in-process broadcasts with the ad action used in registerReceiver.
	 */
	private BroadcastReceiver     mAdvertisementUpdateReceiver      = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context,Intent intent)
		{
			if(intent != null)
			{
				// A broadcast without extras leaves extras null, and the next line then reads from
				// it.
				Bundle extras            =     intent.getExtras();				
				// A missing "purchase_successful" key reads as false, so such a broadcast is
				// treated as a failed purchase and leads to the retry popup.
				mIsAppPurchased          =     extras.getBoolean("purchase_successful",false);				
                if(mIsAppPurchased)
                {
                	// Unregisters at once on success; because mIsAppPurchased is now true,
                	// onDestroy skips a second unregister of the same receiver.
                	unregisterReceiver();                	
                	Toast.makeText(context, context.getString(R.string.in_app_purchase_successful), Toast.LENGTH_SHORT).show();
                }
                else
                {
                	Toast.makeText(context, context.getString(R.string.in_app_purchase_failed), Toast.LENGTH_SHORT).show();
                	// A failed purchase shows the toast and then offers to restart the ad-removal
                	// flow.
                	retryPopup();
                }
			}	
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

			// The layout must be inflated before any findViewById call below.
			setContentView(R.layout.activity_event_details_view);

		// RefreshScreen queries this data source, so it has to exist before that call.
		mDataSource = new DataHandler(this);

		// Both buttons are looked up before RefreshScreen because it changes their visibility and
		// state while sorting the event.
		followButton             =  (Button)findViewById(R.id.option);
		mReminderButton          =  (Button) findViewById(R.id.reminderbtn);
		
		// Stays disabled until updateReminderOnUI, run from initializeUI, decides from the event
		// date and follow state.
		mReminderButton.setEnabled(false);	
		
		//refresh the screen
		RefreshScreen();

		getWindow().setSoftInputMode(
		      WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// Obtain the shared Tracker instance.
		AnalyticsApplication application         =  (AnalyticsApplication)getApplication();
		// The tracker is read by every analytics call in this class, including the follow callback
		// and onResume.
		mTracker                                 =  application.getDefaultTracker();

		// onCreate sets this listener; updateFollowUnfollowOnUI later replaces it with an
		// identical one after each successful toggle.
		followButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (NetworkUtility.isNetworkAvailable(EventDetailsActivity.this)) {
					// The label comes from the follow state before the request is sent, and the
					// same label is logged twice: once alone and once with the event name under
					// the preference type key.
					String eventStatus =  (mSelectedEventBean.isActive()) ? "FOLLOWED" : "UNFOLLOWED";
					FlurryAgent.logEvent(eventStatus); 
				
					Map<String, String> eventDetails = new HashMap<String, String>();
					eventDetails.put(CommonUtility.getPreferenceType(EventDetailsActivity.this,mDetailedViewType), mSelectedEventBean.getEvent_Name());
					FlurryAgent.logEvent(eventStatus, eventDetails);
					// Sends the community id for type 2 and the deity id for every other type,
					// together with the requested new state (the inverse of isActive) and the view
					// type. mPrefInterface is read when the tap happens, so it is already set even
					// though it is assigned after this listener.
					new HttpPostUserPreferencesAsyncTask(EventDetailsActivity.this,
							                             mPrefInterface,
							                             (mDetailedViewType == 2) ? mSelectedEventBean.getEvent_communityid() : mSelectedEventBean.getEvent_deityid(),
							                             String.valueOf(!mSelectedEventBean.isActive()),
							                             String.valueOf(mDetailedViewType)).execute();
				} else {
					// Without a connection nothing is sent and the stored state is untouched.
					Toast.makeText(EventDetailsActivity.this, getString( R.string.error_no_network),Toast.LENGTH_SHORT).show();
				}
			}
		});

		mAdView            =    (AdView) findViewById( R.id.ad_view);
		mCloseAddButton    =    (ImageView) findViewById(R.id.closeAdv);
		
		// The ad view and close button must be found first, because both branches of
		// updateAddsOnUI change their visibility.
		updateAddsOnUI();
		
		// The saved purchase flag decides whether the receiver is needed; onDestroy uses the same
		// field to decide whether to unregister.
		mIsAppPurchased    = SavePreferences.getInAppMode(this);		
        if(!mIsAppPurchased){
		registerReceiver();
        }
		/****************************for facebook share********************************************/
		FacebookSdk.sdkInitialize(getApplicationContext());
		// The SDK is initialised before the callback manager and ShareDialog are created; all
		// three callbacks below only write a log line.
		callbackManager = CallbackManager.Factory.create();
		shareDialog = new ShareDialog(this);
	    shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
	        @Override
	        public void onSuccess(Sharer.Result result) {
	            Log.d("Facebook", "success");
	        }

	        @Override
	        public void onError(FacebookException error) {
	        	Log.d("Facebook", "error");
	        }
	        @Override
	        public void onCancel() {
	        	Log.d("Facebook", "cancel");
	        }
	        
	    });
		/****************************for facebook share ends*******************************************/
		
	    /***
	     * 
	     * <p>
		 * This class is used to get the user updated preference status.
		 * </p>
		 */
	    mPrefInterface = new HttpPostUserPreferencesAsyncTask.IPreferenceUpdate() {
			// Runs when the preference post finishes, with status telling whether the server
			// accepted it.
			@Override
			public void preferenceUpdated(boolean status) {
				// Set on success and failure alike; onBackPressed copies it into
				// Constant.UPDATED_PREFERENCE.
				mPreferenceStatusUpdated = true;
				
				// Fresh rows are loaded from the database, not the beans held in fields; for type
				// 0 both stay null.
				DeityBean deity             =    null;
				CommunityBean community  	=    null;
				
				if(mDetailedViewType == 1)
				{
                            	deity    =  mDataSource.getDeityById(mSelectedEventBean.getEvent_deityid()); 
				}
				else if(mDetailedViewType == 2)
				{
                             	community   =   mDataSource.getCommunityById(mSelectedEventBean.getEvent_communityid());
				}
				
				// On success the stored flag is inverted, for example a deity stored as "true"
				// becomes "false", and the event bean's isActive is flipped to match.
				if(status) {
					/*** For deity Details page we need to get deity prefence else community prefence*/
					boolean isPreferenceStatusOn = Boolean.parseBoolean( 
							                       (mDetailedViewType == 1) ? deity.getdeityIsActive() : community.getcommunityIsActive());					
					if (mDetailedViewType == 1) {
					      deity.setdeityIsActive(String.valueOf(!isPreferenceStatusOn));
					      CommonUtility.sendEvent(mTracker,"Diety Detail Page", ApplicationConstants.ACTION_CLICK,"DietyDetail_Follow");
					} else {
						  community.setcommunityIsActive(String.valueOf(!isPreferenceStatusOn));
						  CommonUtility.sendEvent(mTracker,"Community Detail Page", ApplicationConstants.ACTION_CLICK,"CommunityDetail_Follow");
					}

					mSelectedEventBean.setActive(!mSelectedEventBean.isActive());
					/*** For deity Details page we need to get deity id else get community id*/
					int eventId              =    Integer.parseInt( 
                                                  (mDetailedViewType == 1) ? deity.getdeityId() : community.getcommunityId());
					
					/*** For deity Details page we need to get deity prefence status else Community prefence status*/
					String prefStatus = (mDetailedViewType == 1) ? deity.getdeityIsActive() : community.getcommunityIsActive();										
					// Persists the new flag so the rest of the app sees the change.
					mDataSource.updatePreference( mDetailedViewType,eventId, prefStatus);

					/** Delete Reminder Logic if status is false (unfollow event)*/
					if (!Boolean.parseBoolean( (mDetailedViewType == 1) ? deity.getdeityIsActive(): community.getcommunityIsActive()))
					{
						// Each alarm tied to this deity or community is cancelled with the system,
						// and for a deity its auspicious-time alarm row is removed too; the
						// reminder rows are then deleted as one batch.
						ArrayList<Integer> alarmIdArray = mDataSource.getAlarmIdsForPreference(mDetailedViewType,eventId);
						if((alarmIdArray != null) && (alarmIdArray.size() > 0)){
							/*** Delete Notifications set based on this preference */
							for (int alarmId : alarmIdArray) {
								CommonUtility.removeReminder(EventDetailsActivity.this,alarmId);	
								
								/** Delete auspicious time alarm if status is false (unfollow deity)*/
								if(mDetailedViewType == 1){
									mDataSource.removeAuspiciousTimeAlarm(alarmId);
								} 					
							}
						   /** Delete Reminder for this preference status */
						   mDataSource.deleteAlarmsForPreference(mDetailedViewType,eventId);
						}
					     // logic to delete events based on community prefence status
						if(mDetailedViewType == 2) { 
							// Unfollowing a community also deletes its events and auspicious times
							// from the local store, which does not happen for a deity.
							mDataSource.deleteEventsForPreference(eventId);
							mDataSource.deleteAuspiciousTimeForPreference(String.valueOf(eventId));
						   }												
					}
					
					/* Change event preference status for all the events 
					 * in database associated with this deity */
					if (mDetailedViewType == 1) {
						// For a deity, each stored event of that deity takes the new status, and
						// the toast names the deity using the follow or unfollow success text.
						mDataSource.updateEventsStatusForDeity(String.valueOf(eventId),prefStatus);
						/*	Toast displays successful follow/unfollow message */
						int messageId;
						if (Boolean.parseBoolean(prefStatus)) {
							messageId = R.string.msg_follow_success;							
						} else {
							messageId = R.string.msg_unfollow_success;
						}
						Toast.makeText(EventDetailsActivity.this,String.format(getString(messageId),deity.getdeityName()),Toast.LENGTH_SHORT).show();							
					}

					// Order matters: updateFollowUnfollowOnUI disables the reminder button in both
					// branches, and updateReminderOnUI then sets its final state from the event
					// date and the new follow state before the pager is rebuilt.
					updateFollowUnfollowOnUI();
					updateReminderOnUI();
					updateListOnUI();					

				}
				else
				{
					// On failure the stored flag has not changed, so a row that is still active
					// means the failed action was an unfollow, and the message names that action.
					boolean isPreferenceStatusOn    =    Boolean.parseBoolean(
							                       (mDetailedViewType == 1) ? deity.getdeityIsActive() : community.getcommunityIsActive());
					String message                  =    String.format( getString( R.string.failed_follow_unfollow),
							                                            getString( (isPreferenceStatusOn) ? R.string.unfollow : R.string.follow));
					Toast.makeText(EventDetailsActivity.this,message,Toast.LENGTH_SHORT).show();
				}	
			}
		};

		mBackButton = (ImageView) findViewById(R.id.backButton);
		// setBackground on a View needs API 16 or later.
		mBackButton.setBackground(getResources().getDrawable(R.drawable.ic_action_back));		
		mBackButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();				
			}
		});
		mSearchButton              =     (ImageView) findViewById(R.id.btn_Search);
		// The search icon is shown on this screen and opens search through search(), which logs an
		// analytics event first.
		mSearchButton.setVisibility(View.VISIBLE);
		mSearchButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				search();

			}
		});		
		// Must run last: it reads mSelectedEventBean and mPager, both set by RefreshScreen, and
		// the reminder button.
		initializeUI();	
	}
	/***
	 * This function will be called to move to search page 
	 */
	public void search() {				
		// Only deity and community pages log a search event; festivals go straight to
		// SearchActivity.
		if (mDetailedViewType == 1) {
			CommonUtility.sendEvent(mTracker, "Diety Detail Page",ApplicationConstants.ACTION_SEARCH, "DietyDetail_Search");
		} else if (mDetailedViewType == 2) {
			CommonUtility.sendEvent(mTracker,"Community Detail Page", ApplicationConstants.ACTION_SEARCH,"CommunityDetail_Search");
		}		
		Intent intent = new Intent(EventDetailsActivity.this, SearchActivity.class);
		startActivity(intent);		
	}

	/*
	 *  Initialize UI
	 */
	public void initializeUI() {	
				
		ImageView imagebanner               =     (ImageView) findViewById(R.id.image);
		TextView titleTextView              =     (TextView) findViewById(R.id.textView1);
		Button shareButton                  =     (Button)   findViewById(R.id.sharebutton);
		

		//update date on UI
		updateDateOnUI();

		String eventImage                   =     mSelectedEventBean.getEvent_image();
		// The image path stored on the event is appended to the server base URL; Picasso scales
		// the image to the view and falls back to the default details drawable if loading fails.
		String imageUrl                     =     ApplicationConstants.server_url+ eventImage;
		try{
			Picasso.with(this).load(imageUrl).fit().error(R.drawable.details_view_default).into(imagebanner);
		}catch(Exception e){
			e.printStackTrace();
		}

		//set title
		titleTextView.setText(mSelectedEventBean.getEvent_Name());
		
		//Update UI
		switch (mDetailedViewType) {
		case 0:
			updateReminderOnUI();
			updateDateOnUI();
			break;
		case 1: 
			updateReminderOnUI();
			updateDateOnUI();
			break;
		case 2:
			updateReminderOnUI();
			updateDateOnUI();
			break;
		}		

		shareButton.setVisibility(View.VISIBLE);
		shareButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Logs the same category and label for every view type before building the share
				// message.
				CommonUtility.sendEvent(mTracker,"Diety Detail Page", ApplicationConstants.ACTION_CLICK,"CommunityDetail_Share");
				shareLink(mSelectedEventBean.getEvent_date(),mSelectedEventBean.getEvent_Name());
			}
		});

		mSlidingTabLayout = (SlidingTabLayout) findViewById(R.id.sliding_tabs);

		mSlidingTabLayout.setCustomTabView(R.layout.tabs_bg,android.R.id.text1);

		mSlidingTabLayout.setSelectedIndicatorColors(getResources().getColor(R.color.white));

		mSlidingTabLayout.setDistributeEvenly(true);

		// Setting custom tab view when Tab is been scrolled, to animate
		mSlidingTabLayout.setViewPager(mPager);

		
		// Waits for layout because translateTab reads the overlay's measured height, which is 0
		// before layout; scroll 0 puts the header and tabs at their resting positions.
		ScrollUtils.addOnGlobalLayoutListener(mSlidingTabLayout, new Runnable() {
			@Override
			public void run() {				
				translateTab(0, false);
			}
		});
	}

	/***
	 * <p>
	 * To check festival type event.
	 * </p>
	 * 
	 * @return the true or false
	 */
	private boolean isFestival()
	{
		// Type 0 is the festival view, the only type with a single pager page.
		return (mDetailedViewType == 0);
	}

	/**
	 * Update the event date on UI 
	 */
	private void updateDateOnUI(){
		// Hidden when there is no event; otherwise the event's date string is reformatted by
		// CalendarHelper for display.
		TextView titleTextView          =    (TextView) findViewById(R.id.tv_date);
		if (mSelectedEventBean == null) {
			titleTextView.setVisibility(View.GONE);
		} else {
			titleTextView.setVisibility(View.VISIBLE);
			CalendarHelper calendarHelper   =    new CalendarHelper();
			titleTextView.setText(calendarHelper.getGenericDateFormat(mSelectedEventBean.getEvent_date()));
		}
	}

	/**
	 * Method updates reminder button on UI 
	 */
	private void updateReminderOnUI(){
		mDataSource.getRemindersListForDate(mSelectedEventBean.getEvent_date(),mSelectedEventBean.getEvent_PKCalEvID());
		Date selectedDate                   =    null;
		Date currentDate                    =    null;
		// Event dates are parsed as "yyyy-MM-dd", giving midnight of that day in the default time
		// zone.
		SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd");
		try {
			selectedDate = dateFormatter.parse(mSelectedEventBean.getEvent_date());
			Date currentTime                =       new Date();
			String curTimeStr               =       dateFormatter.format(currentTime);
			currentDate                     =       dateFormatter.parse(curTimeStr);
			// Today's date is replaced with today at midnight from Calendar, so before() holds
			// only for days strictly earlier than today: an event dated yesterday disables the
			// button, while one dated today stays usable if followed.
			Calendar calendar 	            =       Calendar.getInstance();
			calendar.set(Calendar.HOUR_OF_DAY, 0);
			calendar.set(Calendar.MINUTE, 0);
			calendar.set(Calendar.SECOND, 0);
			calendar.set(Calendar.MILLISECOND, 0);
			currentDate                     =       calendar.getTime();
		} catch (Exception e) {
			e.printStackTrace();
		}


		if(selectedDate != null && selectedDate.before(currentDate)){
			mReminderButton.setEnabled(false);	
			mReminderButton.setBackground(getResources().getDrawable(R.drawable.ic_alam_inactive));
		}else{
			// A current or future event still gets the inactive alarm icon while it is not
			// followed.
			if(!mSelectedEventBean.isActive()){
				mReminderButton.setEnabled(false);	
				mReminderButton.setBackground(getResources().getDrawable(R.drawable.ic_alam_inactive));	
			}else{
				mReminderButton.setEnabled(true);
				mReminderButton.setBackground(getResources().getDrawable(R.drawable.ic_alam));
			}
			// A listener is attached only for non-past events, and the click re-checks isEnabled
			// so a disabled button never opens the reminder screen.
			mReminderButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if(mReminderButton.isEnabled()){
						CommonUtility.sendEvent(mTracker,"Diety Detail Page", ApplicationConstants.ACTION_CLICK,"DietyDetail_SetReminder");
						addReminder();
					}
				}
			});
		}		
	}
	
	/***
	 * Update the auspicious time on Rituals and traditions UI
	 */
	private void updateAuspiciousTimeOnUI(){
		// Needs mRitualsFragment to exist already; it is created either by the adapter's
		// createItem or by updateListOnUI.
		mRitualsFragment.updateAuspiciousLayout();
	}
	
	/**
	 * Update the event information on UI including description, rituals and traditions
	 * if available 
	 */
	private void updateListOnUI(){
		/*** Rituals & Traditions are shown together in one screen */
		if(mRitualsFragment == null) {
			// The rituals fragment is reused if present and given the current event bean, so its
			// content reflects the new follow state.
			mRitualsFragment = new DetailsRitualsNTraditionsFragment();
		}
		mRitualsFragment.setContent( true, mSelectedEventBean,mTracker);
		
		// A new adapter replaces the old one and the tabs are bound again, which makes the pager
		// create its pages afresh.
		mPagerAdapter = new NavigationAdapter(getSupportFragmentManager());
		mPager = (ViewPager) findViewById(R.id.pager);
		mPager.setAdapter(mPagerAdapter);
		mFlexibleSpaceHeight = getResources().getDimensionPixelSize(R.dimen.flexible_space_image_height);
		mTabHeight = getResources().getDimensionPixelSize(R.dimen.titleimageHight);
		mPager.setCurrentItem(0);
		
		mSlidingTabLayout = (SlidingTabLayout) findViewById(R.id.sliding_tabs);
		
		mSlidingTabLayout.setCustomTabView(R.layout.tabs_bg,android.R.id.text1);

		mSlidingTabLayout.setSelectedIndicatorColors(getResources().getColor(R.color.white));

		mSlidingTabLayout.setDistributeEvenly(true);

		// Setting custom tab view when Tab is been scrolled, to animate
		mSlidingTabLayout.setViewPager(mPager);	
	}

	@Override
	public void onBackPressed() {

		// When opened from the search screen, go back to the search screen.
		if (Constant.LAST_ACTIVITY == "SearchScreen") {
			Constant.LAST_ACTIVITY = "EventDetailScreen";
			Intent intent = new Intent(getApplicationContext(),SearchActivity.class);		
			startActivity(intent);
		}
		
		// Tells the caller, through a static flag, whether any follow request completed while this
		// screen was open.
		if(mPreferenceStatusUpdated)
		   Constant.UPDATED_PREFERENCE = true;
		else
			Constant.UPDATED_PREFERENCE = false;
		super.onBackPressed();
	}


	/**
	 * Method initiates intent to add a new reminder.
	 */
	public void addReminder() {
		// Copies the event's id, name, date and image into a new reminder bean; Integer.parseInt
		// on the deity id throws NumberFormatException if that id is not numeric.
		ReminderBean reminderBean = new ReminderBean();
		reminderBean.set_event_id(mSelectedEventBean.getEvent_PKCalEvID());
		reminderBean.setEvent_name(mSelectedEventBean.getEvent_Name());		
		reminderBean.setReminder_date(mSelectedEventBean.getEvent_date());
		reminderBean.setReminder_event_date(mSelectedEventBean.getEvent_date());
		reminderBean.set_event_id(mSelectedEventBean.getEvent_PKCalEvID());
		reminderBean.setDeity_id(Integer.parseInt(mSelectedEventBean.getEvent_deityid()));
		reminderBean.setEventImageUrl(mSelectedEventBean.getEvent_image());
		Intent intent = new Intent(this, AddReminderActivity.class);
		intent.putExtra(AddReminderActivity.EXTRA_MAIN_REMINDER_BEAN,reminderBean);
		// The result returns to onActivityResult with this request code, where it may refresh the
		// auspicious-time section and trigger the feedback prompt.
		startActivityForResult(intent, REQUEST_CODE_DETAILS_ACTIVITY);
	}	
	
	/**
	 * Method initiates intent to add a new reminder for auspicious times.
	 */
	public void addAuspiciousTime() {
		// Unlike addReminder, this sends the bean under EXTRA_REMINDER_BEAN with mode 2 and sets
		// neither the event date field nor the image.
		ReminderBean reminderBean = new ReminderBean();
		reminderBean.set_event_id(mSelectedEventBean.getEvent_PKCalEvID());
		reminderBean.setEvent_name(mSelectedEventBean.getEvent_Name());		
		reminderBean.setReminder_date(mSelectedEventBean.getEvent_date());
		reminderBean.set_event_id(mSelectedEventBean.getEvent_PKCalEvID());
		reminderBean.setDeity_id(Integer.parseInt(mSelectedEventBean.getEvent_deityid()));
		
		Intent intent = new Intent(this, AddReminderActivity.class);
		intent.putExtra(AddReminderActivity.EXTRA_REMINDER_BEAN,reminderBean);		
		intent.putExtra(AddReminderActivity.EXTRA_REMINDER_MODE,2);
		startActivityForResult(intent, REQUEST_CODE_DETAILS_ACTIVITY);
	}
	
	/***
	 * Method to share event and get user to choose apps to share it.
	 */
	public void shareLink(String date,String festivalName){
		CalendarHelper calendarHelper            =  new CalendarHelper();
		String eventDate                         =  "";
		// An empty or null date leaves eventDate as an empty string instead of calling the
		// formatter.
		if(!TextUtils.isEmpty(date)){
			eventDate                            =  calendarHelper.getDateToDisplayOnUI(date);
		}
		String shareMessage                      = null;
		// Festivals share a message that includes the date; deity and community pages share one
		// with only the name and the app link.
		if(mDetailedViewType == 0)
			shareMessage                         =  String.format( getString(R.string.event_share_msg), eventDate,festivalName,ApplicationConstants.APPLICATION_URL);
		else
			shareMessage                         =  String.format( getString(R.string.preference_share_msg),festivalName,ApplicationConstants.APPLICATION_URL);
		
		// Only the festival message has its "\n" characters turned into the platform line
		// separator.
		final String finalShareMessage = (mDetailedViewType == 0) ?                                 
				  shareMessage.replace("\n", System.getProperty("line.separator")) : shareMessage;

		// Builds a plain-text send intent only to ask the package manager which activities can
		// handle it; the list fills a custom dialog instead of the system chooser.
		Intent intent                            =  new Intent();
		intent.setAction(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getText(R.string.app_name));
		intent.putExtra(Intent.EXTRA_TEXT, finalShareMessage);                  
		List<ResolveInfo> resInfos               =  new ArrayList<ResolveInfo>();
		resInfos.addAll(getPackageManager().queryIntentActivities(intent, 0));

		LayoutInflater inflater      		 =  LayoutInflater.from(EventDetailsActivity.this);
		View convertView                     =  inflater.inflate(R.layout.custom_share_list_white, null, false);
		final ListView listView              =  (ListView) convertView.findViewById(R.id.custom_share_list_view);
		final AlertDialog  dialog			 = new AlertDialog.Builder(EventDetailsActivity.this).create();
		dialog.setView(convertView);
		final ShareAdapter adapter           =  new ShareAdapter(EventDetailsActivity.this, resInfos.toArray());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				ResolveInfo resolveInfo          =  (ResolveInfo) adapter.getItem(position);
				// Targets whose package name contains "facebook" receive link content through
				// ShareDialog, carrying the message as description and the app URL as link.
				if (resolveInfo.activityInfo.packageName.contains("facebook")) {
					ShareLinkContent content     =  new ShareLinkContent.Builder()
					.setContentTitle("Daily Hinduism")
					.setContentDescription(finalShareMessage)
					.setContentUrl(Uri.parse(ApplicationConstants.APPLICATION_URL))
					.build();
					shareDialog.show(content);
					dialog.dismiss();
				} else {
					// Every other target gets an explicit send intent aimed at the chosen
					// activity, with the same subject and text.
					Intent sendIntent                      =     new Intent(Intent.ACTION_SEND);
					sendIntent.setType("text/plain");
					sendIntent.setClassName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name);
					sendIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getText(R.string.app_name));
					sendIntent.putExtra(Intent.EXTRA_TEXT, finalShareMessage);
					startActivity(sendIntent);
					dialog.dismiss();
				}
			}

		});			

		dialog.show();
	}
	

	/**
	 * Three kinds of result meet here: in-app purchase, reminder screen and the share SDK.
	 */
	@Override
	protected void onActivityResult( int requestCode,int resultCode,	Intent data) {
		/** getHelper() can be null, nothing to handle then **/
		if (InAppUtils.getInstance(this).getHelper() == null)
			return;
		// Purchase results only log success or failure; a success also reports the purchase
		// through InAppUtils.updateOnServer.
		if (ApplicationConstants.ITEM_SKU_RESULT_CODE == requestCode) {
			if (Activity.RESULT_OK == resultCode) {
				CommonUtility.sendEvent(mTracker, "AD Purchase", ApplicationConstants.ACTION_CLICK,	"ADPurchase_Successful");
				InAppUtils.updateOnServer();
			}
			else
			{ CommonUtility.sendEvent(mTracker, "AD Purchase",ApplicationConstants.ACTION_CLICK,	"ADPurchase_Failure");}

		}
		else
		{
			super.onActivityResult(requestCode, resultCode, data);

			if(requestCode == REQUEST_CODE_DETAILS_ACTIVITY){
				// FIRSTREMINDER is set once the user picks rate or feedback in
				// firstTimeFeedbackDialog; SECONDREMINDER is set after the first prompt is shown.
				SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
				Boolean firstTimereminder = pref.getBoolean("FIRSTREMINDER", false);
				Boolean secondTimereminder = pref.getBoolean("SECONDREMINDER", false);



				// A saved reminder refreshes the auspicious-time section of the rituals fragment
				// before the feedback rules are checked.
				if(resultCode == Activity.RESULT_OK){
					//Update UI
					updateAuspiciousTimeOnUI();
					// First prompt: shown only while neither flag is set and reminderCount is 0.
					// Later prompt: shown when the user has not rated and reminderCount is 3,
					// which is then reset to 0.
					if (firstTimereminder == false && secondTimereminder == false && ApplicationConstants.reminderCount == 0){
						firstTimeFeedbackDialog();
						SharedPreferences.Editor editor = pref.edit();
						editor.putBoolean("SECONDREMINDER",true);
	
						editor.commit();
					}
					else if(firstTimereminder == false && ApplicationConstants.reminderCount == 3) {
						firstTimeFeedbackDialog();
						ApplicationConstants.reminderCount=0;}

				}
				else if(resultCode == 1){

					if (firstTimereminder == false && secondTimereminder == false && ApplicationConstants.reminderCount == 0){
						firstTimeFeedbackDialog();     			
						SharedPreferences.Editor editor = pref.edit();
						editor.putBoolean("SECONDREMINDER",true);
	
						editor.commit();
					}
					else if(firstTimereminder == false && ApplicationConstants.reminderCount == 3) {
						firstTimeFeedbackDialog();
						ApplicationConstants.reminderCount=0;}
				}

				else{
					// Any other result from the reminder screen can only trigger the count-of-3
					// prompt.
					if(firstTimereminder == false && ApplicationConstants.reminderCount == 3) {
						firstTimeFeedbackDialog();
						ApplicationConstants.reminderCount=0;}
				}
			} else {
				// Anything that is not a purchase or reminder result goes to the share SDK's
				// callback manager.
				callbackManager.onActivityResult(requestCode, resultCode, data);
			}

		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Flurry is initialised on every start, before the session starts and the screen event is
		// logged.
		FlurryAgent.init(getApplicationContext(), ApplicationConstants.FlurryProjectkey);		
		Analytics.startSession(this);
		FlurryAgent.logEvent("EVENTDETAILS");  
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Logs the same "EVENTDETAILS" event name used in onStart.
		Analytics.stopSession(this);
		FlurryAgent.logEvent("EVENTDETAILS");  
	}

	/***
	 * 
	 * <p>
	 * This class is used to display fragments on UI.
	 * </p>
	 */
	private class NavigationAdapter extends CacheFragmentStatePagerAdapter {

		/** The m scroll y. */
		private int mScrollY;
		
		/**
		 * <p>
		 * Instantiates a new navigation adapter.
		 * </p>
		 * 
		 * @param fm            the fm
		 */
		public NavigationAdapter(FragmentManager fm) {
			// Builds pages on demand and keeps them, so the activity can reach live fragments
			// through getItemAt.
			super(fm);
		}

		/**
		 * <p>
		 * This method is used to set scroll for view when event is loaded.
		 * </p>
		 * 
		 * @param scrollY            the new scroll y
		 */
		public void setScrollY(int scrollY) {
			// Stored so a page created later starts at the offset the visible page already has.
			mScrollY = scrollY;
		}

		/* (non-Javadoc)
		 * @see com.github.ksoichiro.android.observablescrollview.CacheFragmentStatePagerAdapter#createItem(int)
		 */
		@Override
		protected Fragment createItem(int position) {
			// Initialize fragments.
			// Please be sure to pass scroll position to each fragments using setArguments.
			Fragment f;
			int scrollY;
			// Page 0 is always the rituals fragment; page 1 is the about fragment for deity (type
			// 1) or community (type 2) events and null for any other type. Each page gets the
			// stored offset through setArguments.
			switch (position) {
			case 0:
				scrollY = mScrollY;	
				
				if (mRitualsFragment == null) {
					mRitualsFragment = new DetailsRitualsNTraditionsFragment();
				}
				mRitualsFragment.setContent(true, mSelectedEventBean,mTracker);
				f = mRitualsFragment;
				((FlexibleSpaceWithImageBaseFragment) f).setArguments(scrollY);		
				break;
			case 1:
				scrollY = mScrollY;
				if (mAboutFragment == null) {
					mAboutFragment = new DetailsAboutFragment();		
				}
				if(mDetailedViewType == 1)
				{
					mAboutFragment.setDeityContent(mDeityBean,mTracker);
				}
				else if(mDetailedViewType == 2)
				{
					mAboutFragment.setCommunityContent(mCommunityBean,mTracker);
				}
				else
				{
					f = null;
					break;
				}
				
				f = mAboutFragment;
				((FlexibleSpaceWithImageBaseFragment) f).setArguments(scrollY);
				break;
			default:
				f = null;
				break;
			}

			return f;
		}

		/* (non-Javadoc)
		 * @see android.support.v4.view.PagerAdapter#getCount()
		 */
		@Override
		public int getCount() {
			// Festivals get only the rituals page; every other type gets two pages.
			return (mDetailedViewType == 0) ? 1 : 2;
		}

		/* (non-Javadoc)
		 * @see android.support.v4.view.PagerAdapter#getPageTitle(int)
		 */
		@Override
		public CharSequence getPageTitle(int position) {
			// Page 0 is titled rituals except for festivals, whose single page carries the About
			// title.
			return (position == 0 && (mDetailedViewType != 0))? TAG_TAB_RITUALS_AND_TRADITIONS  : TAG_TAB_ABOUT;			
		}
	}

	/***
	 * 
	 * <p>
	 * This method is used to handle actions for view, when view is scrolled
	 * </p>
	 * 
	 * @param scrollY            the scroll y
	 * @param scrollable            the scrollable
	 */
	public void onScrollChanged(int scrollY, Scrollable scrollable) {
		// Only the page now showing in the pager is considered; scroll events from any other
		// page's scrollable are ignored by the equality check below.
		FlexibleSpaceWithImageBaseFragment adapterChild    =     (FlexibleSpaceWithImageBaseFragment) mPagerAdapter.getItemAt(mPager.getCurrentItem());
		if (adapterChild == null) {
			return;
		}
		View view = adapterChild.getView();
		if (view == null) {
			return;
		}

		// ObservableXxxViews have same API
		// but currently they don't have any common interfaces.
		Scrollable currentScrollable   =     (Scrollable) view.findViewById(R.id.scroll);
		if (currentScrollable == null) {
			return;
		}
		if (currentScrollable == scrollable) {
			// The offset is capped at the flexible space height minus the tab height; with 300 and
			// 56 pixels the cap is 244, so a scroll of 400 is handled as 244.
			int adjustedScrollY    =     Math.min(scrollY, mFlexibleSpaceHeight - mTabHeight);
			translateTab(adjustedScrollY, false);
			propagateScroll(adjustedScrollY);
		}
	}

	/***
	 * <p>
	 * This method is used to translate and animate tab according to current placement.
	 * </p>
	 * 
	 * @param scrollY            the scroll y
	 * @param animated            the animated
	 */
	private void translateTab(int scrollY, boolean animated) {
		// Sizes are read from resources on each call; mFlexibleSpaceHeight and mTabHeight, set
		// elsewhere, are used below for the tab strip.
		int flexibleSpaceAndToolbarHeight =  getResources().getDimensionPixelSize(R.dimen.flexible_space_image_height);
		int tabHeight =  getResources().getDimensionPixelSize(R.dimen.tab_height);
		View imageView =   findViewById(R.id.image);
		View overlayView =  findViewById(R.id.overlay);
		float maxFlexibleSpaceImageTranslationY  =  flexibleSpaceAndToolbarHeight - getActionBarSize();
		// Image and overlay move up with the scroll but never past baseTranslationY, the tab
		// height minus the overlay height; ScrollUtils.getFloat clamps its first value between the
		// other two.
		int baseTranslationY   =   (tabHeight - overlayView.getHeight());
		ViewHelper.setTranslationY(overlayView,
				ScrollUtils.getFloat(-scrollY, baseTranslationY, 0));
		ViewHelper.setTranslationY(imageView,
				ScrollUtils.getFloat(-scrollY, baseTranslationY, 0));
		// Overlay opacity grows with scroll over the space left after the action bar: with a
		// 300-pixel space and a 56-pixel bar, a scroll of 122 gives 0.5, and 244 or more gives 1.
		ViewHelper.setAlpha(overlayView,
				ScrollUtils.getFloat(scrollY / maxFlexibleSpaceImageTranslationY, 0, 1));
		// Translate slider tabs
		ViewPropertyAnimator.animate(mSlidingTabLayout).cancel();

		// Tab offset is the capped space minus the scroll: at scroll 0 the tabs sit right below
		// the header, and once the scroll reaches the cap they rest at 0, pinned to the top.
		float newTranslationY   =   ScrollUtils.getFloat(-scrollY + mFlexibleSpaceHeight - mTabHeight,
				0, mFlexibleSpaceHeight - mTabHeight);

		if (animated) {
			// The animated path takes 200 ms; every call in this class passes false and moves the
			// tabs at once.
			ViewPropertyAnimator.animate(mSlidingTabLayout).translationY(newTranslationY).setDuration(200).start();
		} else {
			ViewHelper.setTranslationY(mSlidingTabLayout, newTranslationY);
		}
	}

	/***
	 * <p>
	 * This method used to propagate the current scroll of event tabs.
	 * </p>
	 * 
	 * @param scrollY            the scroll y
	 */
	private void propagateScroll(int scrollY) {
		// Set scrollY for the fragments that are not created yet
		mPagerAdapter.setScrollY(scrollY);

		// Set scrollY for the active fragments
		for (int i = 0; i < mPagerAdapter.getCount(); i++) {
			// Skip current item
			if (i == mPager.getCurrentItem()) {
				// The page being scrolled already holds this offset.
				continue;
			}
			// Skip destroyed or not created item
			FlexibleSpaceWithImageBaseFragment f    =     (FlexibleSpaceWithImageBaseFragment)mPagerAdapter.getItemAt(i);
			if (f == null || f.getView() == null) {
				// Pages never created, or whose view is gone, get the offset later through the
				// adapter's stored value when they are created.
				continue;
			}
			// Each off-screen page is moved to the same offset, so changing tabs does not make the
			// header jump.
			f.setScrollY(scrollY, mFlexibleSpaceHeight);
			f.updateFlexibleSpace(scrollY);
		}

	}

	/***
	 * <p>
	 * This method redirects to search screen.
	 * </p>
	 * 
	 * @param v            the v
	 */
	public void displaysearch(View v) {		
		// Opens search without the analytics event that search() sends.
		Intent intent = new Intent(getApplicationContext(),
				SearchActivity.class);
		startActivity(intent);
	}

	/***
	 * register receiver on In-App purchased.
	 */
	private void registerReceiver()
	{		
		// Listens only for the ad action string, and only on the local broadcast manager, so
		// system-wide broadcasts never arrive here.
		LocalBroadcastManager.getInstance(EventDetailsActivity.this)
		.registerReceiver(mAdvertisementUpdateReceiver,new IntentFilter("com.mitaria.advertisement"));        
	}

	/***
	 * This method is used to update add's on UI
	 */
	public void updateAddsOnUI(){
		// Display Ads.
		if(NetworkUtility.isNetworkAvailable(EventDetailsActivity.this) && !SavePreferences.getInAppMode(EventDetailsActivity.this)){
			//added add Listener to close add if error occurs for that add
			mAdView.setAdListener(new AdListener()
				{					
				@Override
				public void onAdLoaded() {
					super.onAdLoaded();
					// The ad and its close button appear only once an ad has actually loaded, and
					// both are hidden again if loading fails.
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
			
			CommonUtility.displayAds(mAdView);
			mCloseAddButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The close button does not hide the ad itself; it asks whether to go ahead,
					// and "yes" hands over to InAppUtils.closeAds.
					AlertDialog.Builder builder = new AlertDialog.Builder(EventDetailsActivity.this);
					builder.setTitle(getString(R.string.app_name));
					builder.setMessage(getString(R.string.add_dialog_msg))
					.setCancelable(false).setPositiveButton(getString( R.string.yes), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int id) {
							InAppUtils.getInstance(EventDetailsActivity.this).closeAds(EventDetailsActivity.this);
						}

					}).setNegativeButton(getString( R.string.no), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int id) {
							dialog.cancel(); 
						}
					});

					AlertDialog retryAlert = builder.create();
					retryAlert.show();
				}
			});			
		}else{
			mAdView.setVisibility(View.GONE);
			mCloseAddButton.setVisibility(View.GONE);			
		}
	}

	/***
	 * UnRegister receiver when no need for this activity.
	 */
	private void unregisterReceiver()
	{
		// Called from onReceive after a successful purchase and from onDestroy while no purchase
		// is recorded.
		LocalBroadcastManager.getInstance(EventDetailsActivity.this).unregisterReceiver(mAdvertisementUpdateReceiver);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Skipped once a purchase is recorded, since the receiver was then either never registered
		// or already unregistered in onReceive.
		if(!mIsAppPurchased){
		unregisterReceiver();
		}
	}

	/***
	 * Asks the user to retry removing the ads.
	 */
	private void retryPopup() {
		// Same yes/no prompt as the ad close button, shown after a failed purchase broadcast.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.app_name));
		builder.setMessage(getString(R.string.retry))
		.setCancelable(false).setPositiveButton(getString( R.string.yes), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int id) {
				InAppUtils.getInstance(EventDetailsActivity.this).closeAds(EventDetailsActivity.this);
			}

		}).setNegativeButton(getString( R.string.no), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int id) {
				dialog.cancel(); 
			}
		});

		AlertDialog retryAlert = builder.create();
		retryAlert.show();
	}

	/**
	 *  This method returns the action bar size from the theme attribute
	 * @return
	 */
	protected int getActionBarSize() {
		final TypedValue typedValue = new TypedValue();
		final int[] attrs = {R.attr.actionBarSize};
		final TypedArray values = obtainStyledAttributes(typedValue.data, attrs);
		// Returns -1 when the attribute cannot be resolved; translateTab divides by the flexible
		// height minus this value.
		int actionBarSize = values.getDimensionPixelSize(0, -1);
		// The TypedArray has to be recycled after reading.
		values.recycle();
		return actionBarSize;

	}
	/*** 
	 * Method to change color of status bar layout.
	 * @param statusBarLayout
	 * @param color
	 */
	public void setStatusBarColor(View statusBarLayout, int color) {

		// Before KitKat nothing changes; from KitKat on, the window status bar becomes translucent
		// and the given view is stretched to cover both bars.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

			getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

			int actionBarHeight = getActionBarHeight();
			int statusBarHeight = getStatusBarHeight();
			// Its height becomes the action bar height plus the status bar height, so content
			// below starts under both bars.
			statusBarLayout.getLayoutParams().height = actionBarHeight + statusBarHeight;
			statusBarLayout.setBackgroundColor(color);
		}
	}

	/**
	 *
	 *  Method to get Actionbar height
	 * @return  int
	 */
	public int getActionBarHeight() {
		int actionBarHeight = 0;
		TypedValue tv = new TypedValue();
		// Resolves the platform action bar attribute from the current theme; if it does not
		// resolve, 0 is returned.
		if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
		{
			actionBarHeight = (TypedValue.complexToDimensionPixelSize(tv.data,getResources().getDisplayMetrics()));
		}
		return actionBarHeight;
	}

    /**
     *  Getting status bar height if available
     * @return int
     */
	public int getStatusBarHeight() {
		int result = 0;
		// Looks up the system "status_bar_height" dimension by name; a lookup that fails gives id
		// 0, and the method then returns 0.
		int resourceId = getResources().getIdentifier("status_bar_height","dimen", "android");
		if (resourceId > 0)
			result = getResources().getDimensionPixelSize(resourceId);
		return result;
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	private void setPivotXToTitle(View v) {
	}
	/*
	 * update current details status
	 */
	private void updateFollowUnfollowOnUI(){
		
		// The button shows "follow" only while the event is not followed and is hidden once it is
		// followed.
		followButton.setText(getString(R.string.follow));
		if (!mSelectedEventBean.isActive()) {
			followButton.setVisibility(View.VISIBLE);
			followButton.setText(getString(R.string.follow));

			// Both branches disable the reminder button; preferenceUpdated calls
			// updateReminderOnUI right after this to set its final state.
			mReminderButton.setEnabled(false);

			mReminderButton.setBackground(getResources().getDrawable(
					R.drawable.ic_alam_inactive));
		} else {
			followButton.setVisibility(View.GONE);
			followButton.setText(getString(R.string.unfollow));
			mReminderButton.setEnabled(false);
			mReminderButton.setBackground(
					getResources().getDrawable(R.drawable.ic_alam));
		}

		// Re-attaches the same request logic as onCreate, so a new tap always toggles from the
		// bean's current isActive.
		followButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (NetworkUtility.isNetworkAvailable(EventDetailsActivity.this)) {
					String eventStatus =  (mSelectedEventBean.isActive()) ? "FOLLOWED" : "UNFOLLOWED";
					FlurryAgent.logEvent(eventStatus); 
					
					Map<String, String> eventDetails = new HashMap<String, String>();
					eventDetails.put(CommonUtility.getPreferenceType(EventDetailsActivity.this,mDetailedViewType), mSelectedEventBean.getEvent_Name());
					FlurryAgent.logEvent(eventStatus, eventDetails);
					
					
					new HttpPostUserPreferencesAsyncTask(EventDetailsActivity.this,
							                             mPrefInterface,
							                             (mDetailedViewType == 2) ? mSelectedEventBean.getEvent_communityid() : mSelectedEventBean.getEvent_deityid(),
							                             String.valueOf(!mSelectedEventBean.isActive()),
							                             String.valueOf(mDetailedViewType)).execute();
				} else {
					Toast.makeText(EventDetailsActivity.this, getString(R.string.error_no_network),Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	/*** Refresh details of screen if fragment need to change
	 * 
	 */
	public void RefreshScreen() {
		
		// Everything here depends on the launch extras; with none, the view type stays -1 and no
		// pager is built.
		Intent intent   =   getIntent();
		Bundle extras   =   intent.getExtras();
		if (extras != null) {
			if(extras.containsKey("type_id"))
			{
				// A missing "type_id" leaves the type at -1 unless the event bean below sets it.
				mDetailedViewType = extras.getInt("type_id", -1);
			}
			if(extras.containsKey("event_bean"))
			{
				// The event bean is required for the id checks; Integer.parseInt throws if either
				// id is not a numeric string.
				mSelectedEventBean = extras.getParcelable("event_bean");
				//check for deity and community based events and update follow status 
				int eventCommunityId  = Integer.parseInt(mSelectedEventBean.getEvent_communityid());
				int eventDeityId      = Integer.parseInt(mSelectedEventBean.getEvent_deityid()); //Get deity id event thorugh event bean
				// Community wins when both ids are positive: an event with community id 3 and
				// deity id 5 is shown as type 2.
				if(eventCommunityId > 0){
					mDetailedViewType = 2;
					mCommunityBean = mDataSource.getCommunityDetails(eventCommunityId); //Get Commyunity details for community id
					// Only an exact "false" string shows the follow button; any other value leaves
					// its layout visibility as is.
					if(mCommunityBean.getcommunityIsActive().equals("false"))
					{
						followButton.setVisibility(View.VISIBLE);
						mReminderButton.setEnabled(false);	
						mReminderButton.setBackground(getResources().getDrawable(R.drawable.ic_alam_inactive));
					}
				}else if(eventDeityId > 0){							
					mDetailedViewType = 1;
					mDeityBean = mDataSource.getDeityDetails(eventDeityId); //Get Deity details based on deity id
					// The deity flag is null-checked before the comparison, and again only an
					// exact "false" shows the follow button.
					if( (mDeityBean.getdeityIsActive() != null) &&  mDeityBean.getdeityIsActive().equals("false") )
					{
						followButton.setVisibility(View.VISIBLE);
						mReminderButton.setBackground(getResources().getDrawable(R.drawable.ic_alam_inactive));
						mReminderButton.setEnabled(false);	
					}
				}
				
				else
				{
					// An event tied to neither a deity nor a community keeps the passed type and
					// has no follow button.
					mEventBean      =   mSelectedEventBean;
					followButton.setVisibility(View.GONE);
				}
			}
			
			// The pager is built here so initializeUI can bind the tabs to it; the tab heights
			// used by scrolling are read at the same time.
			mPagerAdapter = new NavigationAdapter(getSupportFragmentManager());
			mPager = (ViewPager) findViewById(R.id.pager);
			mPager.setAdapter(mPagerAdapter);
			mFlexibleSpaceHeight = getResources().getDimensionPixelSize(R.dimen.flexible_space_image_height);
			mTabHeight = getResources().getDimensionPixelSize(R.dimen.titleimageHight);		
		}		
	}

	/***
	 * Loads the deity or community details for the selected event
	 * @param bean
	 */
	private void LoadEventDetailScreen(EventsBean bean)
	{				
			//check for deity and community based events and update follow status
			int eventCommunityId  = Integer.parseInt(mSelectedEventBean.getEvent_communityid());
			// Classifies the event the same way RefreshScreen does, reading mSelectedEventBean
			// rather than the argument, but builds no pager.
			int eventDeityId      = Integer.parseInt(mSelectedEventBean.getEvent_deityid());
			if(eventCommunityId > 0) {
				mDetailedViewType = 2;
				mCommunityBean = mDataSource.getCommunityDetails(eventCommunityId);
				if(mCommunityBean.getcommunityIsActive().equals("false"))
				{
					followButton.setVisibility(View.VISIBLE);
					mReminderButton.setEnabled(false);	
					mReminderButton.setBackground(getResources().getDrawable(R.drawable.ic_alam_inactive));
				}
			} else if(eventDeityId > 0) {							
				mDetailedViewType = 1;
				mDeityBean = mDataSource.getDeityDetails(eventDeityId);
				if( (mDeityBean.getdeityIsActive() != null) &&  mDeityBean.getdeityIsActive().equals("false") )
				{
					followButton.setVisibility(View.VISIBLE);
					mReminderButton.setEnabled(false);
					mReminderButton.setBackground(getResources().getDrawable(R.drawable.ic_alam_inactive));
				}
			}			
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Clears the marker left by the reminder screen so this screen is recorded as the last
		// one.
		if (Constant.LAST_ACTIVITY.equals("AddReminder")) {			
			Constant.LAST_ACTIVITY = "EventDetailScreen";
		}
		// A screen view is sent on every resume, under the deity page name for all view types.
		mTracker.setScreenName("Diety Detail Page");
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}


	/*Dialog popup to rate the app, send feedback or close*/

	public void firstTimeFeedbackDialog() {


		// Three choices: rate the app, send feedback, or close.
		android.app.AlertDialog.Builder dialog = new AlertDialog.Builder(this);

		LayoutInflater inflater = getLayoutInflater();

		View view = inflater.inflate(R.layout.feedback_rate_layout, null);
		dialog.setView(view);

		final AlertDialog alertDialog = dialog.create();

		LinearLayout firstDialogOption = (LinearLayout) view
				.findViewById(R.id.one_button_alert);
		LinearLayout secondDialogOption = (LinearLayout) view
				.findViewById(R.id.two_button_alert);
		LinearLayout thirdDialogOption = (LinearLayout) view
				.findViewById(R.id.three_button_alert);

		//Option to rate this application
		firstDialogOption.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the store page for this package; if no app handles that link, the web
				// application URL is opened instead.
				Uri uri = Uri.parse("market://details?id="
						+ getApplicationContext().getPackageName());
				Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
				FlurryAgent.logEvent("RATE_THIS_APP_OPENED"); 
				try {
					startActivity(goToMarket);                        		
				} catch (ActivityNotFoundException e) {
				startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse(ApplicationConstants.APPLICATION_URL)));
				}

				alertDialog.dismiss();                        	                						
				SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(EventDetailsActivity.this);
				SharedPreferences.Editor editor = sharedPreferences.edit();
				// Once FIRSTREMINDER is true, onActivityResult no longer prompts, since every
				// prompt rule needs it false.
				editor.putBoolean("FIRSTREMINDER",true);
				editor.commit();					      

			}
		});

		/*Option to send feedback through the contact us screen*/

		secondDialogOption.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				alertDialog.dismiss();
				SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(EventDetailsActivity.this);
				SharedPreferences.Editor editor = sharedPreferences.edit();
				// Picking feedback also stops further prompts before the contact screen opens.
				editor.putBoolean("FIRSTREMINDER",true);
				editor.commit();				
				Intent intent = new Intent(EventDetailsActivity.this, ContactUsActivity.class);
				startActivity(intent);
			}
		});

		/*Close the dialog*/               

		thirdDialogOption.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Closing only dismisses the dialog, so FIRSTREMINDER stays false and the
				// count-of-3 rule can prompt again.
				alertDialog.dismiss();	
			}
		});

		alertDialog.show();

	}
	
	
}
