/*
 * Reads and writes a local SQLite database that DBhelper provides, turning rows from the events,
 * reminders, deity, community, auspicious-time, hint and declaration tables into bean objects and
 * writing beans or ContentValues back. Nearly every database method starts with open(), which
 * stores the helper's writable database in the shared database field. Some methods then close the
 * helper, some release a reference, and the rest leave the handle open. Every event listing goes
 * through getEvents, filters the rows in memory by comparing prefixes of the date strings, and
 * usually sorts the result with DateComapratorComp. getMonthEvents also builds month and day
 * position maps over the filtered, sorted list.
 */
package com.mitaria.dailyhinduism.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.text.TextUtils;

import com.mitaria.dailyhinduism.beans.AuspiciousTimeBean;
import com.mitaria.dailyhinduism.beans.CommunityBean;
import com.mitaria.dailyhinduism.beans.DeityBean;
import com.mitaria.dailyhinduism.beans.EventsBean;
import com.mitaria.dailyhinduism.beans.EventsListMapping;
import com.mitaria.dailyhinduism.beans.ReminderBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * One instance owns one helper and reassigns a single database handle on each open(), so every
 * method called on the same instance works through that one shared field.
 */
public class DataHandler {
	/**
	 * Built once in the constructor; close() closes it, and the next open() asks it for a database
	 * again.
	 */
	private DBhelper dbHelper;
	/**
	 * The context given to the constructor, kept next to the helper that was built from it.
	 */
	Context con;

	/**
	 * Null until the first open(); each method reassigns it through open() before it queries, so
	 * it must not be touched before that call.
	 */
	private SQLiteDatabase database;

	private final int JAN = 1;
	private final int FEB = 2;
	private final int MAR = 3;
	private final int APR = 4;
	private final int MAY = 5;
	private final int JUN = 6;
	private final int JUL = 7;
	private final int AUG = 8;
	private final int SEP = 9;
	private final int OCT = 10;
	private final int NOV = 11;
	private final int DEC = 12;

	/**
	 * Building the helper does not touch the database; the first real access happens in open().
	 */
	public DataHandler(Context con) {
		dbHelper = new DBhelper(con);
		this.con = con;
	}

	// to open database
	public void open() throws SQLException {
		// SQLiteOpenHelper hands back its cached database while that database stays open, so
		// calling open() at the start of every method does not reopen the file each time.
		database = dbHelper.getWritableDatabase();
	}

	// to close database
	public void close() {
		dbHelper.close();
	}

	/**
	 * Deletes by the PKEveId primary key, while the int overload below deletes by AlarmId. Java
	 * picks the overload from the argument type, so passing "5" and passing 5 delete by different
	 * columns.
	 */
	public void deleteSingleReminder(String id) {
        open();

        // parseInt throws NumberFormatException for a non-numeric id before any delete runs, so
        // only a plain number is ever joined into the condition.
        database.delete("reminderevent", "PKEveId=" + Integer.parseInt(id), null);
        close();
    }

	/**
	 * Removes every reminder row whose AlarmId equals the given value; no matching rows is not an
	 * error.
	 */
	public void deleteSingleReminder(int alarmId) {
		open();

		database.delete("reminderevent", "AlarmId=" + alarmId, null);
		close();
	}

	/**
	 * The clause is appended straight after the table name, so it must be empty or begin with a
	 * space, as in " WHERE EventId=5". Columns are read by name. Rows come back in the database's
	 * order, and sorting is left to the caller. Each event date is later cut into substrings by
	 * the filtering methods.
	 */
	public List<EventsBean> getEvents(String whereClause) {

		List<EventsBean> eventsList = new ArrayList<EventsBean>();

		List<EventsBean> eventsListNo = new ArrayList<EventsBean>();

		List<EventsBean> eventsListNo2 = new ArrayList<EventsBean>();

		List<EventsBean> finaleventsList = new ArrayList<EventsBean>();

		open();

		// Example: getEventsBean(5) passes " WHERE EventId=5", which gives "SELECT * FROM
		// eventstable WHERE EventId=5".
		String selectQuery2 = "SELECT * FROM eventstable" + whereClause;

		Cursor cursor = null;

		try {
			cursor = database.rawQuery(selectQuery2, null);

			// An empty result makes moveToFirst return false, so the method returns an empty list,
			// never null.
			if (cursor.moveToFirst()) {
				do {
					EventsBean event = new EventsBean();
					event.setEvent_date(cursor.getString(cursor
							.getColumnIndex("EventDate")));
					event.setEvent_deityid(cursor.getString(cursor
							.getColumnIndex("DeityId")));
					event.setEvent_communityid(cursor.getString(cursor
							.getColumnIndex("CommunityID")));
					event.setEvent_ceremony(cursor
							.getString(cursor
									.getColumnIndex("Ceremony")));
					event.setEvent_customs(cursor.getString(cursor
							.getColumnIndex("Customs")));
					event.setEvent_PKCalEvID(cursor.getString(cursor
							.getColumnIndex("EventId")));
					event.setEvent_image(cursor.getString(cursor
							.getColumnIndex("Image")));
					event.setEvent_Name(cursor.getString(cursor
							.getColumnIndex("EventName")));
					event.setEvent_Importance(cursor.getString(cursor
							.getColumnIndex("ImportantDate")));
					// Boolean.parseBoolean yields true only for the text "true" in any letter
					// case; null or any other value reads as inactive.
					event.setActive(Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("IsActive"))));
					event.setEvent_location(cursor.getString(
							cursor.getColumnIndex("Location")));
					event.setEvent_mapping_events(cursor.getString(
							cursor.getColumnIndex("MappingEvent")));
					event.setEvent_overview(cursor.getString(
							cursor.getColumnIndex("Overview")));
					event.setEvent_Timestamp(cursor.getString(
							cursor.getColumnIndex("UpdatedonDate")));
					event.setDeityName(cursor
							.getString(cursor
									.getColumnIndex("DeityName")));
					event.setCommunityName(cursor.getString(cursor
							.getColumnIndex("CommunityName")));

					eventsList.add(event);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			// Any failure is printed and swallowed, such as a bad clause or a missing column,
			// where getColumnIndex returns -1 and getString then throws. The caller gets the rows
			// read before the failure.
			e.printStackTrace();
		} finally {
			// The cursor is closed on every path, while the database handle stays open for later
			// calls.
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}

		finaleventsList.addAll(eventsList);
		finaleventsList.addAll(eventsListNo);
		finaleventsList.addAll(eventsListNo2);

		return finaleventsList;

	}

	/**
	 * Adds one year to the current date in the default time zone and returns only the year field,
	 * so the result is always the current year plus one.
	 */
	public static int getNextYear() {

		Calendar calNextYear = Calendar.getInstance();
		calNextYear.add(Calendar.YEAR, 1);

		return calNextYear.get(Calendar.YEAR);

	}

	public List<EventsBean> getAllEvnts() {
		// Takes every event row with no filter and orders it by DateComapratorComp.
		List<EventsBean> result = getEvents("");
		Collections.sort(result, new DateComapratorComp());
		return result;
	}

	/**
	 * Keeps the events whose year prefix equals the current year. Every event date must be
	 * non-null and at least 6 characters long; otherwise substring throws, this method does not
	 * catch it, and the whole call fails.
	 */
	public List<EventsBean> getThisYearEvnts() {
		List<EventsBean> mResultList = getEvents("");

		List<EventsBean> mallEvt = new ArrayList<EventsBean>();

		for (EventsBean events : mResultList) {

			Calendar cal = Calendar.getInstance();

			SimpleDateFormat sdf = new SimpleDateFormat("yyyy");

			// The current year, formatted as four digits, is compared as text with the prefix of
			// the event date.
			String thisYr = sdf.format(cal.getTime());

			String eventDate = events.getEvent_date();

			// Drops the last 6 characters. For a 10-character yyyy-MM-dd value this keeps the
			// first 4, which is the year.
			String getyr = eventDate.substring(0, eventDate.length() - 6);

			if (thisYr.equals(getyr)) {
				mallEvt.add(events);

			}
		}
		Collections.sort(mallEvt, new DateComapratorComp());
		return mallEvt;
	}

	// events whose year differs from the current year

	public List<EventsBean> getNextYearEvnts() {

		List<EventsBean> mResultList = getEvents("");

		List<EventsBean> mallEvt = new ArrayList<EventsBean>();

		for (EventsBean events : mResultList) {

			Calendar cal = Calendar.getInstance();

			SimpleDateFormat sdf = new SimpleDateFormat("yyyy");

			String thisYr = sdf.format(cal.getTime());

			String eventDate = events.getEvent_date();

			String getyr = eventDate.substring(0, eventDate.length() - 6);

			if (!thisYr.equals(getyr)) {
				mallEvt.add(events);

			}
		}
		Collections.sort(mallEvt, new DateComapratorComp());
		return mallEvt;
	}

	// events of the next month

	public List<EventsBean> getNextMonthsEvnts() {

		List<EventsBean> mResultList = getEvents("");

		List<EventsBean> mallEvt = new ArrayList<EventsBean>();

		for (EventsBean events : mResultList) {

			Calendar cal = Calendar.getInstance();
			// Calendar.add carries the change into the year, so in December this gives January of
			// the next year. Day overflow, such as the 31st moving into a 30-day month, is clamped
			// by Calendar and does not matter because the day is cut off.
			cal.add(Calendar.MONTH, 1);

			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

			String NmonthYr = sdf.format(cal.getTime());

			// Removes "-dd" from the 10-character formatted value, leaving a 7-character yyyy-MM
			// key to compare with the event date's key.
			NmonthYr = NmonthYr.substring(0, NmonthYr.length() - 3);

			String eventDate = events.getEvent_date();

			String date = "";

			// Cuts the event date the same way, so two dates in the same month give equal keys
			// whatever their day.
			date = eventDate.substring(0, eventDate.length() - 3);

			if (NmonthYr.equals(date)) {
				mallEvt.add(events);

			}
		}
		Collections.sort(mallEvt, new DateComapratorComp());
		return mallEvt;
	}

	// events of the current month

	public List<EventsBean> getCurrentMonthsEvnts() {

		List<EventsBean> mResultList = getEvents("");

		List<EventsBean> mallEvt = new ArrayList<EventsBean>();

		for (EventsBean events : mResultList) {

			Calendar cal = Calendar.getInstance();

			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

			String NmonthYr = sdf.format(cal.getTime());

			NmonthYr = NmonthYr.substring(0, NmonthYr.length() - 3);

			String eventDate = events.getEvent_date();

			String date = "";

			date = eventDate.substring(0, eventDate.length() - 3);

			if (NmonthYr.equals(date)) {
				mallEvt.add(events);

			}
		}
		Collections.sort(mallEvt, new DateComapratorComp());
		return mallEvt;
	}

	// events of the current week

	public List<EventsBean> getAllWeekEvnts() {

		List<EventsBean> mResultList = getEvents("");

		List<EventsBean> mallEvt = new ArrayList<EventsBean>();

		for (EventsBean events : mResultList) {

			Calendar cal = Calendar.getInstance();

			String dateNmonth = events.getEvent_date();

			// The week number depends on the default locale's first day of the week. Event dates
			// must match the strings that getDaysOfWeek returns exactly. The year is the one the
			// week is numbered in: late December can be week 1 of the next year, early January the
			// last week of the previous one.
			int iweek = cal.get(Calendar.WEEK_OF_YEAR);
			int iyr = cal.get(Calendar.YEAR);
			if (iweek == 1 && cal.get(Calendar.MONTH) == Calendar.DECEMBER) {
				iyr++;
			} else if (iweek > 50 && cal.get(Calendar.MONTH) == Calendar.JANUARY) {
				iyr--;
			}

			List<String> weeks = com.mitaria.dailyhinduism.NotificationListActivity.getDaysOfWeek(iweek,
					iyr);

			if (weeks.contains(dateNmonth)) {

				mallEvt.add(events);
			}
		}
		Collections.sort(mallEvt, new DateComapratorComp());
		return mallEvt;
	}

	/**
	 * substring(0, length - 0) keeps the whole date, so only a full, exact string match with mDate
	 * is selected. A null mDate throws NullPointerException on the first event.
	 */
	public List<EventsBean> getEventsForDate(String mDate) {

		List<EventsBean> mResultList = getEvents("");

		List<EventsBean> mallEvt = new ArrayList<EventsBean>();

		for (EventsBean events : mResultList) {

			String eventDate = events.getEvent_date();

			String date = "";

			date = eventDate.substring(0, eventDate.length() - 0);

			if (mDate.equals(date)) {
				mallEvt.add(events);
			}

		}
		Collections.sort(mallEvt, new DateComapratorComp());
		return mallEvt;
	}

	public List<ReminderBean> getRemindersListForDate(String mDate,
			String eventId) {

		ArrayList<ReminderBean> remindersList = new ArrayList<ReminderBean>();
        open();

        return remindersList;
    }

	/**
	 * Writes one reminder row. The bean's event id is stored in the UserId column, and
	 * getReminders, getReminderRows and checkReminderforEvent all filter on that column. Returns
	 * true only when the insert produced a positive row id.
	 */
	public boolean addReminder(ReminderBean reminderbean) {
        long event_id = -1;


        open();

        ContentValues values = new ContentValues();

        values.put("UserId", reminderbean.get_event_id());
		values.put("AlarmId", reminderbean.getAlarm_id());
        values.put("ReminderName",reminderbean.getReminder_name());
        values.put("DeityID", reminderbean.getDeity_id());
        values.put("CommunityID", reminderbean.getCommunity_id());
        values.put("ReminderDate",reminderbean.getReminder_date());
		values.put("EventDate", reminderbean.getReminder_event_date());
		values.put("AuspiciousStartTime", reminderbean.getAuspicious_start_time());
        values.put("ReminderTime",reminderbean.getReminder_time());
        values.put("BeforeTime",reminderbean.getreminder_before());
        values.put("Notes",reminderbean.getReminder_notes());
        values.put("Single",reminderbean.getReminder_type());
		values.put("EventName",reminderbean.getEvent_name());
		values.put("AlarmType", reminderbean.getAlarm_type());
		values.put("EventUrl", reminderbean.getEventImageUrl());


        // With CONFLICT_REPLACE, a row that clashes on a unique or primary key is deleted and
        // replaced by this one. A failed insert returns -1, so the method returns false.
        event_id = database.insertWithOnConflict(
                "reminderevent", null, values,
                SQLiteDatabase.CONFLICT_REPLACE);


        database.releaseReference();

        return event_id > 0;
    }

	/**
	 * Changes the name, time and lead time of the reminder whose PKEveId is reminderId. Passing -1
	 * leaves the where clause empty, and the update then applies to every row in reminderevent.
	 */
	public boolean updateReminder(int reminderId, String mRemName,
                                  String mRemSetTime, int mRemBeforeTime) {

        open();
        StringBuilder whereClause = new StringBuilder();
        if (reminderId != -1) {
            whereClause.append("PKEveId").append(" = " + reminderId);
        }

        ContentValues values = new ContentValues();
        values.put("ReminderName", mRemName);
        values.put("ReminderTime", mRemSetTime);
        // BeforeTime is written as text; getReminders reads it back with Integer.parseInt, so the
        // stored value must stay numeric.
        values.put("BeforeTime", String.valueOf(mRemBeforeTime));

        int res = database.update("reminderevent", values,
                whereClause.toString(), null);

        return res > 0;
    }

	/**
	 * Returns the largest UpdatedonDate in eventstable. An aggregate query always yields one row;
	 * on an empty table that row holds NULL, so the method returns null. A max over text values
	 * only gives the latest date when the stored format sorts chronologically as text.
	 */
	public String getLatestUpdatedEventDate() {

		String date = null;

		open();

		String selectQuery2 = "SELECT max(UpdatedonDate) AS UpdatedonDate FROM eventstable";

		Cursor cursor = database.rawQuery(selectQuery2, null);
		if (cursor != null && !cursor.isClosed()) {

			if (cursor.moveToFirst()) {
				do {

					date = cursor.getString(cursor
							.getColumnIndex("UpdatedonDate"));

				} while (cursor.moveToNext());

			}

			cursor.close();
		}

		return date;

	}

	/**
	 * Each half of the UNION yields one maximum. UNION merges them into one row when they are
	 * equal and keeps two rows otherwise. The loop overwrites date for each row, so the result is
	 * the value of whichever row the cursor returns last; no ORDER BY decides which one that is.
	 */
	public String getLatestUpdatedDeityCommunityDate() {

		String date = "";

		open();

		String selectQuery2 = "SELECT max(UpdatedOnDate) AS UpdatedOnDate FROM Communitytable"
				+ " UNION " + "SELECT max(UpdatedOnDate) AS UpdatedOnDate FROM Deitytable";

		Cursor cursor = database.rawQuery(selectQuery2, null);
		if (cursor != null && !cursor.isClosed()) {
			if (cursor.moveToFirst()) {
				do {
					date = cursor.getString(cursor
							.getColumnIndex("UpdatedOnDate"));
				} while (cursor.moveToNext());
			}
			cursor.close();
		}

		return date;

	}

	public void deleteEventRow(String event_id) {

		open();

		close();

	}

	public int isEventExist(String EventId) {

        open();

        return 0;
	}

	/*********************
	 * follows
	 *******************************/

	// preferenceMode 1 = deity, otherwise community
	public boolean updatePreference(int preferenceMode, int prefId, String pref_follow_str) {

		open();

		ContentValues values = new ContentValues();
		values.put("Follow", pref_follow_str);
        String tableName = (preferenceMode == 1)? "Deitytable":"Communitytable";
        String rowName = (preferenceMode == 1)? "DeityID":"CommunityID";
		int res = database.update(tableName, values, rowName + " = '" + prefId + "'", null);


		close();
		return res > 0;
	}

	/**
	 * Returns every deity sorted by name, or an empty list for an empty table. The Follow column
	 * goes into the bean's active flag.
	 */
	public ArrayList<DeityBean> getAllDeities() {

		ArrayList<DeityBean> alldeitiesID = new ArrayList<DeityBean>();

		open();

		String selectQuery2 = "SELECT * FROM Deitytable ORDER BY DeityName";
		Cursor cursor = database.rawQuery(selectQuery2, null);
		if (cursor.moveToFirst()) {
			do {

				DeityBean deityBean = new DeityBean();
                deityBean.setdeityName(cursor.getString(cursor.getColumnIndex("DeityName")));
                deityBean.setdeityId(cursor.getString(cursor.getColumnIndex("DeityID")));
                deityBean.setdeityAbode(cursor.getString(cursor.getColumnIndex("Abode")));
                deityBean.setdeityAppearance(cursor.getString(cursor.getColumnIndex("Appearance")));
                deityBean.setdeityChildren(cursor.getString(cursor.getColumnIndex("Children")));
                deityBean.setdeityConsort(cursor.getString(cursor.getColumnIndex("Consort")));
                deityBean.setdeityIsActive(cursor.getString(cursor.getColumnIndex("Follow")));
                deityBean.setdeityOtherNames(cursor.getString(cursor.getColumnIndex("OtherNames")));
                deityBean.setdeityParticulars(cursor.getString(cursor.getColumnIndex("Particulars")));
                deityBean.setdeityUpdatedOnDate(cursor.getString(cursor.getColumnIndex("UpdatedOnDate")));
                deityBean.setdeityVehicle(cursor.getString(cursor.getColumnIndex("Vehicle")));
                deityBean.setdeityWho(cursor.getString(cursor.getColumnIndex("Who")));

				alldeitiesID.add(deityBean);

			} while (cursor.moveToNext());
		}
		cursor.close();

		return alldeitiesID;

	}

	/**
	 * Same shape as getAllDeities but for communities, sorted by CommunityName. This listing does
	 * not read the Image column, while getCommunityDetails does.
	 */
	public ArrayList<CommunityBean> getAllCommunity() {

		ArrayList<CommunityBean> allComunityID = new ArrayList<CommunityBean>();

		open();

		String selectQuery2 = "SELECT * FROM Communitytable ORDER BY CommunityName";
		Cursor cursor = database.rawQuery(selectQuery2, null);
		if (cursor.moveToFirst()) {
			do {

				CommunityBean communityBean = new CommunityBean();

                communityBean.setcommunityName(cursor.getString(cursor.getColumnIndex("CommunityName")));
                communityBean.setcommunityId(cursor.getString(cursor.getColumnIndex("CommunityID")));
                communityBean.setcommunityAttire(cursor.getString(cursor.getColumnIndex("Attire")));
                communityBean.setcommunityHistory(cursor.getString(cursor.getColumnIndex("History")));
                communityBean.setcommunityIsActive(cursor.getString(cursor.getColumnIndex("Follow")));
                communityBean.setcommunityLanguage(cursor.getString(cursor.getColumnIndex("Language")));
                communityBean.setcommunityMainCulturalFestivals(cursor
                        .getString(cursor.getColumnIndex("MainCulturalFestivals")));
                communityBean.setcommunityPopularCuisine(cursor
                        .getString(cursor.getColumnIndex("PopularCuisine")));
                communityBean.setcommunityTourDest(cursor.getString(cursor.getColumnIndex("PopularPilgrimageAndTouristDestinations")));
                communityBean.setcommunityUpdatedOnDate(cursor.getString(cursor.getColumnIndex("UpdatedOnDate")));


				allComunityID.add(communityBean);

			} while (cursor.moveToNext());
		}

		cursor.close();

		return allComunityID;

	}

	/**
	 * Insert-or-replace of one deity row. The Follow value from the bean overwrites any earlier
	 * follow choice stored for the replaced row.
	 */
	public void addDeity(DeityBean deityBean) {

		open();

		ContentValues values = new ContentValues();
        values.put("DeityName", deityBean.getdeityName());
		values.put("DeityID", deityBean.getdeityId());
        values.put("Abode", deityBean.getdeityAbode());
        values.put("Appearance", deityBean.getdeityAppearance());
        values.put("Children", deityBean.getdeityChildren());
        values.put("Consort", deityBean.getdeityConsort());
        values.put("Follow", deityBean.getdeityIsActive());

        values.put("OtherNames", deityBean.getdeityOtherNames());
        values.put("Particulars", deityBean.getdeityParticulars());

        values.put("UpdatedOnDate", deityBean.getdeityUpdatedOnDate());
        values.put("Vehicle", deityBean.getdeityVehicle());
        values.put("Who", deityBean.getdeityWho());

		database.insertWithOnConflict("Deitytable", null, values, SQLiteDatabase.CONFLICT_REPLACE);

		database.releaseReference();

	}

	/**
	 * Insert-or-replace of one community row, including the Image column that getCommunityDetails
	 * reads back.
	 */
	public void addCommunity(CommunityBean communityBean) {

		open();

		ContentValues values = new ContentValues();
        values.put("CommunityName", communityBean.getcommunityName());
		values.put("CommunityID", communityBean.getcommunityId());
        values.put("Attire", communityBean.getcommunityAttire());
        values.put("Image", communityBean.getcommunityImage());
        values.put("History", communityBean.getcommunityHistory());
        values.put("Follow", communityBean.getcommunityIsActive());
        values.put("Language", communityBean.getcommunityLanguage());
        values.put("MainCulturalFestivals", communityBean.getcommunityMainCulturalFestivals());
        values.put("PopularCuisine", communityBean.getcommunityPopularCuisine());
		values.put("PopularPilgrimageAndTouristDestinations", communityBean.getcommunityTourDest());
        values.put("UpdatedOnDate", communityBean.getcommunityUpdatedOnDate());


		database.insertWithOnConflict("Communitytable", null, values, SQLiteDatabase.CONFLICT_REPLACE);

		database.releaseReference();

	}

	/**
	 * Stores one search hint; getSuggestionHint matches on these stored values.
	 */
	public void addHint(String mHint) {

		open();

		ContentValues values = new ContentValues();
		values.put("HintName", mHint);

		database.insertWithOnConflict("hinttable", null, values,
				SQLiteDatabase.CONFLICT_REPLACE);

		database.releaseReference();

	}

	public ArrayList<EventsBean> getEventsForPreference(int mode) {

		return new ArrayList<>();

	}


    /**
     * Builds a parameterized query from the optional filters. It returns null, not an empty list,
     * when nothing matches or when the query fails before the first row, so callers must check for
     * null. Example: ("12", 1, null) gives "... WHERE 1 = 1 AND AlarmType = ? AND UserId = ?" with
     * the arguments {"1", "12"}.
     */
    public ArrayList<ReminderBean> getReminders(String userIdToSearch, int alarmType, String is_deleted) {

        ArrayList<ReminderBean> reminderList = null;

        open();
        // alarmType -1 means no AlarmType filter; "1 = 1" lets the
        // filters below each start with AND.
        String whereClause =  "SELECT * FROM reminderevent WHERE 1 = 1";
		List<String> selectionArgs = new ArrayList<String>();

        if (alarmType != -1)
        {
            whereClause += " AND " + "AlarmType" + " = ?";
            // Arguments are added in the same order as their placeholders are appended; reordering
            // these blocks without the matching adds would bind values to the wrong columns.
            selectionArgs.add(String.valueOf(alarmType));

        }

		// TextUtils.isEmpty treats both null and "" as no filter, so these two strings can be
		// omitted by passing either value.
		if (!TextUtils.isEmpty(userIdToSearch)) {
			whereClause += " AND " + "UserId" + " = ?";
			selectionArgs.add(userIdToSearch);
		}

		if (!TextUtils.isEmpty(is_deleted)) {
			whereClause += " AND " + "IsDeleted" + " = ?";
			selectionArgs.add(is_deleted);
		}

        CalendarHelper calendarHelper = new CalendarHelper();

        Cursor cursor = null;

        try {
            cursor = database.rawQuery(whereClause, selectionArgs.toArray(new String[0]));

            if (cursor != null && cursor.moveToFirst()) {
                reminderList = new ArrayList<>();
                do {
                    ReminderBean bean = new ReminderBean();

                    bean.setAlarm_id(cursor.getInt(cursor.getColumnIndex("AlarmId")));
                    bean.setReminder_name(cursor.getString(cursor.getColumnIndex("ReminderName")));
                    bean.setDeity_id(cursor.getInt(cursor.getColumnIndex("DeityID")));
                    bean.setCommunity_id(cursor.getInt(cursor.getColumnIndex("CommunityID")));
                    bean.setReminder_notes(cursor.getString(cursor.getColumnIndex("Notes")));
					bean.set_reminder_id(cursor.getString(cursor.getColumnIndex("PKEveId")));
                    bean.setReminder_date(cursor.getString(cursor.getColumnIndex("ReminderDate")));
                    bean.setReminder_time(cursor.getString(cursor.getColumnIndex("ReminderTime")));
                    // A null or non-numeric BeforeTime makes parseInt throw. The catch below
                    // swallows it, and the list holds only the earlier rows, or is null if the
                    // first row failed.
                    bean.setReminder_before(Integer.parseInt(cursor.getString(cursor.getColumnIndex("BeforeTime"))));
                    bean.setReminder_type(cursor.getString(cursor.getColumnIndex("Single")));
                    // UserId holds the event id that addReminder stored there, so it is copied
                    // back into the bean's event id.
                    bean.set_event_id(cursor.getString(cursor.getColumnIndex("UserId")));
                    bean.setEvent_name(cursor.getString(cursor.getColumnIndex("EventName")));
                    bean.setEventImageUrl(cursor.getString(cursor.getColumnIndex("EventUrl")));
                    bean.setAlarm_type(cursor.getInt(cursor.getColumnIndex("AlarmType")));
                    bean.setReminder_event_date(cursor.getString(cursor.getColumnIndex("EventDate")));
					bean.setAuspicious_start_time(cursor.getString(cursor.getColumnIndex("AuspiciousStartTime")));

                    reminderList.add(bean);


                } while (cursor.moveToNext());

            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return reminderList;
    }



	/**
	 * Deletes events by CommunityID only. Unlike the alarm methods, it takes no deity or community
	 * mode.
	 */
	public boolean deleteEventsForPreference(int prefId) {

		open();

		int res = database.delete("eventstable",
                "CommunityID" + "='" + prefId + "'",
                null);

		close();
		return res > 0;
	}

	/**
	 * Mode 1 deletes reminders by DeityID; any other mode deletes by CommunityID. Returns true
	 * when at least one row was removed.
	 */
	public boolean deleteAlarmsForPreference(int prefMode, int prefId) {

		open();

		int res = database.delete("reminderevent",
				((prefMode == 1) ? "DeityID"
						: "CommunityID")
						+ "=" + prefId
                , null);

		close();
		return res > 0;
	}

	/**
	 * Collects the AlarmId of each reminder tied to the deity (mode 1) or the community, and
	 * returns an empty list when there are none. These ids can only be read before
	 * deleteAlarmsForPreference removes the rows.
	 */
	public ArrayList<Integer> getAlarmIdsForPreference(int prefMode, int prefId) {

		open();

		String query = "SELECT * FROM reminderevent WHERE "
				+ ((prefMode == 1) ? "DeityID"
				: "CommunityID")
				+ "=" + prefId ;

		ArrayList<Integer> alaramIdList = new ArrayList<Integer>();

		Cursor cursor = null;

        try {

            cursor = database.rawQuery(query, null);

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    int mAlarmId = cursor.getInt(cursor.getColumnIndex("AlarmId"));
                    alaramIdList.add(mAlarmId);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
                e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

		return alaramIdList;
	}

	/**
	 * True when eventstable holds at least one row with this EventId. A failed query is printed
	 * and counts as absent.
	 */
	public boolean isEventAvailable(int eventID) {

        open();

        String countQuery = "SELECT EventId FROM eventstable WHERE EventId=" + eventID;

        int count = 0;

        Cursor cursor = null;

        try {

            cursor = database.rawQuery(countQuery, null);

            if (cursor != null && cursor.moveToFirst()) {
                if (cursor.getCount() > 0) {
                    count = cursor.getCount();
                }
                cursor.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

		if (count > 0) {
            return true;
        }

        return false;
	}

	/**
	 * Returns the first event with this EventId, or null when there is none or when the query
	 * fails inside getEvents.
	 */
	public EventsBean getEventsBean(int eventId) {

		List<EventsBean> resultList = getEvents(" WHERE "
                + "EventId" + "=" + eventId);

        if (resultList != null && resultList.size() > 0) {
            return resultList.get(0);
        }

		return null;
	}

	/**
	 * The hint is wrapped as %hint% and bound as a parameter, so it matches anywhere inside
	 * HintName. In SQLite, LIKE ignores ASCII case by default, and any % or _ inside the hint acts
	 * as a wildcard. A null hint becomes the text "null" through string concatenation.
	 */
	public List<String> getSuggestionHint(String hint) {

		List<String> list = new ArrayList<String>();

		open();

		String selectQuery2 = "SELECT HintName FROM hinttable WHERE HintName LIKE ?";
		Cursor cursor = database.rawQuery(selectQuery2, new String[] { "%" + hint + "%" });
		if (cursor.moveToFirst()) {
			do {
				list.add(cursor.getString(cursor
						.getColumnIndex("HintName")));
			} while (cursor.moveToNext());
		}

		cursor.close();

		return list;

	}

	public void updateSearchSuggestionCount(String hint) {

	}

	public int getEventPriorityCount(String eventName) {

		open();

		return 0;
	}

	public int getSearchPriorityCount(String searchHint) {

		open();

		return 0;

	}

	public int getPreferencePriorityCount(String preferenceName) {

		open();

		return 0;
	}

	public String getPrferenceUrl(String prefName) {

		return null;
	}

	public boolean isPrefSet() {

		open();

		return true;
	}

	/**
	 * Returns the distinct auspicious-time rows of one event. The time_set column goes into the
	 * alarm id, where 0 means no alarm is set: addAuspiciousTime writes 0, and
	 * removeAuspiciousTimeAlarm resets the column to 0.
	 */
	public ArrayList<AuspiciousTimeBean> getAuspiciousTimeForEvent(
			String eventId) {

		open();

		String query = "SELECT DISTINCT AusTimeId , start_time , event_id , rel_deity_id , title , end_time , time_set"
				+ " FROM auspicioustimetable WHERE event_id=?";

		ArrayList<AuspiciousTimeBean> ausTimeList = new ArrayList<AuspiciousTimeBean>();

		Cursor cursor = null;

		try {
			cursor = database.rawQuery(query, new String[] { eventId });

			if (cursor != null && cursor.moveToFirst()) {
				do {
					AuspiciousTimeBean time = new AuspiciousTimeBean();

					time.setEventId(cursor.getString(cursor
							.getColumnIndex("event_id")));
					time.setRelDeityId(cursor.getString(cursor
							.getColumnIndex("rel_deity_id")));
					time.setTitle(cursor.getString(cursor
							.getColumnIndex("title")));
					time.setStartTime(cursor.getString(cursor
							.getColumnIndex("start_time")));
					time.setEndTime(cursor.getString(cursor
							.getColumnIndex("end_time")));
					time.setAid(cursor.getInt(cursor
							.getColumnIndex("AusTimeId")));
					time.setAlarmId(cursor.getInt(cursor
							.getColumnIndex("time_set")));

					ausTimeList.add(time);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}

		return ausTimeList;
	}

    /**
     * Inserts one time with time_set 0, meaning no alarm yet. A clashing row is replaced, and its
     * alarm link is reset to 0 as well.
     */
    public boolean addAuspiciousTime(AuspiciousTimeBean time) {
        long res;

        open();

        ContentValues values = new ContentValues();

        values.put("event_id", time.getEventId());
        values.put("rel_deity_id",
                time.getRelDeityId());
        values.put("title", time.getTitle());
        values.put("start_time",
                time.getStartTime());
        values.put("end_time",
                time.getEndTime());
        values.put("time_set", 0);

        res = database.insertWithOnConflict("auspicioustimetable", null,
                values, SQLiteDatabase.CONFLICT_REPLACE);


        return res > 0;
    }

	/**
	 * Links the row whose AusTimeId equals id to the given alarm id by storing that id in
	 * time_set.
	 */
	public boolean addAuspiciousTimeAlarm(int id, int alamId) {

		open();

		ContentValues values = new ContentValues();
		values.put("time_set", alamId);

		long res = database.update("auspicioustimetable", values,
                "AusTimeId" + " = " + id, null);

        return res > 0;

    }

	/**
	 * Resets every row whose time_set equals alamId. Passing 0 matches the rows that have no alarm
	 * and writes 0 again, so it reports true whenever such rows exist.
	 */
	public boolean removeAuspiciousTimeAlarm(int alamId) {

		open();

		ContentValues values = new ContentValues();
		values.put("time_set", 0);

		long res = database.update("auspicioustimetable", values,
                "time_set" + " = " + alamId,
                null);

        return res > 0;

    }

	/**
	 * Deletes every row linked to this alarm id. Passing 0 deletes all rows that have no alarm
	 * set.
	 */
	public boolean deleteAuspiciousTimeForAlarmId(int almId) {

		open();

		long res = database.delete("auspicioustimetable",
                "time_set" + "=" + almId,
                null);

        return res > 0;

    }

	/**
	 * Deletes every time of one event, with the id bound as a parameter; returns true when at
	 * least one row went.
	 */
	public boolean deleteAuspiciousTimeForEventId(String eventId) {

		open();

		long res = database.delete("auspicioustimetable",
                "event_id" + "=?",
                new String[] { eventId });

		return res > 0;

	}

    /**
     * Deletes the times whose rel_deity_id matches, which is how times linked to one deity are
     * removed together.
     */
    public boolean deleteAuspiciousTimeForPreference(String deityId) {

        open();

        long res = database.delete("auspicioustimetable",
                "rel_deity_id" + "=?",
                new String[] { deityId });

        return res > 0;

    }

	/**
	 * True when a reminder exists at this exact date and time string. Only rows whose AlarmId is 2
	 * are counted.
	 */
	public boolean reminderExists(String mDateRead, String time1) {

        open();

        String countQuery = "SELECT  * FROM reminderevent WHERE "
				+ "ReminderDate" + "=?"
				+ " AND " + "ReminderTime" + "=?"
				+" AND " + "AlarmId" + "="+2;

        int count = 0;

        Cursor cursor = null;

        try {

            cursor = database.rawQuery(countQuery, new String[] { mDateRead, time1 });

            if (cursor != null && cursor.moveToFirst()) {
                if (cursor.getCount() > 0) {
                    count = cursor.getCount();
                }
                cursor.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return count > 0;

    }


    /**
     * Returns the deity (mode 1) or community name when none of its events fall in monthName, and
     * null otherwise. monthName must be in the yyyy-MM form that remains after the last 3
     * characters of an event date are cut off. Example: events only in month A, with monthName set
     * to month B, return the name; one event in month B returns null.
     */
    public String getPrefNameNoEventsForMonth(String monthName, int prefMode, int prefId) {

        String names = null;

        List<EventsBean> eventList = getEvents(" WHERE "
                + ((prefMode == 1) ? "DeityId"
                        : "CommunityID")
                        + "='" + prefId + "'");

		// No events for this id at all also gives null, so null does not distinguish "no events"
		// from "has events that month".
		if (eventList == null || eventList.size() <= 0) {
            names = null;
        } else {

            // The name comes from the first event row, because each event row carries the joined
            // deity and community names.
            names = (prefMode == 1) ? eventList.get(0).getDeityName() :
							eventList.get(0).getCommunityName();

            for (EventsBean events : eventList) {

                String eventDate = events.getEvent_date();

                String date = eventDate.substring(0, eventDate.length() - 3);

				if (monthName.equals(date)) {
                    names = null;
                }
            }
        }

        return names;

    }

	public List<EventsBean> getAllEvntsOfNotification() {

		// Selects rows whose Notified equals 1, the value updateEventsNotifide writes into this
		// column.
		List<EventsBean> eventsList = getEvents(" WHERE "
								+ "Notified" + "="
								+ 1);

		// Returned in the database's order, not sorted like the other event lists.
		return eventsList;
	}

	/**
	 * Marks the event with this EventId as notified by setting Notified to 1, the value
	 * getAllEvntsOfNotification filters on.
	 */
	public boolean updateEventsNotifide(String mPKCalId, int alarmId) {

		open();

		ContentValues values = new ContentValues();
		values.put("Notified", 1);

		int res = database.update("eventstable", values,
                "EventId" + "=?", new String[] { mPKCalId });
		return res > 0;
	}

	/**
	 * Inserts or replaces each ContentValues row in order. The result reflects only the last
	 * insert, and an empty list leaves event_id at -1, so the method returns false.
	 */
	public boolean addEvent(ArrayList<ContentValues> events) {

		long event_id = -1;


		open();

		for (ContentValues values : events) {
			event_id = database.insertWithOnConflict(
					"eventstable", null, values,
					SQLiteDatabase.CONFLICT_REPLACE);
		}

        database.releaseReference();

        return event_id > 0;
    }

	/**
	 * Checks the UserId column, where addReminder stores the event id, so this tells whether any
	 * reminder belongs to the event.
	 */
	public boolean checkReminderforEvent(String eventId) {

		open();
		String selectQuery2 = "SELECT * FROM reminderevent"
				+ " where " + "UserId" + "=?";

		Cursor cursor = database.rawQuery(selectQuery2, new String[] { eventId });
		int count = cursor.getCount();
		cursor.close();

		if (count > 0) {

			return true;

		} else {

			return false;
		}

	}

	public boolean updateNotificationReminder(int mPKRemId, int isProcessed) {

        open();
        StringBuilder whereClause = new StringBuilder();
        if (mPKRemId != -1) {
            whereClause.append("PKEveId").append(" = " + mPKRemId);
        }

        ContentValues values = new ContentValues();

        int res = database.update("reminderevent", values,
                whereClause.toString(), null);

        return res > 0;
    }

	public boolean updateNotificationEvent(int eventId, int isProcessed) {

        open();
        StringBuilder whereClause = new StringBuilder();
        if (eventId != -1) {
            whereClause.append("EventId").append(" = " + eventId);
        }

        ContentValues values = new ContentValues();

        int res = database.update("eventstable", values,
                whereClause.toString(), null);

        return res > 0;
    }

	//getnextMonth
	public static String getNextMonth() {
		
		Calendar calNextMonth = Calendar.getInstance();
		calNextMonth.add(Calendar.MONTH, 1);
		
		Date date=new Date(calNextMonth.getTimeInMillis());
		SimpleDateFormat format1=new SimpleDateFormat("MMMM yyyy");
		String dateText = format1.format(date);	

		return dateText;
	}

	//getreminderRows
	public ArrayList<ReminderBean> getReminderRows(int mEventId) {

		open();

		ArrayList<ReminderBean> reminderList = new ArrayList<ReminderBean>();
		String query = "SELECT * FROM reminderevent WHERE "
                + "UserId" + " = ?";

		Cursor cursor=null;

		try
		{
			cursor=database.rawQuery(query, new String[] { String.valueOf(mEventId) });

			if(cursor!=null&&cursor.moveToFirst())
			{
				do
				{
					ReminderBean bean=new ReminderBean();
					bean.setReminder_date(cursor.getString(cursor.getColumnIndex("EventDate")));
					bean.set_reminder_id(cursor.getString(cursor.getColumnIndex("PKEveId")));
					bean.setDeity_id(cursor.getInt(cursor.getColumnIndex("DeityID")));
					bean.setAlarm_id(cursor.getInt(cursor.getColumnIndex("AlarmId")));
					bean.setReminder_time(cursor.getString(cursor.getColumnIndex("ReminderTime")));
					// getInt is used here, while getReminders parses the same column with
					// Integer.parseInt, so this read does not throw on a non-numeric value.
					bean.setReminder_before(cursor.getInt(cursor.getColumnIndex("BeforeTime")));
					bean.set_event_id(cursor.getString(cursor.getColumnIndex("UserId")));

                    reminderList.add(bean);
                }
                while(cursor.moveToNext());
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if(cursor!=null)
            {
                cursor.close();
            }
        }

        return reminderList;
    }

	//get total deity count
	
	public int getAllDeityCount(int mCID_DID) {

		open();
		Cursor cursor = null;
		int count = 0;

		try {

			String query = "SELECT * FROM Deitytable";

			cursor = database.rawQuery(query, null);

			if (cursor != null && cursor.moveToFirst()) {
				count = cursor.getCount();
			}
		}

		catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}

		return count;
	}
	
	
	//getMonth event
	public EventsListMapping getMonthEvents(Context context,int mActivityId) {
		List<EventsBean> eventsList=getEvents("");
		Collections.sort(eventsList, new DateComapratorComp());
		List<EventsBean> eventsListnew=new ArrayList<EventsBean>();
		HashMap<Integer,String> monthPositionsList=new HashMap<Integer, String>();
		HashMap<String, HashMap<Integer, Integer>> monthDatePositionList=new HashMap<String, HashMap<Integer, Integer>>();
		String selectedMonth=null;
		HashMap<Integer, Integer> datePositionList=new HashMap<Integer, Integer>();
		// The position that the next kept event will take in eventsListnew; it only advances for
		// kept events.
		int counter=0;
		for(EventsBean event:eventsList)
		{
			// Both ids must parse as integers. A non-numeric or null value throws
			// NumberFormatException, which this method does not catch, so the whole call fails.
			if(Integer.parseInt(event.getEvent_communityid())<=0||Integer.parseInt(event.getEvent_mapping_events())<=0)
			{
				// Expects year-month-day separated by dashes. The keys built below use the parsed
				// numbers, so month 3 becomes "3-Y" with no zero padding.
				String dateFromat[]=event.getEvent_date().split("-");
				int year=Integer.parseInt(dateFromat[0]);
				int month=Integer.parseInt(dateFromat[1]);
				int date=Integer.parseInt(dateFromat[2]);
				
				if(selectedMonth==null||selectedMonth.isEmpty())
				{
					selectedMonth=month+"-"+year;
				}
				
				// Stays in this branch while the month is unchanged. The branch is left when the
				// month changes, or when counter reaches the last index of the unsorted-source
				// list, eventsList, rather than of the filtered list.
				if(selectedMonth.equals(month+"-"+year)&&counter!=(eventsList.size()-1))
				{
					
				}
				else
				{
					// Stores the day-to-position map collected so far under the month being
					// closed, then starts a fresh map on a month change. The last month's map is
					// stored after the loop.
					monthDatePositionList.put(selectedMonth, datePositionList);
					if(Build.MODEL == null || !Build.MODEL.toLowerCase().contains("nexus"))
					{
						if(monthPositionsList.containsValue(selectedMonth))
						{
							// On models whose name does not contain "nexus", the position just
							// before the change, counter-1, is also mapped to the month being
							// closed. In the example this adds 1 → "3-Y".
							monthPositionsList.put(counter-1, selectedMonth);
						}
					}
					if(!selectedMonth.equals(month+"-"+year))
					{
						// Only a real month change starts a new day map; when the branch runs at
						// the last index for the same month, the current map is kept.
						datePositionList=new HashMap<Integer, Integer>();
					}
					selectedMonth=(month+"-"+year);
				}
				
				
				// containsValue keeps only the first position per month; later events of the same
				// month do not overwrite it.
				if(!monthPositionsList.containsValue((month+"-"+year)))
				{
					monthPositionsList.put(counter, (month+"-"+year));
				}
				
				
				// Each day keeps the position of its first event; two events on the same day both
				// point to the earlier index.
				if(!datePositionList.containsKey(date))
				{
					datePositionList.put(date, counter);
				}
				
				eventsListnew.add(event);
				counter++;
			}
		}
		// Stores the last month's day map, which the loop never stores after its final event; it
		// is skipped when nothing was kept.
		if(selectedMonth!=null)
		{
			monthDatePositionList.put(selectedMonth, datePositionList);
		}
		EventsListMapping eventsListMapping=new EventsListMapping();
		eventsListMapping.setEventsList(eventsListnew);
		eventsListMapping.setMonthPositionMap(monthPositionsList);
		eventsListMapping.setMonthDatePositionMap(monthDatePositionList);
		return eventsListMapping;
	}

	
	/**
	 * Always returns a bean. When no deity has this id, every field stays unset, unlike
	 * getDeityById, which returns null.
	 */
	public DeityBean getDeityDetails(int mCID_DID) {

		open();
		Cursor cursor = null;
		DeityBean data = new DeityBean();

		try {

			String query = "SELECT * FROM Deitytable"
					+ " WHERE " + "DeityID" + "=" + mCID_DID;

			cursor = database.rawQuery(query, null);

			if (cursor != null && cursor.moveToFirst()) {
                data.setdeityId(cursor.getString(cursor.getColumnIndex("DeityID")));
                data.setdeityName(cursor.getString(cursor.getColumnIndex("DeityName")));
                data.setdeityAbode(cursor.getString(cursor.getColumnIndex("Abode")));
                data.setdeityIsActive(cursor.getString(cursor.getColumnIndex("Follow")));
                data.setdeityAppearance(cursor.getString(cursor.getColumnIndex("Appearance")));
                data.setdeityChildren(cursor.getString(cursor.getColumnIndex("Children")));
                data.setdeityConsort(cursor.getString(cursor.getColumnIndex("Consort")));
                data.setdeityOtherNames(cursor.getString(cursor.getColumnIndex("OtherNames")));
                data.setdeityParticulars(cursor.getString(cursor.getColumnIndex("Particulars")));
                data.setdeityUpdatedOnDate(cursor.getString(cursor.getColumnIndex("UpdatedOnDate")));
                data.setdeityVehicle(cursor.getString(cursor.getColumnIndex("Vehicle")));
                data.setdeityWho(cursor.getString(cursor.getColumnIndex("Who")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

		return data;
	}
	
	/**
	 * Always returns a bean, empty when no community matches, and it includes the Image column.
	 */
	public CommunityBean getCommunityDetails(int mCID_DID) {

		open();
		Cursor cursor = null;
		CommunityBean data = new CommunityBean();

		try {

			String query = "SELECT * FROM Communitytable"
					+ " WHERE " + "CommunityID" + "="
                    + mCID_DID;

			cursor = database.rawQuery(query, null);

			if (cursor != null && cursor.moveToFirst()) {
                data.setcommunityId(cursor.getString(cursor.getColumnIndex("CommunityID")));
                data.setcommunityName(cursor.getString(cursor.getColumnIndex("CommunityName")));
                data.setcommunityAttire(cursor.getString(cursor.getColumnIndex("Attire")));
                data.setcommunityHistory(cursor.getString(cursor.getColumnIndex("History")));
                data.setcommunityIsActive(cursor.getString(cursor.getColumnIndex("Follow")));
                data.setcommunityLanguage(cursor.getString(cursor.getColumnIndex("Language")));
                data.setcommunityImage(cursor.getString(cursor.getColumnIndex("Image")));
                data.setcommunityMainCulturalFestivals(cursor
                        .getString(cursor.getColumnIndex("MainCulturalFestivals")));
                data.setcommunityPopularCuisine(cursor
                        .getString(cursor.getColumnIndex("PopularCuisine")));
                data.setcommunityTourDest(cursor.getString(cursor.getColumnIndex("PopularPilgrimageAndTouristDestinations")));
                data.setcommunityUpdatedOnDate(cursor.getString(cursor.getColumnIndex("UpdatedOnDate")));

			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}

		return data;
	}
	
	/**
	 * Returns "" when the deity is missing or the query fails, so callers cannot tell these cases
	 * apart by the result.
	 */
	public String getDeityName(int mDeityId) {

		String result = "";

		open();
		Cursor cursor = null;

		try {

			String query = "SELECT DeityName FROM Deitytable WHERE "
                    + "DeityID" + "=" + mDeityId;

			cursor = database.rawQuery(query, null);

			if (cursor != null && cursor.moveToFirst()) {
				result = cursor
						.getString(cursor
                                .getColumnIndex("DeityName"));
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return result;
    }

	/**
	 * Binds the id as a parameter and returns null when no deity matches.
	 */
	public DeityBean getDeityById(String deityId) {

		DeityBean bean = null;

		open();
		Cursor cursor = null;

		try {

			String query = "SELECT * FROM Deitytable WHERE "
                    + "DeityID" + "=?";

			cursor = database.rawQuery(query, new String[] { deityId });

			if (cursor != null && cursor.moveToFirst()) {
				bean = new DeityBean();
				bean.setdeityName(cursor.getString(cursor
						.getColumnIndex("DeityName")));
                bean.setdeityId(cursor.getString(cursor.getColumnIndex("DeityID")));
                bean.setdeityAbode(cursor.getString(cursor.getColumnIndex("Abode")));
                bean.setdeityAppearance(cursor.getString(cursor.getColumnIndex("Appearance")));
                bean.setdeityChildren(cursor.getString(cursor.getColumnIndex("Children")));
                bean.setdeityConsort(cursor.getString(cursor.getColumnIndex("Consort")));
                bean.setdeityIsActive(cursor.getString(cursor.getColumnIndex("Follow")));
                bean.setdeityOtherNames(cursor.getString(cursor.getColumnIndex("OtherNames")));
                bean.setdeityParticulars(cursor.getString(cursor.getColumnIndex("Particulars")));
                bean.setdeityUpdatedOnDate(cursor.getString(cursor.getColumnIndex("UpdatedOnDate")));
                bean.setdeityVehicle(cursor.getString(cursor.getColumnIndex("Vehicle")));
                bean.setdeityWho(cursor.getString(cursor.getColumnIndex("Who")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return bean;
    }

	/**
	 * Null when no community matches. Unlike getCommunityDetails, the Image column is not copied
	 * into the bean.
	 */
	public CommunityBean getCommunityById(String communityId) {

		CommunityBean bean = null;

		open();
		Cursor cursor = null;

		try {

			String query = "SELECT * FROM Communitytable"
					+ " WHERE " + "CommunityID" + "=?";

			cursor = database.rawQuery(query, new String[] { communityId });

			if (cursor != null && cursor.moveToFirst()) {
				bean = new CommunityBean();

                bean.setcommunityName(cursor.getString(cursor.getColumnIndex("CommunityName")));
                bean.setcommunityId(cursor.getString(cursor.getColumnIndex("CommunityID")));
                bean.setcommunityAttire(cursor.getString(cursor.getColumnIndex("Attire")));
                bean.setcommunityHistory(cursor.getString(cursor.getColumnIndex("History")));
                bean.setcommunityIsActive(cursor.getString(cursor.getColumnIndex("Follow")));
                bean.setcommunityLanguage(cursor.getString(cursor.getColumnIndex("Language")));
                bean.setcommunityMainCulturalFestivals(cursor
                        .getString(cursor.getColumnIndex("MainCulturalFestivals")));
                bean.setcommunityPopularCuisine(cursor
                        .getString(cursor.getColumnIndex("PopularCuisine")));
                bean.setcommunityTourDest(cursor.getString(cursor.getColumnIndex("PopularPilgrimageAndTouristDestinations")));
                bean.setcommunityUpdatedOnDate(cursor.getString(cursor.getColumnIndex("UpdatedOnDate")));

			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}

		return bean;
	}
	
	//update EventStatusDeity
	public boolean updateEventsStatusForDeity(String deityId, String status) {
        
        open();

		ContentValues values = new ContentValues();
		values.put("IsActive", status);

		int res = database.update("eventstable", values,
				"DeityId" + "=?",
				new String[] { deityId });

		return res > 0;
    }
	
	
	// TO get all linked events
    public List<EventsBean> getLinkedEventsList(int eventId) {

        List<EventsBean> eventList = getEvents(" WHERE "
                + "MappingEvent" + "=" + eventId);

        return eventList;

    }
	
	
	/**
	 * Returns the ids of followed deities (mode 1) or communities. The SQL equality on 'true' is
	 * case-sensitive under SQLite's default collation, so only the exact text that
	 * updatePreference stored as "true" counts.
	 */
	public ArrayList<Integer> getAllFollowedIds(int mMode) {
        open();

        ArrayList<Integer> idList = new ArrayList<>();;

        String selectQuery2 = "SELECT "
                + ((mMode == 1) ? "DeityID"
                : "CommunityID")
                + " FROM "
                + ((mMode == 1) ? "Deitytable"
                : "Communitytable")
                + " WHERE "
                + "Follow" + "='true'";

        Cursor cursor = database.rawQuery(selectQuery2, null);

        if (cursor != null && cursor.moveToFirst()) {

            do {

                // Each id is parsed from text, so a non-numeric id throws NumberFormatException
                // out of this method.
                idList.add(Integer
                        .parseInt(cursor
                                .getString(cursor
                                        .getColumnIndex((mMode == 1) ? "DeityID"
                                                : "CommunityID"))));

            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return idList;
    }
	
	//clear all data

    public void clearAllData() {
        open();

		try {
			database.delete("eventstable", null, null);
			database.delete("Deitytable", null, null);
			database.delete("Communitytable", null, null);
			database.delete("auspicioustimetable", null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

	/**
	 * Bulk insert-or-replace of auspicious times. Only the last row id decides the result, and an
	 * empty list returns false.
	 */
	public boolean addAuspiciousTime(ArrayList<ContentValues> ausTimeList) {

		long rowId = -1;

		open();

		for (ContentValues values : ausTimeList) {

			rowId = database.insertWithOnConflict(
					"auspicioustimetable", null, values,
					SQLiteDatabase.CONFLICT_REPLACE);

		}

        return rowId > 0;
    }

    /**
     * Writes one declaration, replacing it when a row with this id already exists. declarationId
     * must parse as an int, or NumberFormatException is thrown before anything is written.
     */
    public boolean addDeclarationContent(String declarationId, String titleName, String htmlContent, String updatedOnDate) {

        long rowId = -1;

        open();

        ContentValues values = new ContentValues();
        values.put("DeclarationId", declarationId);
        values.put("Declaration", titleName);
        values.put("HTML_content", htmlContent);
        values.put("UpdatedOnDate", updatedOnDate);

        // checkDeclarationExist calls open() again, which returns the same cached handle, so the
        // database field stays valid for the write that follows.
        if (checkDeclarationExist(Integer.parseInt(declarationId))) {
            rowId = database.replace("Declarationtable", null, values);
        } else {
            rowId = database.insert("Declarationtable", null, values);
        }

        database.releaseReference();

        return rowId > 0;
    }

    /**
     * True when any row has this DeclarationId; the count comes from the cursor's row total.
     */
    public boolean checkDeclarationExist(int declarationID) {
        open();
        String selectQuery2 = "SELECT * FROM Declarationtable"
                + " where " + "DeclarationId" + "=" + declarationID;

        Cursor cursor = database.rawQuery(selectQuery2, null);
        int count = cursor.getCount();
        cursor.close();

        if (count > 0) {

            return true;

        } else {

            return false;
        }
    }

    /**
     * Returns the stored HTML_content of the declaration, or null when none matches or the query
     * fails.
     */
    public String getDeclarationText(int declarationID) {

        String declarationText = null;

        open();

        String query = "SELECT * FROM Declarationtable"
                + " WHERE " + "DeclarationId"
                + "='" + declarationID + "'";

        Cursor cursor = null;

        try {
            cursor = database.rawQuery(query, null);

            if (cursor != null && cursor.moveToFirst()) {
                declarationText = cursor.getString(cursor.getColumnIndex("HTML_content"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return declarationText;
    }

}
