/*
 * Pulls incremental updates from the web service on IntentService's worker thread and writes them
 * into the local DataHandler store. Each run first fetches events changed since the newest stored
 * event date, replaces their auspicious timings and reschedules event notifications. It then
 * fetches deities and communities changed since their own newest stored date and stores them one
 * by one. The two steps are independent: a failure in the event step is logged and the deity and
 * community step still runs. Dates from the service arrive as "/Date(...)/" strings and are turned
 * into stored text through CalendarHelper.
 */
package com.mitaria.dailyhinduism.service;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.mitaria.dailyhinduism.beans.CommunityBean;
import com.mitaria.dailyhinduism.beans.DeityBean;
import com.mitaria.dailyhinduism.utils.ApplicationConstants;
import com.mitaria.dailyhinduism.utils.CalendarHelper;
import com.mitaria.dailyhinduism.utils.DataHandler;
import com.mitaria.dailyhinduism.utils.EventNotificationUtility;
import com.mitaria.dailyhinduism.utils.JsonWebServiceUtility;
import com.mitaria.dailyhinduism.utils.SavePreferences;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdatesIntentService extends IntentService {

	/**
	 * Opened anew at the start of each onHandleIntent, so it is only meant to be used during a
	 * run.
	 */
	private DataHandler mDatasource;

	public UpdatesIntentService() {
		// The name given here becomes the name of the worker thread that runs onHandleIntent.
		super("com.mitaria.dailyhinduism.service.UpdatesIntentService");

	}

	@Override
	protected void onHandleIntent(Intent workIntent) {

		mDatasource = new DataHandler(this);

		String lastEventDate = null;
		// The stored date goes into a URL path, so ":" becomes "_" and spaces become "%20"; for
		// example "2016-01-05 10:30:00" becomes "2016-01-05%2010_30_00". With no stored event yet,
		// the literal text "null" is sent instead.
		if (mDatasource.getLatestUpdatedEventDate() != null) {
			lastEventDate = mDatasource.getLatestUpdatedEventDate()
					.replace(":", "_").replaceAll(" ", "%20");
		} else {
			lastEventDate = "null";
		}

		// get all the events
		String eventsData = null;
		// Any exception in this block, such as a failed request or a missing key in any event,
		// abandons the whole event step. Nothing is written until every event has parsed, so one
		// bad event means none of the batch is stored.
		try {
			eventsData = JsonWebServiceUtility
					.executeHttpGet(ApplicationConstants.calendar_GetEventsGCmIdWise_url
							+ SavePreferences.getCustomerId(this) + "/"
							+ lastEventDate);

			// The reply must be a JSON array, and each element gives one row in allEvents plus one
			// row in allTimes per timing.
			JSONArray jsonArray = new JSONArray(eventsData);
			ArrayList<ContentValues> allEvents = new ArrayList<ContentValues>();
			ArrayList<ContentValues> allTimes = new ArrayList<ContentValues>();
			for (int index = 0; index < jsonArray.length(); index++) {

				JSONObject eventObj = jsonArray.getJSONObject(index);
				String deityId = eventObj.getString("DeityID");
				String eventId = eventObj.getString("EventID");

				ContentValues contentValues = new ContentValues();
				contentValues.put("Ceremony", eventObj.getString("Ceremony"));
				contentValues.put("CommunityID",
						eventObj.getString("CommunityID"));
				contentValues.put("Customs", eventObj.getString("Customs"));
				contentValues.put("DeityId", deityId);
				String eventDate = dateToString(eventObj
						.getString("EventDate"));
				contentValues.put("EventDate", eventDate);

				contentValues.put("EventId", eventId);
				contentValues.put("Image", eventObj.getString("EventImage"));
				contentValues.put("EventName", eventObj.getString("EventName"));
				contentValues.put("ImportantDate",
						eventObj.getString("ImportantDate"));
				contentValues.put("IsActive", eventObj.getString("IsActive"));
				contentValues.put("Location", eventObj.getString("Location"));
				contentValues.put("MappingEvent",
						eventObj.getString("MappingEvents"));
				contentValues.put("Overview", eventObj.getString("OverView"));
				contentValues.put("DeityName", eventObj.getString("DeityName"));
				contentValues.put("CommunityName",
						eventObj.getString("CommunityName"));

				// UpdatedonDate is only put when the service sends a non-empty value, so such rows
				// carry no update date from this sync.
				if (!TextUtils.isEmpty(eventObj.getString("UpdatedOnDate"))) {
					String updatedDate = timeStampToString(eventObj
							.getString("UpdatedOnDate"));
					contentValues.put("UpdatedonDate", updatedDate);

				}

				allEvents.add(contentValues);

				// The event's stored timings are replaced by the ones that arrive, once every event
				// has parsed. Each timing row carries its event and deity ids so it can be linked
				// back. time_set always starts at 0.
				JSONArray times = eventObj.getJSONArray("auspiciousTimingList");
				// getJSONArray throws when the key is absent, so an event without
				// auspiciousTimingList ends the event step, while an empty list just adds no
				// timings.
				if (times != null && times.length() > 0) {
					for (int i = 0; i < times.length(); i++) {
						JSONObject timeObj = times.getJSONObject(i);
						ContentValues timeValues = new ContentValues();

						timeValues.put("event_id", eventId);
						timeValues.put("rel_deity_id", deityId);
						timeValues.put("title",
								timeObj.getString("MuhuratTitle"));
						timeValues.put("start_time",
								timeObj.getString("StartTime"));
						timeValues.put("end_time", timeObj.getString("EndTime"));
						timeValues.put("time_set", 0);

						allTimes.add(timeValues);

					}
				}
			}

			// Old timings are deleted for every event in the batch, including events that arrived
			// with no timings, so such an event ends with none stored.
			for (ContentValues event : allEvents) {
				mDatasource.deleteAuspiciousTimeForEventId(event.getAsString("EventId"));
			}
			// Notifications are rescheduled only after both the events and their timings have been
			// stored.
			mDatasource.addEvent(allEvents);
			mDatasource.addAuspiciousTime(allTimes);
			EventNotificationUtility.scheduler(this);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// get All the Deity and Community info
		String json = "";
		try {

			// Unlike the event step, a missing stored date sends an empty segment, so the URL ends
			// with "/".
			String lastDeityCommunityDate = "";
			if (mDatasource.getLatestUpdatedDeityCommunityDate() != null) {
				lastDeityCommunityDate = mDatasource.getLatestUpdatedDeityCommunityDate()
						.replace(":", "_").replaceAll(" ", "%20");
			} else {
				lastDeityCommunityDate = "";
			}

			json = JsonWebServiceUtility
					.executeHttpGet(ApplicationConstants.calendar_GetAllReligions_url
							+ SavePreferences.getCustomerId(this)
							+ "/"
							+ lastDeityCommunityDate);

			String timeStamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS")
					.format(new Date());
			Log.v("Prefrence web Complete", timeStamp);

		} catch (Exception e) {

			e.printStackTrace();
		}

		// json stays "" if the request threw, and the null test covers a null reply; in either
		// case no deity or community is touched.
		if (json != null && !json.isEmpty()) {
			JSONObject jsonObj = null;

			try {
				jsonObj = new JSONObject(json);

			} catch (JSONException e) {

				e.printStackTrace();
			}

			JSONArray deitiesJsonArray = null;
			JSONArray communitiesJsonArray = null;
			// DeityList and CommunityList are read in separate try blocks, so one missing list
			// does not stop the other from being processed.
			if (jsonObj != null) {
				try {
					deitiesJsonArray = jsonObj.getJSONArray("DeityList");

				} catch (JSONException e) {
					e.printStackTrace();
				}

				try {
					communitiesJsonArray = jsonObj.getJSONArray("CommunityList");

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// Each deity is parsed and saved on its own, so a deity with a missing key is logged
			// and skipped while the rest are still saved. UpdatedOnDate is converted here without
			// the emptiness check used for events.
			if (deitiesJsonArray != null) {
				for (int index = 0; index < deitiesJsonArray.length(); index++) {

					JSONObject deityObj = null;
					try {

						deityObj = deitiesJsonArray.getJSONObject(index);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (deityObj != null) {
						try {
							DeityBean deityBean = new DeityBean();

							deityBean.setdeityName(deityObj
									.getString("DeityName"));
							deityBean.setdeityAbode(deityObj
									.getString("Abode"));
							deityBean.setdeityAppearance(deityObj
									.getString("Appearance"));
							deityBean.setdeityChildren(deityObj
									.getString("Children"));
							deityBean.setdeityConsort(deityObj
									.getString("Consort"));
							deityBean.setdeityId(deityObj.getString("DeityID"));
							deityBean.setdeityIsActive(deityObj
									.getString("IsActive"));
							deityBean.setdeityOtherNames(deityObj
									.getString("OtherNames"));
							deityBean.setdeityParticulars(deityObj
									.getString("Particulars"));
							deityBean
									.setdeityUpdatedOnDate(timeStampToString(deityObj
											.getString("UpdatedOnDate")));
							deityBean.setdeityVehicle(deityObj
									.getString("Vehicle"));
							deityBean.setdeityWho(deityObj.getString("Who"));

							mDatasource.addDeity(deityBean);

						} catch (JSONException e) {

							e.printStackTrace();
						}
					}
				}
			}
			// Communities follow the same per-item rule: a failing object skips only itself, and
			// earlier ones stay saved.
			if (communitiesJsonArray != null) {
				for (int index = 0; index < communitiesJsonArray.length(); index++) {

					JSONObject communityObj = null;
					try {

						communityObj = communitiesJsonArray
								.getJSONObject(index);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (communityObj != null) {
						try {
							CommunityBean communityBean = new CommunityBean();
							communityBean.setcommunityName(communityObj
									.getString("CommunityName"));
							communityBean.setcommunityId(communityObj
									.getString("CommunityID"));
							communityBean.setcommunityImage(communityObj
									.getString("CommunityImage"));
							communityBean.setcommunityAttire(communityObj
									.getString("Attire"));
							communityBean.setcommunityHistory(communityObj
									.getString("History"));
							communityBean.setcommunityIsActive(communityObj
									.getString("IsActive"));
							communityBean.setcommunityLanguage(communityObj
									.getString("Language"));
							communityBean.setcommunityMainCulturalFestivals(communityObj
									.getString("MainCulturalFestivals"));
							communityBean.setcommunityPopularCuisine(communityObj
									.getString("PopularCuisine"));
							communityBean
									.setcommunityTourDest(communityObj
											.getString("PopularPilgrimageAndTouristDestinations"));
							communityBean
									.setcommunityUpdatedOnDate(timeStampToString(communityObj
											.getString("UpdatedOnDate")));
							mDatasource.addCommunity(communityBean);

						} catch (JSONException e) {

							e.printStackTrace();
						}
					}
				}
			}

		}

	}

	@Override
	public void onCreate() {

		super.onCreate();

	}

	/**
	 * The yyyy-MM-dd at GMT+05:30 of a "/Date(millis+zone)/" value, as the first sync
	 * (CalendarHelper) stores it.
	 */
	public String dateToString(String val) {
		return CalendarHelper.timeStampToDate(val, this);
	}

	/**
	 * Same as dateToString, but keeps the time to the millisecond, with ":" before the
	 * milliseconds.
	 */
	public String timeStampToString(String val) {
		return new CalendarHelper().timeStampMilisecondToString(val, this);
	}
}
