/*
 * Shows either the Help or the FAQs page in a WebView, together with a banner ad that the user can
 * close by buying ad removal. onCreate picks the page from the view_layout extra. LoadLayout then
 * fetches the page HTML through HttpGetFAQAsyncTask when online and stores it in DataHandler, or
 * loads the stored copy when offline. While no purchase is saved, a local broadcast receiver waits
 * for the purchase outcome and either hides the ads or offers a retry. onStart and onStop bracket
 * an analytics session, and onResume reports a screen view to the shared Tracker.
 */
package com.mitaria.dailyhinduism;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.mitaria.dailyhinduism.utils.Analytics;
import com.mitaria.dailyhinduism.utils.ApplicationConstants;
import com.mitaria.dailyhinduism.utils.CommonUtility;
import com.mitaria.dailyhinduism.utils.DataHandler;
import com.mitaria.dailyhinduism.utils.InAppUtils;
import com.mitaria.dailyhinduism.utils.JsonWebServiceUtility;
import com.mitaria.dailyhinduism.utils.NetworkUtility;
import com.mitaria.dailyhinduism.utils.SavePreferences;

import java.lang.reflect.Field;

import org.json.JSONException;
import org.json.JSONObject;

public class Infomation_Activity extends Activity {

	TextView versionText;
	WebView decText;
	DataHandler datasource;
	private AdView mAdView;
	private ImageView mCloseAddButton;
	private Tracker mTracker;

	/**
	 * Starts from the saved in-app flag in onCreate and turns true when a success broadcast
	 * arrives; onDestroy unregisters the receiver only while this is still false.
	 */
	private boolean mIsAppPurchased = false;
	private String layoutName;
	private final String TAG = Infomation_Activity.class.getSimpleName();

	/**
	 * Listens on the local action com.mitaria.advertisement and reads the outcome from the
	 * purchase_successful extra, which counts as false when absent. On success it stops listening
	 * and reruns updateAddsOnUI, which hides the ad once the saved in-app mode reads true. On
	 * failure it shows a toast and offers retryPopup.
	 */
	private BroadcastReceiver mAdvertisementUpdateReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				Bundle bundle = intent.getExtras();
				mIsAppPurchased = bundle.getBoolean("purchase_successful", false);
				if (mIsAppPurchased) {
					// mIsAppPurchased is already true at this point, so onDestroy will not
					// unregister the receiver a second time.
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

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.information_layout);

		datasource = new DataHandler(this);

		// Obtain the shared Tracker instance.
		AnalyticsApplication application = (AnalyticsApplication) getApplication();
		mTracker = application.getDefaultTracker();

		mAdView = (AdView) findViewById(R.id.ad_view);

		mCloseAddButton = (ImageView) findViewById(R.id.closeAdv);

		versionText = (TextView) findViewById(R.id.version_text);

		mIsAppPurchased = SavePreferences.getInAppMode(this);
		// The receiver is registered only while ads are still in play, which matches the condition
		// onDestroy checks before unregistering.
		if (!mIsAppPurchased) {
			registerReceiver();

		}
		updateAddsOnUI();
		Bundle bundle = getIntent().getExtras();
		// The view_layout extra must be present. "HELP" selects Help and any other value selects
		// FAQs. The chosen name also becomes the page title and decides the screen name sent in
		// onResume.
		layoutName = bundle.get("view_layout").toString();

		if (layoutName.equals("HELP")) {
			layoutName = "Help";

		} else {
			layoutName = "FAQs";
		}

		((ImageView) findViewById(R.id.btn_Search))
		.setVisibility(View.GONE);
		LoadLayout(layoutName);

		((ImageView) findViewById(R.id.backButton))
		.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();

			}
		});

	}

	

	@Override
	protected void onStart() {
		super.onStart();
	
		/** Flurry Analytics **/
		FlurryAgent.init(getApplicationContext(), ApplicationConstants.FlurryProjectkey);
		
		Analytics.startSession(this);
		FlurryAgent.logEvent("INFORMATION_ACTIVITY");
	}

	@Override
	protected void onStop() {
		super.onStop();
		Analytics.stopSession(this);
		FlurryAgent.logEvent("INFORMATION_ACTIVITY");
	}

	public void updateAddsOnUI() {
		// Ads are requested only when a network is available and no in-app purchase is saved. The
		// ad view and close button appear only in onAdLoaded, and a load failure hides both again.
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
					Log.d("Daily Hinduism", "Failed to load Add : Error Code "+errorCode);
				}

			});
			CommonUtility.displayAds(mAdView);
			// Tapping the close icon logs a click event and asks for confirmation. Yes hands off
			// to InAppUtils.closeAds, and no just dismisses the dialog.
			mCloseAddButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					

					CommonUtility.sendEvent(mTracker, "AD Purchase", ApplicationConstants.ACTION_CLICK, "ADClose_Purchase");
					AlertDialog.Builder builder = new AlertDialog.Builder(
							Infomation_Activity.this);
					builder.setTitle(getString(R.string.app_name));
					builder.setMessage(getString(R.string.add_dialog_msg)).setCancelable(
							false).setPositiveButton(getString(R.string.yes),
									new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									InAppUtils.getInstance(Infomation_Activity.this).closeAds(Infomation_Activity.this);

								}
							})
							.setNegativeButton(getString(R.string.no),
									new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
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
	 * Uses LocalBroadcastManager, so only broadcasts sent within this app process reach
	 * mAdvertisementUpdateReceiver.
	 */
	private void registerReceiver() {

		IntentFilter intentFilter = new IntentFilter("com.mitaria.advertisement");
		LocalBroadcastManager.getInstance(this).registerReceiver(mAdvertisementUpdateReceiver, intentFilter);
	}

	private void unregisterReceiver() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mAdvertisementUpdateReceiver);
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		// Releases the ad view together with the activity.
		if (mAdView != null) {
			mAdView.destroy();
		}
		if (!mIsAppPurchased) {
			unregisterReceiver();
		}
	}

	/**
	 * Offers the same confirmation as the close-ad dialog after a failed purchase; yes calls
	 * InAppUtils.closeAds again.
	 */
	private void retryPopup() {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				Infomation_Activity.this);
		builder.setTitle(getString(R.string.app_name));
		builder.setMessage(getString(R.string.retry)).setCancelable(
				false).setPositiveButton(getString(R.string.yes),
						new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						InAppUtils.getInstance(Infomation_Activity.this).closeAds(Infomation_Activity.this);

					}
				})
				.setNegativeButton(getString(R.string.no),
						new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// When InAppUtils has no helper, the result is dropped without reaching super.
		if (InAppUtils.getInstance(this).getHelper() == null)
			return;

		// Only the purchase request code is handled here. RESULT_OK logs success and calls
		// InAppUtils.updateOnServer, and any other result code logs a failure event.
		if (ApplicationConstants.ITEM_SKU_RESULT_CODE == requestCode) {
			if (Activity.RESULT_OK == resultCode) {
				CommonUtility.sendEvent(mTracker, "AD Purchase", ApplicationConstants.ACTION_CLICK, "ADPurchase_Successful");
				InAppUtils.updateOnServer();
			} else {
				CommonUtility.sendEvent(mTracker, "AD Purchase", ApplicationConstants.ACTION_CLICK, "ADPurchase_Failure");
			}
		} else {
			// not an in-app purchase result
			super.onActivityResult(requestCode, resultCode, data);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();

		// Each resume reports Menu_FAQs for the FAQs page and Menu_Help for the Help page.
		if(layoutName.equals("FAQs")){
			mTracker.setScreenName("Menu_FAQs");
		}else{
			mTracker.setScreenName("Menu_Help");
		}
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}

	private void setInsertionDisabled() {
		try {
			Field editorField = TextView.class.getDeclaredField("mEditor");
			editorField.setAccessible(true);
			Object editorObject = editorField.get(this);

			Class editorClass = Class.forName("android.widget.Editor");
			Field mInsertionControllerEnabledField = editorClass.getDeclaredField("mInsertionControllerEnabled");
			mInsertionControllerEnabledField.setAccessible(true);
			mInsertionControllerEnabledField.set(editorObject, false);
		} catch (Exception ignored) {
		}
	}

	/**
	 * Sets the title, configures the WebView and picks content type 2 for FAQs or 1 for Help; Help
	 * also shows the app's version name. Online, HttpGetFAQAsyncTask fetches and stores the page.
	 * Offline, the copy stored in DataHandler for that type is loaded directly.
	 */
	private void LoadLayout(final String _layoutName) {
		TextView title = (TextView) findViewById(R.id.textView1);
		title.setText(layoutName);
        decText = (WebView) findViewById(R.id.webviewlayout);
		// Consuming long clicks and turning off long-clickable keeps long presses on the page from
		// doing anything.
		decText.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});
		decText.setLongClickable(false);

		decText.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		decText.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        decText.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);

		int contentType =0;
		if (_layoutName.equals("FAQs")) {
			contentType = 2;
		} else {
			contentType = 1;
			try {
				versionText.setVisibility(View.VISIBLE);
				// The label is made visible before the lookup, so after a NameNotFoundException it
				// stays visible with its layout text.
				versionText.setText(getResources().getString(R.string.version_code)+" "+getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}

		if (NetworkUtility.isNetworkAvailable(this)) {
			new HttpGetFAQAsyncTask(contentType).execute();

		} else {
			String text = datasource.getDeclarationText(contentType);
			decText.getSettings().setJavaScriptEnabled(true);
			decText.loadData(text, "text/html", "UTF-8");

		}

	}

	/**
	 * Fetches the page JSON for one content type, stores it through DataHandler, then shows
	 * PageContent. If the request, the parse or a field read fails, nothing is stored and the
	 * stored page is shown.
	 */
	private class HttpGetFAQAsyncTask extends AsyncTask<String, Void, Void> {

		/**
		 * Filled by doInBackground and read by onPostExecute; content stays null unless
		 * PageContent was read from the response.
		 */
		String pkId, pageName, content, updatedon;
        int mType = 0;
        String data;

        public HttpGetFAQAsyncTask(int contentType){
            mType = contentType;
        }
		@Override
		protected Void doInBackground(String... urls) {

			try {

                // The type is appended to the endpoint, so FAQs requests
                // calendar_getfaq_content_url followed by 2, and Help requests it followed by 1.
                data = JsonWebServiceUtility.executeHttpGet(ApplicationConstants.calendar_getfaq_content_url + mType);

				if (data != null) {
					JSONObject jsonObject = null;

					try {

						// A parse failure leaves jsonObject null, so nothing is read or stored.
						jsonObject = new JSONObject(data);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (jsonObject != null) {

						// A missing key throws into the outer catch. Fields read before it keep
						// their values, and the page is stored only when all four keys are
						// present.
						pkId = jsonObject.getString("PkID");
						pageName = jsonObject.getString("PageName");
						content = jsonObject.getString("PageContent");
						updatedon = jsonObject.getString("UpdatedDate");
						datasource.addDeclarationContent(pkId, pageName, content,
								 updatedon);
						
					}
				}
			} catch (Exception e) {

				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Runs on the UI thread. If content was never read, the page stored for mType is shown
			// instead, so a server error falls back the same way as being offline.
			this.cancel(true);
			decText.getSettings().setJavaScriptEnabled(true);
			if (content == null) {
				content = datasource.getDeclarationText(mType);
			}
			decText.loadData(content, "text/html", "UTF-8");

		}
	}

}
