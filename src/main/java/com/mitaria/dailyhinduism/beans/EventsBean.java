/*
 * Holds one calendar event as strings, plus its deity and community names, a deleted marker and an
 * active flag, and carries it across Android components as a Parcelable. It also implements Item
 * and answers false to both isSection and isReminder, so code that branches on Item sees it as
 * neither. writeToParcel and readFromParcel walk the same seventeen values in the same order.
 */
package com.mitaria.dailyhinduism.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class EventsBean implements Parcelable, Item {

	/**
	 * String fields start as empty strings, not null, so getters on a freshly built bean never
	 * return null unless a setter or the parcel puts null in.
	 */
	private String event_deityid = "";
	private String event_date = "";

	private String event_PKCalEvID = "";
	private String event_Importance_date = "";
	private String event_updated_on = "";
	private String event_communityid = "";
	private String event_overview = "";
	private String event_ceremony = "";
	private String event_customs = "";
	private String event_location = "";
	private String event_Name = "";
	private String event_mapping_events = "";
	private String event_image = "";
	private int isDeleted;
	private boolean mIsActive;
	private String mDeityName = "";
	private String mCommunityName = "";

	/**
	 * Repeats the field initialisers, so the state is the same either way: every string non-null,
	 * mIsActive false and isDeleted 0.
	 */
	public EventsBean() {
		event_deityid = "";
		event_date = "";
		event_Name = "";
		event_Importance_date = "";
		event_PKCalEvID = "";
		event_updated_on = "";
		event_image = "";
		event_communityid = "";
		event_overview = "";
		event_ceremony = "";
		event_customs = "";
		event_location = "";
		event_mapping_events = "";
		mIsActive = false;
		isDeleted = 0;
		mDeityName = "";
		mCommunityName = "";
	}

	/**
	 * Every field is overwritten from the parcel, so the initialisers above only hold until
	 * readFromParcel runs.
	 */
	public EventsBean(Parcel in) {
		readFromParcel(in);

	}

	/**
	 * Community id, overview, ceremony, customs, location, mapping events, deity name and
	 * community name keep their empty defaults here, and mIsActive stays false.
	 */
	public EventsBean(String deity_id, String date, String name,
					  String importance, String id, String timestamp,
					  int isDeleted, String event_image) {
		this.event_deityid = deity_id;
		this.event_date = date;
		this.event_Name = name;
		this.event_Importance_date = importance;
		this.event_PKCalEvID = id;
		this.event_updated_on = timestamp;
		this.isDeleted = isDeleted;
		this.event_image = event_image;
	}

	public String getEvent_image() {
		return event_image;
	}

	public void setEvent_image(String event_image) {
		this.event_image = event_image;
	}

	public String getEvent_Name() {
		return event_Name;
	}

	public void setEvent_Name(String event_Name) {
		this.event_Name = event_Name;
	}

	public String getEvent_PKCalEvID() {
		return event_PKCalEvID;
	}

	public void setEvent_PKCalEvID(String event_PKCalEvID) {
		this.event_PKCalEvID = event_PKCalEvID;
	}

	/**
	 * These accessors read and write event_Importance_date, even though their names leave out the
	 * date part.
	 */
	public String getEvent_Importance() {
		return event_Importance_date;
	}

	public void setEvent_Importance(String event_Importance_date) {
		this.event_Importance_date = event_Importance_date;
	}

	public String getEvent_deityid() {
		return event_deityid;
	}

	public void setEvent_deityid(String event_deityid) {
		this.event_deityid = event_deityid;
	}

	public String getEvent_date() {
		return event_date;
	}

	public void setEvent_date(String event_date) {
		this.event_date = event_date;
	}

	/**
	 * The Timestamp accessors are backed by event_updated_on.
	 */
	public String getEvent_Timestamp() {
		return event_updated_on;
	}

	public void setEvent_Timestamp(String event_updated_on) {
		this.event_updated_on = event_updated_on;
	}

	public String getEvent_communityid() {
		return event_communityid;
	}

	public void setEvent_communityid(String event_communityid) {
		this.event_communityid = event_communityid;
	}

	public String getEvent_overview() {
		return event_overview;
	}

	public void setEvent_overview(String event_overview) {
		this.event_overview = event_overview;
	}

	public String getEvent_ceremony() {
		return event_ceremony;
	}

	public void setEvent_ceremony(String event_ceremony) {
		this.event_ceremony = event_ceremony;
	}

	public String getEvent_customs() {
		return event_customs;
	}

	public void setEvent_customs(String event_customs) {
		this.event_customs = event_customs;
	}

	public String getEvent_location() {
		return event_location;
	}

	public void setEvent_location(String event_location) {
		this.event_location = event_location;
	}

	public String getEvent_mapping_events() {
		return event_mapping_events;
	}

	public void setEvent_mapping_events(String event_mapping_events) {
		this.event_mapping_events = event_mapping_events;
	}

	public boolean isActive() {
		return mIsActive;
	}

	public void setActive(boolean isActive) {
		this.mIsActive = isActive;
	}

	public int getIsDeleted() {
		return isDeleted;
	}

	public void setIsDeleted(int isDeleted) {
		this.isDeleted = isDeleted;
	}

	public String getDeityName() {
		return mDeityName;
	}

	public void setDeityName(String deityName) {
		this.mDeityName = deityName;
	}

	public String getCommunityName() {
		return mCommunityName;
	}

	public void setCommunityName(String communityName) {
		this.mCommunityName = communityName;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

		dest.writeString(event_deityid);
		dest.writeString(event_communityid);
		dest.writeString(event_overview);
		dest.writeString(event_ceremony);
		dest.writeString(event_customs);
		dest.writeString(event_location);
		dest.writeString(event_mapping_events);
		dest.writeString(event_date);

		dest.writeString(event_Name);
		dest.writeString(event_Importance_date);
		dest.writeString(event_PKCalEvID);
		dest.writeString(event_updated_on);
		dest.writeString(event_image);
		// isDeleted goes out as its decimal string, so 3 becomes "3", and readFromParcel parses it
		// back with Integer.parseInt. Both sides must change together.
		dest.writeString(String.valueOf(isDeleted));
		// The boolean travels as an int, and the read side treats only 1 as true.
		dest.writeInt(mIsActive ? 1 : 0);
		dest.writeString(mDeityName);
		dest.writeString(mCommunityName);

	}

	/**
	 * This must mirror writeToParcel value for value and type for type. Reading a string where an
	 * int was written, or the reverse, misaligns every later field.
	 */
	private void readFromParcel(Parcel in) {
		event_deityid = in.readString();
		event_communityid = in.readString();
		event_overview = in.readString();
		event_ceremony = in.readString();
		event_customs = in.readString();
		event_location = in.readString();
		event_mapping_events = in.readString();
		event_date = in.readString();

		event_Name = in.readString();
		event_Importance_date = in.readString();
		event_PKCalEvID = in.readString();
		event_updated_on = in.readString();
		event_image = in.readString();
		// Integer.parseInt throws NumberFormatException if the string is null or not a plain
		// integer.
		isDeleted = Integer.parseInt(in.readString());
		mIsActive = in.readInt() == 1;
		mDeityName = in.readString();
		mCommunityName = in.readString();
	}

	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {

		public EventsBean createFromParcel(Parcel in) {
			return new EventsBean(in);
		}

		public EventsBean[] newArray(int size) {
			return new EventsBean[size];
		}
	};

	/**
	 * Always false for events, and isReminder below is false too.
	 */
	@Override
	public boolean isSection() {
		return false;
	}

	@Override
	public boolean isReminder() {
		return false;
	}
}
