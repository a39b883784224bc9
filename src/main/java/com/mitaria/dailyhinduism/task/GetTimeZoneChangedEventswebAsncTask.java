/*
 * First step of a chain that reloads data: it downloads all events for the current customer,
 * stores them with their auspicious timings, and reschedules event notifications, all on a
 * background thread. On success, onPostExecute starts GetTimeZoneChangedDeitiesCommunityAsncTask
 * with the same activity name and flag. The progress dialog is the one held by CommonUtility, and
 * on success it is left open for the next task. The static activity and firstTimeCall fields are
 * shared by all instances and overwritten by each constructor call.
 */
package com.mitaria.dailyhinduism.task;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.mitaria.dailyhinduism.R;
import com.mitaria.dailyhinduism.utils.ApplicationConstants;
import com.mitaria.dailyhinduism.utils.CalendarHelper;
import com.mitaria.dailyhinduism.utils.CommonUtility;
import com.mitaria.dailyhinduism.utils.DataHandler;
import com.mitaria.dailyhinduism.utils.EventNotificationUtility;
import com.mitaria.dailyhinduism.utils.JsonWebServiceUtility;
import com.mitaria.dailyhinduism.utils.NetworkUtility;
import com.mitaria.dailyhinduism.utils.SavePreferences;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetTimeZoneChangedEventswebAsncTask extends AsyncTask<String, Void, String>{
	
	Context mContext;
	private DataHandler mDatasource;
	public static String activity = "";
	public static boolean firstTimeCall=false;
	CalendarHelper calendarHelper=new CalendarHelper();
	
	public GetTimeZoneChangedEventswebAsncTask(Context context, String activity ,boolean firstTimeCall)
	{
		this.mContext = context;
		mDatasource = new DataHandler(mContext);
		this.activity = activity;
		this.firstTimeCall=firstTimeCall;
	}
	
	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();				
	}

	@Override
	protected String doInBackground(String... arg0)
	{
		String result = null;

		try
		{
			
			// The URL is the base URL followed directly by the customer id, with no separator
			// added here.
			result = JsonWebServiceUtility.executeHttpGet(ApplicationConstants.calendar_GetEventsGCmIdWise_url+SavePreferences.getCustomerId(mContext));
			
			// A failure here, to fetch or to parse, returns null for onPostExecute to report.
			if(result!= null)
			{
				JSONArray jArray = new JSONArray(result);

				ArrayList<ContentValues> eventsList=new ArrayList<ContentValues>();
				ArrayList<ContentValues> auspiciousList=new ArrayList<ContentValues>();
				// Every event needs all the keys read below plus auspiciousTimingList. One missing
				// key throws and discards the whole batch, so nothing is written.
				for (int i=0; i < jArray.length(); i++)
				{
					JSONObject jObject = jArray.getJSONObject(i);
					String deityId=jObject.getString("DeityID");
					String eventId=jObject.getString("EventID");

					ContentValues calendarValues=new ContentValues();
					calendarValues.put("Ceremony", jObject.getString("Ceremony"));
					calendarValues.put("CommunityID", jObject.getString("CommunityID"));
					calendarValues.put("Customs", jObject.getString("Customs"));
					calendarValues.put("DeityId", deityId);
					// Converted through CalendarHelper with the context, as in the other event
					// tasks.
					calendarValues.put("EventDate",calendarHelper.timeStampToDate(jObject.getString("EventDate"),mContext));
					calendarValues.put("EventId", eventId);
					calendarValues.put("Image", jObject.getString("EventImage"));
					calendarValues.put("EventName", jObject.getString("EventName"));
					calendarValues.put("ImportantDate", jObject.getString("ImportantDate"));
					calendarValues.put("IsActive", jObject.getString("IsActive"));
					calendarValues.put("Location", jObject.getString("Location"));
					calendarValues.put("MappingEvent", jObject.getString("MappingEvents"));
					calendarValues.put("Overview", jObject.getString("OverView"));
					calendarValues.put("DeityName", jObject.getString("DeityName"));
					calendarValues.put("CommunityName", jObject.getString("CommunityName"));

					if(!TextUtils.isEmpty(jObject.getString("UpdatedOnDate"))) 
						calendarValues.put("UpdatedonDate", calendarHelper.timeStampMilisecondToString(jObject.getString("UpdatedOnDate"), mContext));

					eventsList.add(calendarValues);

					// getJSONArray throws if the key is absent. An empty list adds no timings for
					// the event.
					JSONArray jAusArray=jObject.getJSONArray("auspiciousTimingList");

					if(jAusArray != null && jAusArray.length() > 0) 
					{
						for (int j=0; j < jAusArray.length(); j++)
						{
							JSONObject jAusObject = jAusArray.getJSONObject(j);
							ContentValues auspiciousValues=new ContentValues();

							auspiciousValues.put("event_id", eventId);
							auspiciousValues.put("rel_deity_id", deityId);
							auspiciousValues.put("title", jAusObject.getString("MuhuratTitle"));
							auspiciousValues.put("start_time", jAusObject.getString("StartTime"));
							auspiciousValues.put("end_time", jAusObject.getString("EndTime"));

							// Every new timing starts with time_set 0.
							auspiciousValues.put("time_set", 0);
							
							auspiciousList.add(auspiciousValues);
						}
					}
				}

				// Both writes run only after the whole array parsed. The scheduler runs only after
				// both writes returned.
				mDatasource.addEvent(eventsList);
				mDatasource.addAuspiciousTime(auspiciousList);
				EventNotificationUtility.scheduler(mContext);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// Reset so that a body that was fetched but failed to parse or store is reported as a
			// failure.
			result = null;
		}
		
		return result;
	}
	
	@Override
	protected void onPostExecute(String result)
	{
		super.onPostExecute(result);
		// The chain continues only online and after the events were fetched and stored.
		if (!NetworkUtility.isNetworkAvailable(mContext)) 
		{
			CommonUtility.dismissProgressDialog();
			Toast.makeText(mContext, mContext.getString(R.string.error_no_network), Toast.LENGTH_SHORT).show();
		}
		else if(result == null)
		{
			CommonUtility.dismissProgressDialog();
			Toast.makeText(mContext, mContext.getString(R.string.error_no_network), Toast.LENGTH_SHORT).show();
			// Only the splash screen is closed, and mContext must be an Activity there for the
			// cast.
			if(activity.equals("SplashActivity"))
			{
				((Activity) mContext).finish();
			}
		}
		else
		{
			// The next task reads the same activity name and flag, and takes over closing the
			// shared dialog.
			new GetTimeZoneChangedDeitiesCommunityAsncTask(mContext, activity,firstTimeCall).execute("");
		}
	}
}
