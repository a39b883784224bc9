/*
 * Sends a chosen time zone for the stored customer to the web service. Whatever the reply, it then
 * closes the picker dialog and saves the bean's city, country and zone fields locally. What
 * follows depends on the caller name and firstTimeCall. The splash flow either fetches events for
 * the new zone through GetTimeZoneChangedEventswebAsncTask or goes home after a short delay. Other
 * callers clear user data, refetch events and refresh the time-zone label. The CommonUtility
 * progress dialog from onPreExecute is closed here only on the delayed-home paths and the
 * no-network path.
 */
package com.mitaria.dailyhinduism.task;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.widget.TextView;
import android.widget.Toast;

import com.mitaria.dailyhinduism.R;
import com.mitaria.dailyhinduism.beans.TimeZoneBean;
import com.mitaria.dailyhinduism.service.UpdatesIntentService;
import com.mitaria.dailyhinduism.utils.ApplicationConstants;
import com.mitaria.dailyhinduism.utils.CommonUtility;
import com.mitaria.dailyhinduism.utils.JsonWebServiceUtility;
import com.mitaria.dailyhinduism.utils.NetworkUtility;
import com.mitaria.dailyhinduism.utils.SavePreferences;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateTimeZone extends AsyncTask<String, Void, String> {
	TimeZoneBean timeZoneBean;
	AlertDialog alertDialog;
	Context mContext;
	String ErrMsg = "";
	String ErrNo = "";
	String activity = "";
	boolean firstTimeCall = false;
	SharedPreferences sharedPreferences;
	/**
	 * Key in the default SharedPreferences. Its value "N" routes the non-first splash flow to the
	 * event fetch.
	 */
	public String GETSTARTED = "GetStarted";
	/**
	 * Delay in milliseconds before the splash flow closes the dialog and navigates home.
	 */
	private static int SPLASH_TIME_OUT = 200;

	public UpdateTimeZone(TimeZoneBean timeZoneBean, AlertDialog alertDialog,
			Context mContext, String activity, boolean firstTimeCall) {
		this.timeZoneBean = timeZoneBean;
		this.alertDialog = alertDialog;
		this.mContext = mContext;
		this.activity = activity;
		this.firstTimeCall = firstTimeCall;
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		CommonUtility.showProgressDialog(mContext);
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		JSONObject jsonObject = null;
		// A null result, from a failed POST, leaves ErrMsg and ErrNo at their previous values.
		if (result != null) {
			try {
				jsonObject = new JSONObject(result);

			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (jsonObject != null) {
				try {
					ErrMsg = jsonObject.getString("ErrMsg");
					ErrNo = jsonObject.getString("ErrNo");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		// The zone is saved locally even when the POST failed or returned an error, so the device
		// always switches to the chosen zone.
		alertDialog.dismiss();
		SavePreferences.savePreferences(ApplicationConstants.CityName,
				timeZoneBean.getCityName(), mContext);
		SavePreferences.savePreferences(ApplicationConstants.CountryName,
				timeZoneBean.getCountryName(), mContext);
		SavePreferences.savePreferences(ApplicationConstants.ShortName,
				timeZoneBean.getShortName(), mContext);
		SavePreferences.savePreferences(ApplicationConstants.TimeZoneID,
				timeZoneBean.getTimeZoneID(), mContext);
		SavePreferences.savePreferences(ApplicationConstants.TimeZoneName,
				timeZoneBean.getTimeZoneName(), mContext);
		SavePreferences.savePreferences(ApplicationConstants.GMT,
				timeZoneBean.getGMT(), mContext);

		// Routing examples: "SplashActivity" with firstTimeCall true fetches events.
		// "SplashActivity" with firstTimeCall false and GetStarted "N" also fetches events.
		// "SplashActivity" with firstTimeCall false and GetStarted "Y" goes home after 200 ms. Any
		// other caller name takes the last branch.
		if (activity.equals("SplashActivity") && firstTimeCall){
			GetTimeZoneChangedEventswebAsncTask getEventswebAsncTask = new GetTimeZoneChangedEventswebAsncTask(
					mContext, activity, firstTimeCall);
			getEventswebAsncTask.execute("");
		}
		
		
		else 	if (sharedPreferences.getString(GETSTARTED, "").equals("N") && activity.equals("SplashActivity") && !firstTimeCall){
			GetTimeZoneChangedEventswebAsncTask getEventswebAsncTask = new GetTimeZoneChangedEventswebAsncTask(
					mContext,  activity, firstTimeCall);
			getEventswebAsncTask.execute("");
		}

		else {
			if (activity.equals("SplashActivity") && !firstTimeCall) {
				// With a network, UpdatesIntentService is started first. Both sub-branches then
				// navigate home after the same delay.
				if (NetworkUtility.isNetworkAvailable(mContext)) {
					Intent intent =new Intent(mContext, UpdatesIntentService.class);
					mContext.startService(intent);
					// onPostExecute runs on the UI thread, so this Handler posts to the main
					// looper, where dialog and navigation calls belong.
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {

							CommonUtility.dismissProgressDialog();

							CommonUtility.navigateToHome(mContext);
						}
					}, SPLASH_TIME_OUT);
				}
				else{
					new Handler().postDelayed(new Runnable() {

						// Runs once the delay is over
						@Override
						public void run() {

							CommonUtility.dismissProgressDialog();

							CommonUtility.navigateToHome(mContext);
						}
					}, SPLASH_TIME_OUT);
				}

			} else {
				// Without a network, the zone is already saved locally, but user data is neither
				// cleared nor refetched.
				if (!NetworkUtility.isNetworkAvailable(mContext)) {
					CommonUtility.dismissProgressDialog();
					Toast.makeText(mContext,
							mContext.getString(R.string.error_no_network),
							Toast.LENGTH_SHORT).show();
				} else {

					// User data is cleared before the fetch for the new zone starts.
					CommonUtility.clearAllUserData(mContext);

					GetTimeZoneChangedEventswebAsncTask getEventswebAsncTask = new GetTimeZoneChangedEventswebAsncTask(
							mContext, activity, firstTimeCall);
					getEventswebAsncTask.execute();

					// mContext must be an Activity whose layout contains tv_actual_time_zone, or
					// the cast or setText fails. The label is the country name followed by the
					// short name in parentheses with no space, e.g. "India(IST)".
					TextView currentTimeZoneView = (TextView) ((Activity) mContext)
							.findViewById(R.id.tv_actual_time_zone);
					currentTimeZoneView.setText(SavePreferences
							.getTimezoneCountryName(mContext)
							+ "("
							+ SavePreferences.getTimezoneShortName(mContext)
							+ ")");
				}
			}
		}
	}

	@Override
	protected String doInBackground(String... params) {
		String result = null;
		try {
			// Any exception while building the body or posting leaves result null, and
			// onPostExecute handles that case.
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("SecurityKey", ApplicationConstants.SecurityKey);
			jsonObject.put("AppId", ApplicationConstants.Appid);
			jsonObject.put("PKCustomerID",
					SavePreferences.getCustomerId(mContext));
			jsonObject.put("TimeZoneID", timeZoneBean.getTimeZoneID());
			result = JsonWebServiceUtility.executeHttpPost(
					ApplicationConstants.updateTimeZoneList_url,
					jsonObject.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
