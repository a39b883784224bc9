/*
 * Posts one preference change (type, id and active flag) for the stored customer to the web
 * service while a non-cancelable progress dialog is shown. It then reports the outcome through
 * IPreferenceUpdate. The constructor captures the values that doInBackground turns into the JSON
 * body. onPostExecute either finishes the work itself or, for an activation of a type other than
 * 1, starts GetFollowedEventsListAsyncTask and passes it the still-open dialog and the callback
 * instead of closing the dialog here.
 */
package com.mitaria.dailyhinduism.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.mitaria.dailyhinduism.R;
import com.mitaria.dailyhinduism.utils.ApplicationConstants;
import com.mitaria.dailyhinduism.utils.JsonWebServiceUtility;
import com.mitaria.dailyhinduism.utils.LoaderProgressDialog;
import com.mitaria.dailyhinduism.utils.NetworkUtility;
import com.mitaria.dailyhinduism.utils.SavePreferences;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpPostUserPreferencesAsyncTask extends AsyncTask<String, Void, Boolean> {

	/**
	 * Created in onPreExecute and not dismissed on the path that starts
	 * GetFollowedEventsListAsyncTask, because that task receives it.
	 */
	private ProgressDialog iProgressDialog;
	String mPreferenceId = "";
	String mPreferenceStatus = null;
	String mPreferenceType = null;
	IPreferenceUpdate mPrefInterface = null;
	private Context mContext = null;

	public HttpPostUserPreferencesAsyncTask(Context pContext,
			IPreferenceUpdate pInterface, String preferenceId,
			String preferenceStatus, String preferenceType) {
		super();
		this.mPreferenceId = preferenceId;
		this.mPreferenceStatus = preferenceStatus;
		this.mPreferenceType = preferenceType;
		mPrefInterface = pInterface;
		mContext = pContext;
	}

	private void showProgressDialog() {

		iProgressDialog = LoaderProgressDialog.ctor(mContext);
		iProgressDialog.getWindow().setBackgroundDrawableResource(
				R.drawable.dialo_bg);
		// Because the dialog is not cancelable, only the code can close it, so every branch of
		// onPostExecute has to close it or hand it on.
		iProgressDialog.setCancelable(false);
		iProgressDialog.show();
	}

	private void dismissProgressDialog() {
		if (iProgressDialog != null) {
			iProgressDialog.dismiss();
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		showProgressDialog();
	}

	@Override
	protected Boolean doInBackground(String... params) {
		// updated stays false unless the reply parses and its ErrNo is 0. A null reply, a non-zero
		// ErrNo, a missing ErrNo key or any network error gives false.
		JSONObject prefObject = new JSONObject();
		String preferenceJsonString = null;
		boolean updated = false;
		try {

			prefObject
					.put("SecurityKey", ApplicationConstants.SecurityKey);
			prefObject
					.put("AppId", ApplicationConstants.Appid);
			prefObject.put("CustomerID",
					SavePreferences.getCustomerId(mContext));
			prefObject.put("TypeID", mPreferenceType);
			prefObject.put("CommunityDeityID", mPreferenceId);
			prefObject.put("IsActive", mPreferenceStatus);
			preferenceJsonString = prefObject.toString();
			// The inner catch takes every exception from the POST and the reply parsing, including
			// the JSONException thrown by getInt when ErrNo is absent.
			try {
				String prefResult = JsonWebServiceUtility.executeHttpPost(
						ApplicationConstants.calendar_InsertCustomerPreference,
						preferenceJsonString);

				if (prefResult != null) {
					JSONObject jsonObj = new JSONObject(prefResult);
					if (jsonObj != null) {
						if (jsonObj.getInt("ErrNo") == 0) {
							updated = true;
						} else {
							updated = false;
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return updated;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		// The task fetches events only when the update succeeded, the status reads as true and the
		// type is not 1. For example, status "true" with type "2" fetches events, status "true"
		// with type "1" reports success directly, and status "false" reports success without
		// fetching anything.
		if (result) {
			// parseBoolean is true only for "true" in any letter case, so null or any other text
			// is treated as a deactivation.
			if (Boolean.parseBoolean(mPreferenceStatus)) {
				// mPreferenceType must be an integer string here, because parseInt throws on
				// anything else.
				if (1 == Integer.parseInt(mPreferenceType)) {
					dismissProgressDialog();
					mPrefInterface.preferenceUpdated(result);
				} else {
					// Without a network the followed events can't be loaded: a toast is shown, the
					// dialog closed and the callback told of failure, as when loading them fails.
					if (!NetworkUtility.isNetworkAvailable(mContext)) {
						Toast.makeText(mContext,
								mContext.getString(R.string.error_no_network),
								Toast.LENGTH_SHORT).show();
						dismissProgressDialog();
						mPrefInterface.preferenceUpdated(false);
					} else {
						// The dialog is passed on still open so that it stays on screen while the
						// events load.
						GetFollowedEventsListAsyncTask eventsListAsyncTask = new GetFollowedEventsListAsyncTask(
								mContext, mPreferenceId, mPrefInterface,
								iProgressDialog);
						eventsListAsyncTask.execute();
					}
				}
			} else {
				dismissProgressDialog();
				mPrefInterface.preferenceUpdated(result);
			}
		} else {
			dismissProgressDialog();
			mPrefInterface.preferenceUpdated(result);
		}
	}

	public interface IPreferenceUpdate {

		void preferenceUpdated(boolean result);
	}
}
