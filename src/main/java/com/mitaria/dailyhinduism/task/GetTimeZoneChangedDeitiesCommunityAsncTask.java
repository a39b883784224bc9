/*
 * Refreshes the stored deities and communities. doInBackground asks the server for entries changed
 * since the latest stored update date. onPostExecute, on the UI thread, parses the DeityList and
 * CommunityList arrays into beans and stores each one through DataHandler. Afterwards it starts
 * IsAddPurchasedAysncTask, navigates home, or only dismisses the progress dialog held by
 * CommonUtility, depending on the static activity name and firstTimeCall.
 * GetTimeZoneChangedEventswebAsncTask starts this task once the events are stored. Because the two
 * static fields are shared, a newer instance changes the branch an older one takes.
 */
package com.mitaria.dailyhinduism.task;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import com.mitaria.dailyhinduism.R;
import com.mitaria.dailyhinduism.beans.CommunityBean;
import com.mitaria.dailyhinduism.beans.DeityBean;
import com.mitaria.dailyhinduism.utils.ApplicationConstants;
import com.mitaria.dailyhinduism.utils.CalendarHelper;
import com.mitaria.dailyhinduism.utils.CommonUtility;
import com.mitaria.dailyhinduism.utils.DataHandler;
import com.mitaria.dailyhinduism.utils.JsonWebServiceUtility;
import com.mitaria.dailyhinduism.utils.SavePreferences;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetTimeZoneChangedDeitiesCommunityAsncTask extends AsyncTask<String, Void, String>{
	
	Context mContext;
	private DataHandler mDatasource;
	public static String activity = "";
	public static boolean firstTimeCall=false;
	CalendarHelper calendarHelper=new CalendarHelper();
	
	SharedPreferences sharedPreferences;
    /**
     * A key in the default SharedPreferences whose value is compared with "N" in onPostExecute.
     */
    public String GETSTARTED = "GetStarted";
	
	public GetTimeZoneChangedDeitiesCommunityAsncTask(Context context, String activity ,boolean firstTimeCall)
	{
		this.mContext = context;
		mDatasource = new DataHandler(mContext);
		this.activity = activity;
		this.firstTimeCall=firstTimeCall;
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
	}
	
	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
	}
	
	@Override
	protected void onPostExecute(String result)
	{
		super.onPostExecute(result);
		
		// Logs the completion time to the millisecond.
		Log.v("Prefrence Complete",new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date()));
		
		JSONObject rootJsonObject = null;

		try
		{
			// A null result (no answer) leaves rootJsonObject null.
			if(result != null)
			{
				rootJsonObject = new JSONObject(result);
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		
		// If there is no answer or the body is not a JSON object, the case is handled as a lost
		// connection: a toast is shown, and on the splash screen the activity is finished.
		if(rootJsonObject != null)
		{			
			JSONArray deityListArray = null;

			try
			{
				// A missing DeityList leaves the array null, so its loop does nothing.
				// CommunityList is still read and stored.
				deityListArray = rootJsonObject.getJSONArray("DeityList");
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
			
			JSONArray communityListArray = null;

			try
			{
				communityListArray = rootJsonObject.getJSONArray("CommunityList");
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}

			for (int i = 0; deityListArray != null && i < deityListArray.length(); i++)
			{
				JSONObject deityObject = null;

				try
				{
					deityObject = deityListArray.getJSONObject(i);
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}

				if(deityObject != null)
				{
					try
					{
						// A missing key drops only this deity. UpdatedOnDate is converted through
						// CalendarHelper before storing.
						DeityBean deityBean = new DeityBean();
						deityBean.setdeityName(deityObject.getString("DeityName"));
						deityBean.setdeityAbode(deityObject.getString("Abode"));
						deityBean.setdeityAppearance(deityObject.getString("Appearance"));
						deityBean.setdeityChildren(deityObject.getString("Children"));
						deityBean.setdeityConsort(deityObject.getString("Consort"));
						deityBean.setdeityId(deityObject.getString("DeityID"));
						deityBean.setdeityIsActive(deityObject.getString("IsActive"));
						deityBean.setdeityOtherNames(deityObject.getString("OtherNames"));
						deityBean.setdeityParticulars(deityObject.getString("Particulars"));
						deityBean.setdeityUpdatedOnDate(calendarHelper.timeStampMilisecondToString(deityObject.getString("UpdatedOnDate"), mContext));
						deityBean.setdeityVehicle(deityObject.getString("Vehicle"));
						deityBean.setdeityWho(deityObject.getString("Who"));
						// Rows are stored one at a time as they are parsed, so a later failure
						// keeps the rows already added.
						mDatasource.addDeity(deityBean);
					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}
				}
			}
			
			for (int i = 0; communityListArray != null && i < communityListArray.length(); i++)
			{
				JSONObject communityObject = null;

				try
				{
					communityObject = communityListArray.getJSONObject(i);
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}

				if(communityObject != null)
				{
					try
					{
						// Handled the same way as deities: one missing key drops only this
						// community.
						CommunityBean communityBean = new CommunityBean();
						communityBean.setcommunityName(communityObject.getString("CommunityName"));
						communityBean.setcommunityId(communityObject.getString("CommunityID"));
						communityBean.setcommunityImage(communityObject.getString("CommunityImage"));
						communityBean.setcommunityAttire(communityObject.getString("Attire"));
						communityBean.setcommunityHistory(communityObject.getString("History"));
						communityBean.setcommunityIsActive(communityObject.getString("IsActive"));
						communityBean.setcommunityLanguage(communityObject.getString("Language"));
						communityBean.setcommunityMainCulturalFestivals(communityObject.getString("MainCulturalFestivals"));
						communityBean.setcommunityPopularCuisine(communityObject.getString("PopularCuisine"));
						communityBean.setcommunityTourDest(communityObject.getString("PopularPilgrimageAndTouristDestinations"));
						communityBean.setcommunityUpdatedOnDate(calendarHelper.timeStampMilisecondToString(communityObject.getString("UpdatedOnDate"), mContext));
						mDatasource.addCommunity(communityBean);
					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}
				}
			}			
			
			// On the first call from the splash screen, the dialog is not dismissed here and the
			// purchase check runs next.
			if (activity.equals("SplashActivity") && firstTimeCall) 
			{
				new IsAddPurchasedAysncTask(mContext).execute("");
			} 
			else if(sharedPreferences.getString(GETSTARTED, "").equals("N") && activity.equals("SplashActivity") && !firstTimeCall)
			{
				CommonUtility.dismissProgressDialog();
				CommonUtility.navigateToHome(mContext);
			}
			else if (activity.equals("SplashActivity") && !firstTimeCall) 
			{
				CommonUtility.dismissProgressDialog();
				CommonUtility.navigateToHome(mContext);
			} 
			else
			{
				// Outside the splash screen the data is refreshed in place, and no navigation
				// happens.
				CommonUtility.dismissProgressDialog();
			} 
		}
		else
		{
			CommonUtility.dismissProgressDialog();
			Toast.makeText(mContext, mContext.getString(R.string.error_no_internet_connection), Toast.LENGTH_SHORT).show();
			// Only the splash screen is finished, and there mContext must be an Activity for the
			// cast to succeed.
			if(activity.equals("SplashActivity"))
			{
				((Activity) mContext).finish();
			}
		}
	}

	@Override
	protected String doInBackground(String... arg0)
	{
		String result = null;

		try
		{
			String updatedOnDate = "";

			// With no stored date, updatedOnDate stays empty and the URL ends with the customer id
			// and a slash.
			if (mDatasource.getLatestUpdatedDeityCommunityDate() != null)
			{
				updatedOnDate = mDatasource.getLatestUpdatedDeityCommunityDate();
				// Colons become underscores and spaces become %20 to fit the date into a path
				// segment. For example, "10:30" becomes "10_30", and a single space becomes "%20".
				updatedOnDate = updatedOnDate.replace(":", "_");
				updatedOnDate = updatedOnDate.replaceAll(" ", "%20");
			}
			
			// Any exception leaves result null, which onPostExecute handles as a lost connection.
			result = JsonWebServiceUtility.executeHttpGet(ApplicationConstants.calendar_GetAllReligions_url+SavePreferences.getCustomerId(mContext)+"/"+updatedOnDate);
			
			// Logged only when the request returned without throwing.
			Log.v("Prefrence web Complete",new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date()));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return result;
	}
}
