/*
 * Holds one deity's text fields and lets Android pass it between components as a Parcelable.
 * writeToParcel writes the twelve strings in a fixed order. The Parcel constructor, through
 * readFromParcel, reads them back in that same order, and CREATOR is how the platform reaches that
 * constructor. Every field is a String, so nothing is parsed on the way back.
 */
package com.mitaria.dailyhinduism.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class DeityBean implements Parcelable {

	private String deityAbode;
	private String deityId;
	private String deityName;
	private String deityAppearance;
	private String deityChildren;
	private String deityConsort;
	private String deityIsActive;
	private String deityOtherNames;
	private String deityParticulars;
	private String deityUpdatedOnDate;
	private String deityVehicle;
	private String deityWho;

	/**
	 * Leaves every field null until a setter runs. Parcel.writeString accepts null, and readString
	 * returns it as null.
	 */
	public DeityBean() {
	}

	public DeityBean(Parcel in) {
		readFromParcel(in);

	}

	public String getdeityId() {
		return deityId;
	}

	public void setdeityId(String str) {
		deityId = str;
	}

	public String getdeityAbode() {
		return deityAbode;
	}

	public void setdeityAbode(String str) {
		deityAbode = str;
	}

	public String getdeityName() {
		return deityName;
	}

	public void setdeityName(String str) {
		deityName = str;
	}

	public String getdeityAppearance() {
		return deityAppearance;
	}

	public void setdeityAppearance(String str) {
		deityAppearance = str;
	}

	public String getdeityChildren() {
		return deityChildren;
	}

	public void setdeityChildren(String str) {
		deityChildren = str;
	}

	public String getdeityConsort() {
		return deityConsort;
	}

	public void setdeityConsort(String str) {
		deityConsort = str;
	}

	public String getdeityIsActive() {
		return deityIsActive;
	}

	public void setdeityIsActive(String str) {
		deityIsActive = str;
	}

	public String getdeityOtherNames() {
		return deityOtherNames;
	}

	public void setdeityOtherNames(String str) {
		deityOtherNames = str;
	}

	public String getdeityParticulars() {
		return deityParticulars;
	}

	public void setdeityParticulars(String str) {
		deityParticulars = str;
	}

	public String getdeityUpdatedOnDate() {
		return deityUpdatedOnDate;
	}

	public void setdeityUpdatedOnDate(String str) {
		deityUpdatedOnDate = str;
	}

	public String getdeityVehicle() {
		return deityVehicle;
	}

	public void setdeityVehicle(String str) {
		deityVehicle = str;
	}

	public String getdeityWho() {
		return deityWho;
	}

	public void setdeityWho(String str) {
		deityWho = str;
	}

	/**
	 * The order must match writeToParcel exactly. Parcel values carry no names, so swapping two
	 * lines, or adding a field to only one of the two methods, shifts every later read into the
	 * wrong field.
	 */
	private void readFromParcel(Parcel in) {
		deityId = in.readString();
		deityName = in.readString();
		deityAbode = in.readString();
		deityAppearance = in.readString();
		deityChildren = in.readString();
		deityConsort = in.readString();
		deityIsActive = in.readString();
		deityOtherNames = in.readString();
		deityParticulars = in.readString();
		deityUpdatedOnDate = in.readString();
		deityVehicle = in.readString();
		deityWho = in.readString();
	}

	@Override
	public int describeContents() {
		// Only strings are written, with no file descriptors, so no special content flags are
		// reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeString(deityId);
		parcel.writeString(deityName);
		parcel.writeString(deityAbode);
		parcel.writeString(deityAppearance);
		parcel.writeString(deityChildren);
		parcel.writeString(deityConsort);
		parcel.writeString(deityIsActive);
		parcel.writeString(deityOtherNames);
		parcel.writeString(deityParticulars);
		parcel.writeString(deityUpdatedOnDate);
		parcel.writeString(deityVehicle);
		parcel.writeString(deityWho);
	}

	/**
	 * Android looks up this static field by the name CREATOR when rebuilding the bean from a
	 * Parcel. newArray gives typed arrays of the bean.
	 */
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {

		public DeityBean createFromParcel(Parcel in) {
			return new DeityBean(in);
		}

		public DeityBean[] newArray(int size) {
			return new DeityBean[size];
		}
	};
}
