/*
 * Shows a non-cancelable loading dialog, downloads the time-zone list on a background thread, then
 * on the UI thread parses it into TimeZoneBean objects and hands them to
 * CommonUtility.TimeZoneDialog. The static activity and firstTimeCall fields are assigned by each
 * constructor call and shared by all instances, so a newer task overwrites what an older one
 * passes on. Parse errors are caught one entry at a time: a malformed entry is dropped and the
 * rest are kept.
 */
package com.mitaria.dailyhinduism.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.mitaria.dailyhinduism.R;
import com.mitaria.dailyhinduism.beans.TimeZoneBean;
import com.mitaria.dailyhinduism.utils.ApplicationConstants;
import com.mitaria.dailyhinduism.utils.CommonUtility;
import com.mitaria.dailyhinduism.utils.JsonWebServiceUtility;
import com.mitaria.dailyhinduism.utils.LoaderProgressDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetTimeZoneAsncTask extends AsyncTask<String, Void, String>{

	private ProgressDialog iProgressDialog;
	private Context mContext;
	/**
	 * Static, though set through this in the constructor. Every instance reads the values of the
	 * most recently constructed task.
	 */
	public static String activity = "";
	public static boolean firstTimeCall=false;
	
	/**
	 * Filled only in onPostExecute. The selection dialog opens only if the list ends up non-empty.
	 */
	List<TimeZoneBean> listTimeZoneBeans = new ArrayList<TimeZoneBean>();

	public GetTimeZoneAsncTask(Context context, String activity ,boolean firstTimeCall)
	{
		this.mContext = context;
		this.activity = activity;
		this.firstTimeCall=firstTimeCall;
	}

	/**
	 * setCancelable(false) keeps the user from closing the loader before onPostExecute dismisses
	 * it.
	 */
	private void showProgressDialog()
	{
		iProgressDialog = LoaderProgressDialog.ctor(mContext);
		iProgressDialog.getWindow().setBackgroundDrawableResource(R.drawable.dialo_bg);
		iProgressDialog.setCancelable(false);
		iProgressDialog.show();
	}

	private void dismissProgressDialog()
	{
		if (iProgressDialog != null)
		{
			iProgressDialog.dismiss();
		}
	}

	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();

		showProgressDialog();
	}

	@Override
	protected void onPostExecute(String result)
	{
		super.onPostExecute(result);

		// A null result means the request failed. Parsing is skipped, the dialog is still closed,
		// and no list is shown; so too for a body without the list.
		if(result != null)
		{
			JSONObject rootJsonObject = null;

			try
			{
				rootJsonObject = new JSONObject(result);
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}

			JSONArray detailsListArray = null;

			try
			{
				// A body that is not a JSON object leaves rootJsonObject null, and so the list.
				detailsListArray = rootJsonObject == null ? null : rootJsonObject.getJSONArray("TimeZoneListDeatils");
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}

			for (int i = 0; detailsListArray != null && i < detailsListArray.length(); i++)
			{
				JSONObject detailObject = null;

				try
				{
					detailObject = detailsListArray.getJSONObject(i);
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}

				// An element that getJSONObject could not read stays null and is skipped.
				if(detailObject != null)
				{
					try
					{
						// If any of the six keys is missing, getString throws and only this entry
						// is lost. Entries added earlier remain.
						TimeZoneBean timeZoneBean = new TimeZoneBean();
						timeZoneBean.setCityName(detailObject.getString("CityName"));
						timeZoneBean.setCountryName(detailObject.getString("CountryName"));
						timeZoneBean.setShortName(detailObject.getString("ShortName"));
						timeZoneBean.setTimeZoneID(detailObject.getString("TimeZoneID"));
						timeZoneBean.setTimeZoneName(detailObject.getString("TimeZoneName"));
						timeZoneBean.setGMT(detailObject.getString("GMT"));
						listTimeZoneBeans.add(timeZoneBean);
						
					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}
				}
			}
		}
		
		// Dismissed on every path, including failure, and before the selection dialog is shown.
		dismissProgressDialog();
		
		// For example, an empty TimeZoneListDeatils array leaves size 0, so no dialog opens.
		if(listTimeZoneBeans.size()>0)
		{
			CommonUtility.TimeZoneDialog(listTimeZoneBeans, mContext, activity, firstTimeCall);
		}
		
	}

	@Override
	protected String doInBackground(String... arg0)
	{
		String result = null;

		try
		{
			// Any exception leaves result null, and onPostExecute then skips parsing.
			result = JsonWebServiceUtility.executeHttpGet(ApplicationConstants.getTimeZoneList_url);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return result;
	}
}
