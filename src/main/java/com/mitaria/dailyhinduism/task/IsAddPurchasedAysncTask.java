/*
 * Asks the web service whether the stored customer has paid to turn ads off and saves that flag
 * through SavePreferences. It then closes the CommonUtility progress dialog and opens the home
 * screen. The flag is saved only when the reply parses and contains IsPaidForAdsOff. Navigation
 * happens in every case, because onPostExecute ignores the result.
 */
package com.mitaria.dailyhinduism.task;

import android.content.Context;
import android.os.AsyncTask;

import com.mitaria.dailyhinduism.utils.ApplicationConstants;
import com.mitaria.dailyhinduism.utils.CommonUtility;
import com.mitaria.dailyhinduism.utils.JsonWebServiceUtility;
import com.mitaria.dailyhinduism.utils.SavePreferences;

import org.json.JSONException;
import org.json.JSONObject;

public class IsAddPurchasedAysncTask extends AsyncTask<String, Void, Boolean> {
	private Context mContext = null;

	public IsAddPurchasedAysncTask(Context context) {

		mContext = context;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

	}

	@Override
	protected Boolean doInBackground(String... params) {
		boolean result = false;
		JSONObject jsonObject = null;
		try {
			// The customer id is appended directly to the status URL. Any failure, including a
			// null reply or a missing key, is caught and leaves result false.
			String response = JsonWebServiceUtility
					.executeHttpGet(ApplicationConstants.inApp_check_status_url
							+ SavePreferences.getCustomerId(mContext));
			jsonObject = new JSONObject(response);
			// Only the text "true", in any letter case, turns ad-free mode on; any other value
			// saves false.
			SavePreferences.updateInAppMode(mContext, Boolean
					.parseBoolean(jsonObject.getString("IsPaidForAdsOff")));
			result = true;

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		CommonUtility.dismissProgressDialog();
		CommonUtility.navigateToHome(mContext);
	}

}
