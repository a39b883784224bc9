/*
 * Holds one reminder, with its event, alarm, timing, tone, notes and ids, and carries it across
 * Android components as a Parcelable. It implements Item with isSection false and isReminder true,
 * so code branching on Item can tell it from EventsBean, which answers false to both.
 * writeToParcel and readFromParcel handle twenty-one values in one fixed order that mixes ints and
 * strings.
 */
package com.mitaria.dailyhinduism.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class ReminderBean implements Parcelable, Item {

	private String event_name;
	private int deity_id;
	private int alarm_id;
	private String reminder_name;
	private String event_type;
	private String reminder_id;
	private String event_id;
	private String reminder_date;
	private String reminder_time;
	private String reminder_tone;
	private int reminder_before;
	private String reminder_notes;
	private String reminder_type;
	private String reminder_flag;
	private int alarm_type;
	private String mEventImageUrl;
	private int isDeleted;
	private int community_id;
	private int auspiciousId;
	private String reminder_event_date;
	private String auspicious_start_time;

	/**
	 * Leaves every String null and every int 0 until set.
	 */
	public ReminderBean() {
	}

	public ReminderBean(Parcel in) {
		readFromParcel(in);

	}

	/**
	 * Sets sixteen values. mEventImageUrl, community_id, auspiciousId, reminder_event_date and
	 * auspicious_start_time keep their defaults of null or 0. event_type comes before event_name
	 * here, and both are Strings, so a swapped call still compiles.
	 */
	public ReminderBean(int deity_id, int alarm_id, String reminder_name,
			String event_type, String event_name, String reminder_id,
			String event_id, String reminder_date, String reminder_time,
			String reminder_tone, int reminder_before, String reminder_notes,
			String reminder_type, String reminder_flag, int alarm_type, int isDeleted) {
		this.deity_id = deity_id;
		this.alarm_id = alarm_id;
		this.reminder_name = reminder_name;
		this.event_type = event_type;
		this.event_name = event_name;
		this.reminder_id = reminder_id;
		this.event_id = event_id;
		this.reminder_date = reminder_date;
		this.reminder_time = reminder_time;
		this.reminder_tone = reminder_tone;
		this.reminder_before = reminder_before;
		this.reminder_notes = reminder_notes;
		this.reminder_type = reminder_type;
		this.reminder_flag = reminder_flag;
		this.alarm_type = alarm_type;
		this.isDeleted = isDeleted;
	}

	public String getReminder_name() {
		return reminder_name;
	}

	public void setReminder_name(String reminder_name) {
		this.reminder_name = reminder_name;
	}

	public String getReminder_type() {
		return reminder_type;
	}

	public void setReminder_type(String reminder_type) {
		this.reminder_type = reminder_type;
	}

	public String getReminder_notes() {
		return reminder_notes;
	}

	public void setReminder_notes(String reminder_notes) {
		this.reminder_notes = reminder_notes;
	}

	/**
	 * Returns reminder_before, which is written and read as an int in the parcel.
	 */
	public int getreminder_before() {
		return reminder_before;
	}

	/**
	 * Setter paired with getreminder_before, whose r is lower case.
	 */
	public void setReminder_before(int reminder_before) {
		this.reminder_before = reminder_before;
	}

	public String getReminder_tone() {
		return reminder_tone;
	}

	public void setReminder_tone(String reminder_tone) {
		this.reminder_tone = reminder_tone;
	}

	public String getReminder_time() {
		return reminder_time;
	}

	public void setReminder_time(String reminder_time) {
		this.reminder_time = reminder_time;
	}

	public String getReminder_date() {
		return reminder_date;
	}

	public void setReminder_date(String reminder_date) {
		this.reminder_date = reminder_date;
	}

	public String get_event_id() {
		return event_id;
	}

	public void set_event_id(String event_id) {
		this.event_id = event_id;
	}

	public String get_reminder_id() {
		return reminder_id;
	}

	public void set_reminder_id(String reminder_id) {
		this.reminder_id = reminder_id;
	}

	public String get_reminder_flag() {
		return reminder_flag;
	}

	public void set_reminder_flag(String reminder_flag) {
		this.reminder_flag = reminder_flag;
	}

	public String getEvent_name() {
		return event_name;
	}

	public void setEvent_name(String event_name) {
		this.event_name = event_name;
	}

	public String getEvent_type() {
		return event_type;
	}

	public void setEvent_type(String event_type) {
		this.event_type = event_type;
	}

	public int getAlarm_id() {
		return alarm_id;
	}

	public void setAlarm_id(int alarm_id) {
		this.alarm_id = alarm_id;
	}

	public int getDeity_id() {
		return deity_id;
	}

	public void setDeity_id(int deity_id) {
		this.deity_id = deity_id;
	}

	public int getAlarm_type() {
		return alarm_type;
	}

	public void setAlarm_type(int alarm_type) {
		this.alarm_type = alarm_type;
	}

	public String getEventImageUrl() {
		return mEventImageUrl;
	}

	public void setEventImageUrl(String eventImageUrl) {
		this.mEventImageUrl = eventImageUrl;
	}

	public int getCommunity_id() {
		return community_id;
	}

	public void setCommunity_id(int community_id) {
		this.community_id = community_id;
	}

	public int getAuspiciousId() {
		return auspiciousId;
	}

	public void setAuspiciousId(int auspiciousId) {
		this.auspiciousId = auspiciousId;
	}

	public String getAuspicious_start_time() {
		return auspicious_start_time;
	}

	public void setAuspicious_start_time(String auspicious_start_time) {
		this.auspicious_start_time = auspicious_start_time;
	}

	public int getIsDeleted() {
		return isDeleted;
	}

	public void setIsDeleted(int isDeleted) {
		this.isDeleted = isDeleted;
	}

	public String getReminder_event_date() {
		return reminder_event_date;
	}

	public void setReminder_event_date(String reminder_event_date) {
		this.reminder_event_date = reminder_event_date;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

		// Each writeInt or writeString here has a matching readInt or readString in
		// readFromParcel, at the same position.
		dest.writeInt(deity_id);
		dest.writeInt(alarm_id);
		dest.writeString(reminder_name);
		dest.writeString(event_type);
		dest.writeString(event_name);
		dest.writeString(reminder_id);
		dest.writeString(event_id);
		dest.writeString(reminder_date);
		dest.writeString(reminder_time);
		dest.writeString(reminder_tone);
		dest.writeInt(reminder_before);
		dest.writeString(reminder_notes);
		dest.writeString(reminder_type);
		dest.writeString(reminder_flag);
		dest.writeInt(alarm_type);
		dest.writeString(mEventImageUrl);
		// isDeleted is sent as its decimal string rather than with writeInt, so 1 travels as "1"
		// and is parsed back in readFromParcel.
		dest.writeString(String.valueOf(isDeleted));
		dest.writeInt(community_id);
		dest.writeInt(auspiciousId);
		dest.writeString(reminder_event_date);
		dest.writeString(auspicious_start_time);

	}

	/**
	 * This must read exactly what writeToParcel wrote, in the same order and with the same types.
	 * Any mismatch shifts every later field.
	 */
	private void readFromParcel(Parcel in) {
		deity_id = in.readInt();
		alarm_id = in.readInt();
		reminder_name = in.readString();
		event_type = in.readString();
		event_name = in.readString();
		reminder_id = in.readString();
		event_id = in.readString();
		reminder_date = in.readString();
		reminder_time = in.readString();
		reminder_tone = in.readString();
		reminder_before = in.readInt();
		reminder_notes = in.readString();
		reminder_type = in.readString();
		reminder_flag = in.readString();
		alarm_type = in.readInt();
		mEventImageUrl = in.readString();
		// Integer.parseInt throws NumberFormatException if the string is null or not a plain
		// integer.
		isDeleted = Integer.parseInt(in.readString());
		community_id = in.readInt();
		auspiciousId = in.readInt();
		reminder_event_date = in.readString();
		auspicious_start_time = in.readString();
	}

	/**
	 * Android uses this static CREATOR field to rebuild the bean from a Parcel and to make typed
	 * arrays of it.
	 */
	public static final Creator CREATOR = new Creator() {

		public ReminderBean createFromParcel(Parcel in) {
			return new ReminderBean(in);
		}

		public ReminderBean[] newArray(int size) {
			return new ReminderBean[size];
		}
	};

	/**
	 * Reminders are never sections.
	 */
	@Override
	public boolean isSection() {
		return false;
	}

	/**
	 * This is the only bean shown that answers true here.
	 */
	@Override
	public boolean isReminder() {
		return true;
	}
}
