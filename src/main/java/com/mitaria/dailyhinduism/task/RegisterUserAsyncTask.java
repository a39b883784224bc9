/*
 * Registers the device with the web service by sending app constants, the Android ID and a fixed
 * country. It then stores the returned city, country and time-zone details and the customer id.
 * When this is not the first call, onPreExecute starts GetTimeZoneAsncTask for the splash flow
 * before this task's own request is queued. The customer id goes both into the "customeridPref"
 * SharedPreferences file and through SavePreferences. onPostExecute only closes the shared
 * progress dialog, because doInBackground returns nothing.
 */
package com.mitaria.dailyhinduism.task;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.provider.Settings;

import com.mitaria.dailyhinduism.utils.ApplicationConstants;
import com.mitaria.dailyhinduism.utils.CommonUtility;
import com.mitaria.dailyhinduism.utils.JsonWebServiceUtility;
import com.mitaria.dailyhinduism.utils.SavePreferences;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterUserAsyncTask extends AsyncTask<String, Void, Void> {
	Context mContext;
	SharedPreferences customerPreferences;
	SharedPreferences customerPreferencesInapp;
	/**
	 * When true, onPreExecute skips starting the time-zone task.
	 */
	boolean firstTimeCall = false;

	public RegisterUserAsyncTask(Context context, boolean firstTimeCall) {
		mContext = context;
		this.firstTimeCall = firstTimeCall;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (!firstTimeCall) {
			GetTimeZoneAsncTask getTimeZoneAsncTask = new GetTimeZoneAsncTask(
					mContext, "SplashActivity", false);
			getTimeZoneAsncTask.execute();
		}
	}

	@Override
	protected Void doInBackground(String... params) {

		try {
			registerUserInbackground();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		CommonUtility.dismissProgressDialog();

	}

	// Registers the device with the web service and stores the returned customer info
	private void registerUserInbackground() throws JSONException {

		// The device's ANDROID_ID is sent so that the service can identify this installation.
		String androidId = Settings.Secure.getString(
				mContext.getContentResolver(), Settings.Secure.ANDROID_ID);

		String countryName = "";
		String customerID = "";
		JSONObject returnedJSONObj = null;
		String cityName = "";
		String shortName = "";
		String timeZoneName = "";
		String timeZoneId = "";
		String GMT = "";

		JSONObject jsonObj = new JSONObject();

		jsonObj.put("SecurityKey", ApplicationConstants.SecurityKey);

		jsonObj.put("AppId", ApplicationConstants.Appid);
		jsonObj.put("LabelId", ApplicationConstants.Labelid);
		jsonObj.put("GCMId", ApplicationConstants.GCMId);
		jsonObj.put("AndroidId", androidId);
		jsonObj.put("PlatformId", ApplicationConstants.PlateformId);
		// The request always sends "India". The stored country comes from the reply's CountryName
		// instead.
		countryName = "India";
		jsonObj.put("CountryName", countryName);

		String paramValue = jsonObj.toString();
		try {
			String result = JsonWebServiceUtility
					.executeHttpPost(
							ApplicationConstants.calender_InsertUSACustomer_url,
							paramValue);

			System.out.println(result);
			// A null or empty reply ends registration and stores nothing.
			if ((result == null || result.isEmpty())) {
				return;
			}
			if (result != null) {
				returnedJSONObj = null;
				try {
					returnedJSONObj = new JSONObject(result);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				if (returnedJSONObj != null) {
					// getString throws when a key is missing. Because all reads come before the
					// saves, a missing key means none of the six values is stored. ErrMsg, ErrNo
					// and s_IsPaidForAdsOff are read only to require that they are present.
					try {
						cityName = returnedJSONObj.getString("CityName");
						countryName = returnedJSONObj.getString("CountryName");
						returnedJSONObj.getString("ErrMsg");
						returnedJSONObj.getString("ErrNo");
						customerID = returnedJSONObj
								.getString("PKCustomerID");
						shortName = returnedJSONObj.getString("ShortName");
						timeZoneId = returnedJSONObj.getString("TimeZoneID");
						timeZoneName = returnedJSONObj
								.getString("TimeZoneName");
						returnedJSONObj.getString("s_IsPaidForAdsOff");
						GMT = returnedJSONObj.getString("GMT");
						SavePreferences.savePreferences(
								ApplicationConstants.CityName, cityName,
								mContext);
						SavePreferences.savePreferences(
								ApplicationConstants.CountryName, countryName,
								mContext);
						SavePreferences.savePreferences(
								ApplicationConstants.ShortName, shortName,
								mContext);
						SavePreferences.savePreferences(
								ApplicationConstants.TimeZoneID, timeZoneId,
								mContext);
						SavePreferences.savePreferences(
								ApplicationConstants.TimeZoneName,
								timeZoneName, mContext);
						SavePreferences.savePreferences(
								ApplicationConstants.GMT, GMT, mContext);

					} catch (JSONException e) {
						e.printStackTrace();
					}

				}

			}
			// When parsing failed or a key was missing, customerID is still "" and nothing is
			// saved, so the values saved earlier stay as they were.
			if (customerID.isEmpty()) {
				return;
			}
			try {
				customerPreferences = mContext
						.getSharedPreferences("customeridPref", Context.MODE_PRIVATE);
				customerPreferencesInapp = mContext
						.getSharedPreferences("customerInApp", 0);
				// The country id, platform, GCM id and active flag stored here are fixed values,
				// not taken from the reply. Only the customer id comes from the server.
				SharedPreferences.Editor editor = customerPreferences.edit();
				editor.putString("customeridPref", customerID);
				editor.putString("customerCountryId", "US");
				editor.putString("customerPlatform_id",
						ApplicationConstants.PlateformId);
				editor.putString("customerGcmid", ApplicationConstants.GCMId);
				editor.putString("customerIsactive", "true");
				// commit writes synchronously, which is acceptable because this code runs on the
				// background thread.
				editor.commit();
				SavePreferences.savePreferences("customeridPref", customerID,
						mContext);
			} catch (Exception exception) {
				exception.printStackTrace();
			}

		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}
}
