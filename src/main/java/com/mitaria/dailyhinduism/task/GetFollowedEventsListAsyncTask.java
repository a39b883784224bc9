/*
 * Fetches the events for one preference of the current customer on a background thread and stores
 * them, with their auspicious timings, in the local database. On the UI thread it then closes the
 * caller's progress dialog and reports success to the callback. doInBackground parses the JSON
 * array into two lists of ContentValues and writes them only after the whole array has parsed. Any
 * exception while fetching, parsing or writing turns the result into false. onPostExecute calls
 * preferenceUpdated on every path, so the callback passed to the constructor must not be null.
 */
package com.mitaria.dailyhinduism.task;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.mitaria.dailyhinduism.utils.ApplicationConstants;
import com.mitaria.dailyhinduism.utils.CalendarHelper;
import com.mitaria.dailyhinduism.utils.DataHandler;
import com.mitaria.dailyhinduism.utils.JsonWebServiceUtility;
import com.mitaria.dailyhinduism.utils.SavePreferences;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetFollowedEventsListAsyncTask extends AsyncTask<String, Void, Boolean>
{
	private Context mContext=null;
	private DataHandler mDataSource=null;
	/**
	 * Shown by the caller and passed in. This task only dismisses it, and it may be null.
	 */
	private ProgressDialog iProgressDialog;
	/**
	 * Appended last to the request URL.
	 */
	private String mPreferenceId=null;
	/**
	 * Receives the Boolean result in onPostExecute. It is called without a null check.
	 */
	HttpPostUserPreferencesAsyncTask.IPreferenceUpdate mPrefInterface=null;
	CalendarHelper calendarHelper=new CalendarHelper();
	
	
	
	
	public GetFollowedEventsListAsyncTask(Context context, String pref, HttpPostUserPreferencesAsyncTask.IPreferenceUpdate iPreferenceUpdate, ProgressDialog progresDialog) 
	{
		mContext=context;
		mDataSource=new DataHandler(mContext);
		mPreferenceId=pref;
		mPrefInterface=iPreferenceUpdate;
		this.iProgressDialog = progresDialog;
	}


	private void dismissProgressDialog() {
		if(iProgressDialog != null){
			iProgressDialog.dismiss();
		}		
	}

	@Override
	protected Boolean doInBackground(String... arg0) 
	{
		boolean retVal=false;
		String response=null;

		try
		{
			// The URL is the base URL, then the customer id, "/", then the preference id: customer
			// 12 and preference 3 give base + "12/3". A body that is not a JSON array throws, and
			// the task returns false.
			response=JsonWebServiceUtility.executeHttpGet(ApplicationConstants.calendar_GetEventsCustomerWise_url+SavePreferences.getCustomerId(mContext)+"/"+mPreferenceId);

			JSONArray jArray = new JSONArray(response);

			ArrayList<ContentValues> eventsList=new ArrayList<ContentValues>();
			ArrayList<ContentValues> auspiciousList=new ArrayList<ContentValues>();
			// Each element gives one event row. getString throws on any missing key, which aborts
			// the whole batch, not only this event.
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
				// The server timestamp is converted through CalendarHelper with the context before
				// it is stored.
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

				// The column key is UpdatedonDate. It is put only when the server value is
				// non-empty, so otherwise the row carries no value for it.
				if(!TextUtils.isEmpty(jObject.getString("UpdatedOnDate"))) 
					calendarValues.put("UpdatedonDate", calendarHelper.timeStampMilisecondToString(jObject.getString("UpdatedOnDate"), mContext));

				eventsList.add(calendarValues);
				
				// getJSONArray throws if the key is absent, so every event must carry the list. An
				// empty list adds no timings.
				JSONArray jAusArray=jObject.getJSONArray("auspiciousTimingList");
				
				if(jAusArray != null && jAusArray.length() > 0) {
					for (int j=0; j < jAusArray.length(); j++)
					{
						JSONObject jAusObject = jAusArray.getJSONObject(j);
						ContentValues auspiciousValues=new ContentValues();

						// Each timing is linked back to its event and deity by the ids read above.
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

			// Both writes come after the loop, so neither is attempted unless the whole response
			// parsed. Stored timings of these events are removed first, so the batch insert
			// replaces them instead of adding to them.
			for (ContentValues event : eventsList)
			{
				mDataSource.deleteAuspiciousTimeForEventId(event.getAsString("EventId"));
			}
			mDataSource.addEvent(eventsList);
			mDataSource.addAuspiciousTime(auspiciousList);
			// Reached only when all three steps returned. If addAuspiciousTime throws after
			// addEvent, the events stay stored but the result is false.
			retVal=true;
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		return retVal;
	}
	
	@Override
	protected void onPostExecute(Boolean result) 
	{
		super.onPostExecute(result);
		dismissProgressDialog();
		// Gets true or false after the dialog is closed.
		mPrefInterface.preferenceUpdated(result);
	}
}
