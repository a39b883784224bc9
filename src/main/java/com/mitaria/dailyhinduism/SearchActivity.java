/*
 * Runs a keyword search for events against a web service and lists the results, with banner ads
 * shown only while the app is not purchased. A search starts from the search icon or the
 * keyboard's Done/Go action. The trimmed keyword must be longer than two characters and a network
 * must be available. GetGlobalSearchResult then fetches JSON in the background, fills mEventList
 * with EventsBean items and binds a SearchAdapter on the UI thread. The keyword is kept in
 * ApplicationConstants.searchKey and the previous screen in Constant.LAST_ACTIVITY, so returning
 * from the event detail screen restores the text and reruns the search. A local broadcast
 * receiver, registered only while unpurchased, reacts to purchase results by refreshing the ads or
 * offering a retry.
 */
package com.mitaria.dailyhinduism;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.mitaria.dailyhinduism.adapter.SearchAdapter;
import com.mitaria.dailyhinduism.beans.EventsBean;
import com.mitaria.dailyhinduism.util.IabHelper;
import com.mitaria.dailyhinduism.utils.Analytics;
import com.mitaria.dailyhinduism.utils.ApplicationConstants;
import com.mitaria.dailyhinduism.utils.CommonUtility;
import com.mitaria.dailyhinduism.utils.Constant;
import com.mitaria.dailyhinduism.utils.InAppUtils;
import com.mitaria.dailyhinduism.utils.JsonWebServiceUtility;
import com.mitaria.dailyhinduism.utils.LoaderProgressDialog;
import com.mitaria.dailyhinduism.utils.NetworkUtility;
import com.mitaria.dailyhinduism.utils.SavePreferences;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchActivity extends Activity {

	EditText searchEditText;
	ListView eventListView;
	TextView textCancel;
	ImageView img_search;
	ImageView mBackButton;	
	TextView textNoResult;
	TextView listbackgroundText;
	String result;
	Context mContext;
	int type_id;
	ProgressDialog iProgressDialog;
	/**
	 * Starts true but is overwritten from SavePreferences near the end of onCreate, where a
	 * purchased app hides all four ad views.
	 */
	boolean purchesed = true;
	ImageView closeAdvSearch;
	private AdView mAdView;
	AdView adView;
	private ImageView mCloseAddButton;
	/**
	 * Holds the "type_id" extra, or -1 when the extra is absent.
	 */
	private int mDetailedViewType = -1;
	/**
	 * Filled by GetGlobalSearchResult.doInBackground off the UI thread, and cleared on the UI
	 * thread before each search and on every text change.
	 */
	ArrayList<EventsBean> mEventList = new ArrayList<EventsBean>();
	private SearchAdapter mSearchAdapter = null;
	private final String TAG = SearchActivity.class.getSimpleName();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		mContext = SearchActivity.this;
		searchEditText = (EditText) findViewById(R.id.textsearch);

		// Unless the previous screen was the event detail screen, the stored keyword is reset.
		// Otherwise it is put back into the field, and setText also fires the text watcher below.
		if (Constant.LAST_ACTIVITY != "EventDetailScreen") {
			ApplicationConstants.searchKey = "";
		} else {
			searchEditText.setText(ApplicationConstants.searchKey);
		}

		eventListView = (ListView) findViewById(R.id.eventlistview);

		View emptyView = findViewById(android.R.id.empty);
		// The ListView shows this view by itself whenever its adapter has no items.
		eventListView.setEmptyView(emptyView);

		type_id = this.getIntent().getIntExtra("type_id", 0);

		listbackgroundText = (TextView) findViewById(R.id.textempty);
		listbackgroundText.setVisibility(View.GONE);

		// back button
		mBackButton = (ImageView) findViewById(R.id.back_button);
		mBackButton.setBackground(getResources().getDrawable(R.drawable.ic_action_back));
		mBackButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Constant.LAST_ACTIVITY = "";
				onBackPressed();
			}
		});
		closeAdvSearch = (ImageView) findViewById(R.id.closeAdvSearch);
		adView = (AdView) findViewById(R.id.ad_view_square);
		mAdView = (AdView) findViewById(R.id.ad_view);
		mCloseAddButton = (ImageView)findViewById(R.id.closeAdv);

		//Registering Ad Receiver
		mIsAppPurchased = SavePreferences.getInAppMode(this);
		if(!mIsAppPurchased)
		{
			registerReceiver();
		}
		//To update Ad on UI
		updateAddsOnUI();

		// Receive data from previous screen
		Bundle extras = this.getIntent().getExtras();
		if (extras != null) {
			if (extras.containsKey("type_id"))
				mDetailedViewType = extras.getInt("type_id", -1);
			if (mDetailedViewType == 0
					&& extras.containsKey("event_bean")) {

			} else if (extras.containsKey("preference_bean")) {

			}
		}

		// When offline, none of the ad views or their close buttons are shown.
		if (NetworkUtility.isNetworkAvailable(SearchActivity.this)) {
			CommonUtility.displayAds(mAdView);
			CommonUtility.displayAds(adView);
		}
		else
		{
			mAdView.setVisibility(View.GONE);
			adView.setVisibility(View.GONE);
			mCloseAddButton.setVisibility(View.GONE);
			closeAdvSearch.setVisibility(View.GONE);
		}

		closeAdvSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The flag is global, so the purchase prompt appears only on the first tap
				// anywhere in the app. Later taps just hide the square ad. Both answers hide the
				// square ad, and Yes also starts the purchase through InAppUtils.closeAds.
				if (!ApplicationConstants.onetimesearchinApp) {
					ApplicationConstants.onetimesearchinApp = true;
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
							SearchActivity.this);
					alertDialogBuilder.setTitle(getString(R.string.app_name));

					// set dialog message
					alertDialogBuilder
							.setMessage(getString(R.string.add_dialog_msg))
							.setCancelable(false)
							.setPositiveButton(getString(R.string.yes),
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											adView.setVisibility(View.GONE);
											closeAdvSearch
													.setVisibility(View.GONE);
											InAppUtils ins = InAppUtils.getInstance(SearchActivity.this);
											ins.closeAds(SearchActivity.this);
										}
									});
					alertDialogBuilder.setNegativeButton(getString(R.string.no),
							new DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface dialog, int id) {
									dialog.cancel();
									adView.setVisibility(View.GONE);
									closeAdvSearch
											.setVisibility(View.GONE);
								}
							});
					AlertDialog alertDialog = alertDialogBuilder.create();
					alertDialog.show();
				} else {
					adView.setVisibility(View.GONE);
					closeAdvSearch.setVisibility(View.GONE);

				}
			}
		});

		textCancel = (TextView) findViewById(R.id.textCancel);
		textNoResult = (TextView) findViewById(R.id.noResult);
		img_search = (ImageView) findViewById(R.id.Search);

		textCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				searchEditText.setText("");
			}
		});

		searchEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Each edit drops the old results and reinstalls the editor action listener with
				// the current trimmed text. Done/Go therefore searches the text as of the latest
				// change.
				mEventList.clear();
				if (mSearchAdapter != null)
					mSearchAdapter.notifyDataSetChanged();
				keyListener(searchEditText, searchEditText.getText().toString().trim());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				listbackgroundText.setVisibility(View.GONE);
			}
		});

		img_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mEventList.clear();
				// Needs at least three characters after trimming. For example, " om " trims to
				// "om" and is rejected, while "ram" is accepted.
				if (searchEditText.getText().toString().trim().length() > 2) {
					ApplicationConstants.searchKey = searchEditText.getText()
							.toString().trim();
					if (NetworkUtility.isNetworkAvailable(SearchActivity.this)) {
						new GetGlobalSearchResult().execute("");
					} else {
						Toast.makeText(
								SearchActivity.this,
								"No Internet Connection",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(SearchActivity.this,
							"Keywords must be greater than 2 characters",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		purchesed = SavePreferences.getInAppMode(this);
		if (purchesed) {
			mAdView.setVisibility(View.GONE);
			adView.setVisibility(View.GONE);
			mCloseAddButton.setVisibility(View.GONE);
			closeAdvSearch.setVisibility(View.GONE);
		}
	}
	/**
	 * Ads are shown only when online and not purchased. Their visibility then follows the load
	 * result through the listener, and in every other case all ad views are hidden. Called from
	 * onCreate and again after a successful purchase broadcast.
	 */
	private void updateAddsOnUI() {
		if(NetworkUtility.isNetworkAvailable(this))
		{
			if(!SavePreferences.getInAppMode(this))
			{
				// Assign Add Listener
				mAdView.setAdListener(new AdListener() {
					@Override
					public void onAdLoaded() {
						super.onAdLoaded();
						mAdView.setVisibility(View.VISIBLE);
						adView.setVisibility(View.VISIBLE);
						mCloseAddButton.setVisibility(View.VISIBLE);
						closeAdvSearch.setVisibility(View.VISIBLE);
					}
					@Override
					public void onAdFailedToLoad(int errorCode) {
						mAdView.setVisibility(View.GONE);
						adView.setVisibility(View.GONE);
						mCloseAddButton.setVisibility(View.GONE);
						closeAdvSearch.setVisibility(View.GONE);
						Log.d("Daily Hinduism", "Failed to load Add : Error Code " + errorCode);
					}
				});
				CommonUtility.displayAds(mAdView);
				CommonUtility.displayAds(adView);
				// Asks the same purchase question as the square ad's close button. Yes hands off
				// to InAppUtils.closeAds and No only dismisses the dialog.
				mCloseAddButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
								SearchActivity.this);
						alertDialogBuilder.setTitle(getString(R.string.app_name));
						// set dialog message
						alertDialogBuilder
								.setMessage(getString(R.string.add_dialog_msg))
								.setCancelable(false)
								.setPositiveButton(getString(R.string.yes),
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog, int id) {
												InAppUtils ins = InAppUtils.getInstance(SearchActivity.this);
												ins.closeAds(SearchActivity.this);
											}
										});
						alertDialogBuilder.setNegativeButton(getString(R.string.no),
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int id) {
										dialog.cancel();
									}
								});
						AlertDialog alertDialog = alertDialogBuilder.create();
						alertDialog.show();
					}
				});
			}
			else
			{
				mAdView.setVisibility(View.GONE);
				adView.setVisibility(View.GONE);
				mCloseAddButton.setVisibility(View.GONE);
				closeAdvSearch.setVisibility(View.GONE);
			}
		}
		else
		{
			mAdView.setVisibility(View.GONE);
			adView.setVisibility(View.GONE);
			mCloseAddButton.setVisibility(View.GONE);
			closeAdvSearch.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		listbackgroundText.setVisibility(View.GONE);
	}

	/**
	 * Reruns the search with the stored searchKey. When offline, nothing happens and the current
	 * list stays as it is.
	 */
	public void RefreshSearch() {
		if(NetworkUtility.isNetworkAvailable(SearchActivity.this))
		{
			mEventList.clear();
			new GetGlobalSearchResult().execute("");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Purchase flow results go to the IabHelper first, and only unhandled results reach super.
		// With no helper, the method returns without calling super.
		IabHelper mHelper = InAppUtils.getInstance(this).getHelper();
		if(mHelper == null)
			return;
		if (!mHelper.handleActivityResult(requestCode,
				resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		} else {
			Log.d(TAG, "AdvancedSearchActivity handled by IABUtil.");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(mAdView != null) {
			mAdView.destroy();
		}
		if(!mIsAppPurchased)
		{
			unregisterReceiver();
		}
	}

	/**
	 * Reads "purchase_successful" from the extras, defaulting to false. On success it stops
	 * listening and refreshes the ads through updateAddsOnUI, which reads the purchase mode from
	 * SavePreferences. On failure it shows a toast and offers retryPopup.
	 */
	private BroadcastReceiver mAdvertisementUpdateReceiver =  new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent != null) {
				Bundle bundle = intent.getExtras();
				mIsAppPurchased = bundle.getBoolean("purchase_successful", false);
				if(mIsAppPurchased) {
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
	private boolean mIsAppPurchased = false;

	private void registerReceiver() {
		LocalBroadcastManager.getInstance(this).registerReceiver(mAdvertisementUpdateReceiver, new IntentFilter("com.mitaria.advertisement"));
	}
	private void unregisterReceiver() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mAdvertisementUpdateReceiver);
	}

	/**
	 * Replaces any earlier editor action listener. The search text is captured when the listener
	 * is installed, not when the key is pressed. Done/Go is consumed by returning true, and all
	 * other actions return false so the default handling runs.
	 */
	public void keyListener(final EditText editText, final String search) {
		// Do something when Enter key pressed
		editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {

				if (actionId == EditorInfo.IME_ACTION_DONE
						|| actionId == EditorInfo.IME_ACTION_GO) {
					InputMethodManager imm = (InputMethodManager) mContext
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
					mEventList.clear();
					ApplicationConstants.searchKey = search;
					if (search.length() > 2) {
						if (NetworkUtility.isNetworkAvailable(SearchActivity.this)) {
							new GetGlobalSearchResult().execute("");
						} else {
							Toast.makeText(SearchActivity.this,
									"No Internet Connection", Toast.LENGTH_SHORT)
									.show();
						}

					} else {
						Toast.makeText(SearchActivity.this,
								"Keywords must be greater than 2 characters",
								Toast.LENGTH_SHORT).show();
					}
					return true;
				}
				return false;
			}
		});
	}

	@Override
	protected void onResume() {
		// Coming back from the event detail screen refreshes the results. Setting "SearchScreen"
		// afterwards means a later resume does not refresh again.
		if (Constant.LAST_ACTIVITY == "EventDetailScreen") {
			RefreshSearch();
		}
		Constant.LAST_ACTIVITY = "SearchScreen";

		super.onResume();
	}

	/**
	 * Parses the "/Date(millis±zone)/" form. For example, "/Date(1500000000000+0530)/" is stripped
	 * to "1500000000000+0530", and the split gives ["1500000000000", "0530"]. The millis set the
	 * calendar, and the result is formatted as yyyy-MM-dd. Input without a sign after the millis
	 * throws ArrayIndexOutOfBoundsException on data[1], and non-numeric millis throw
	 * NumberFormatException.
	 */
	public String dateToString(String date) {
		date = date.replace("/Date(", "").replace(")/", "");

		// Split the millis from the timezone offset
		String[] data = date.split("[+-]");

		// Get date
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(Long.parseLong(data[0]));

		// Set timezone
		cal.setTimeZone(TimeZone.getTimeZone(data[1]));
		SimpleDateFormat df;

		Date d = cal.getTime();
		df = new SimpleDateFormat("yyyy-MM-dd");

		date = df.format(d);
		return date;
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Flurry is initialised on every start, and the same event name is logged at start and at
		// stop.
		FlurryAgent.init(getApplicationContext(),
				ApplicationConstants.FlurryProjectkey);
		Analytics.startSession(getBaseContext());
		FlurryAgent.logEvent("SEARCH_SCREEN");

	}

	@Override
	protected void onStop() {
		super.onStop();
		Analytics.stopSession(getApplication());
		FlurryAgent.logEvent("SEARCH_SCREEN");
	}

	/**
	 * Shows a non-cancelable progress dialog, performs the request and JSON parsing in
	 * doInBackground, then updates the list in onPostExecute. The returned string itself is not
	 * used for display.
	 */
	private class GetGlobalSearchResult extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog();
		}

		@Override
		protected String doInBackground(String... params) {
			String result = null;
			try {

				// Spaces become %20 and "/" becomes "$" so the keyword stays a single path
				// segment. For example, "holi festival" is sent as customerId + "/holi%20festival"
				// after the base URL.
				String encodedString = ApplicationConstants.searchKey.replace(
						" ", "%20");
				encodedString = encodedString.replace("/", "$");
				result = JsonWebServiceUtility
						.executeHttpGet(ApplicationConstants.globalSearchReault_url
								+ SavePreferences
										.getCustomerId(SearchActivity.this)
								+ "/" + encodedString);

				// Any missing key or bad date throws here and stops the loop at that item. Items
				// added before the failure stay in mEventList and are still shown.
				try {
					JSONObject reader = new JSONObject(result);
					JSONArray eventArray = reader.getJSONArray("EventList");
					if (eventArray.length() != 0) {
						for (int i = 0; i < eventArray.length(); i++) {

							JSONObject eventObj = eventArray.getJSONObject(i);
							EventsBean event = new EventsBean();
							event.setEvent_Name(eventObj.getString("EventName"));
							event.setEvent_ceremony(eventObj
									.getString("Ceremony"));
							event.setEvent_communityid(eventObj
									.getString("CommunityID"));
							event.setCommunityName(eventObj
									.getString("CommunityName"));
							event.setEvent_customs(eventObj
									.getString("Customs"));
							event.setEvent_deityid(eventObj
									.getString("DeityID"));
							event.setDeityName(eventObj.getString("DeityName"));
							event.setEvent_date(dateToString(eventObj
									.getString("EventDate")));
							event.setEvent_PKCalEvID(eventObj.getString("EventID"));
							event.setEvent_image(eventObj.getString("EventImage"));
							event.setEvent_Importance(eventObj
									.getString("ImportantDate"));
							// Boolean.parseBoolean is true only for "true", ignoring case, so any
							// other value becomes false.
							event.setActive(Boolean.parseBoolean(eventObj
									.getString("IsActive")));
							event.setEvent_location(eventObj
									.getString("Location"));
							event.setEvent_mapping_events(eventObj
									.getString("MappingEvents"));
							event.setEvent_overview(eventObj
									.getString("OverView"));
							event.setEvent_Timestamp(dateToString(eventObj
									.getString("UpdatedOnDate")));
							mEventList.add(event);
						}

					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			} catch (Exception e1) {
				e1.printStackTrace();
			}

			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dismissProgressDialog();
			// A non-empty result gets a fresh adapter each time. An empty result shows the
			// no-result text followed by the keyword.
			if (mEventList.size() > 0) {
				eventListView = (ListView) findViewById(R.id.eventlistview);
				eventListView.setVisibility(View.VISIBLE);
				listbackgroundText.setVisibility(View.GONE);
				mSearchAdapter = new SearchAdapter(SearchActivity.this, mEventList);
				eventListView.setAdapter(mSearchAdapter);

			} else {
				listbackgroundText.setVisibility(View.VISIBLE);
				listbackgroundText.setText(getResources().getString(R.string.no_result)+" "+ApplicationConstants.searchKey);
			}
		}
	}

	/**
	 * Returns false for null and true for an empty string, because the pattern allows zero
	 * characters. Only letters, dots, question marks and spaces pass, so "Holi?" is true and
	 * "Holi1" is false.
	 */
	public boolean hasOnlyPlainCharacters(String s) {
		if (s == null) {
			return false;
		}
		return (s.matches("[a-zA-Z.? ]*"));
	}

	/**
	 * Offered after a failed purchase broadcast. Yes restarts the purchase through
	 * InAppUtils.closeAds.
	 */
	@SuppressWarnings("deprecation")
	private void retryPopup() {
		android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(this);
		alertDialogBuilder.setTitle(getString(R.string.app_name));

		// set dialog message
		alertDialogBuilder
				.setMessage(getString(R.string.retry))
				.setCancelable(false)
				.setPositiveButton(getString(R.string.yes),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								InAppUtils ins = InAppUtils.getInstance(SearchActivity.this);
								ins.closeAds(SearchActivity.this);

							}
						});
		alertDialogBuilder.setNegativeButton(getString(R.string.no),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		android.app.AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();

	}

	/**
	 * Because the dialog cannot be cancelled, the user waits until onPostExecute dismisses it.
	 */
	private void showProgressDialog() {
		iProgressDialog = LoaderProgressDialog.ctor(mContext);
		iProgressDialog.getWindow().setBackgroundDrawableResource(
				R.drawable.dialo_bg);
		iProgressDialog.setCancelable(false);
		iProgressDialog.show();
	}

	/**
	 * The null check covers a dismiss that arrives before any dialog was created.
	 */
	private void dismissProgressDialog() {
		if (iProgressDialog != null) {
			iProgressDialog.dismiss();
		}
	}

	@Override
	public void onBackPressed() {
		// Clearing the previous screen means the next onCreate of this activity starts with an
		// empty keyword.
		Constant.LAST_ACTIVITY = "";
		super.onBackPressed();
	}
}
