/*
 * Holds one time entry for an event: a title, start and end time text, event and deity id strings,
 * and two integer ids. It is Parcelable so it can be passed between components. writeToParcel and
 * readFromParcel share one order, an int, then five strings, then an int, so the two methods must
 * change together.
 */
package com.mitaria.dailyhinduism.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Model Class for Auspicious Time
 */
public class AuspiciousTimeBean implements Parcelable{
    /**
     * With the no-argument constructor, mAid and mAlarmId start at 0 and the strings at null.
     */
    private int mAid;
    private String mEventId;
    private String mRelDeityId;
    private String mTitle;
    private String mStartTime;
    private String mEndTime;
    private int mAlarmId;

    public AuspiciousTimeBean() {
        super();
    }

    /**
     * CREATOR calls this constructor; readFromParcel assigns all seven fields, so none keeps its
     * default.
     */
    public AuspiciousTimeBean(Parcel in) {
        readFromParcel(in);
    }

    public String getRelDeityId() {
        return mRelDeityId;
    }

    public void setRelDeityId(String mRelDeityId) {
        this.mRelDeityId = mRelDeityId;
    }

    public int getAid() {
        return mAid;
    }

    public void setAid(int mAid) {
        this.mAid = mAid;
    }

    public String getEventId() {
        return mEventId;
    }

    public void setEventId(String mEventId) {
        this.mEventId = mEventId;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public String getStartTime() {
        return mStartTime;
    }

    public void setStartTime(String mStartTime) {
        this.mStartTime = mStartTime;
    }

    public String getEndTime() {
        return mEndTime;
    }

    public void setEndTime(String mEndTime) {
        this.mEndTime = mEndTime;
    }

    public int getAlarmId() {
        return mAlarmId;
    }

    public void setAlarmId(int mAlarmId) {
        this.mAlarmId = mAlarmId;
    }

    public static final Creator CREATOR = new Creator() {
        @Override
        public AuspiciousTimeBean createFromParcel(Parcel in) {
            return new AuspiciousTimeBean(in);
        }

        @Override
        public AuspiciousTimeBean[] newArray(int size) {
            return new AuspiciousTimeBean[size];
        }
    };

    private void readFromParcel(Parcel in) {
        mAid =in.readInt();
        mEventId=in.readString();
        mRelDeityId=in.readString();
        mTitle =in.readString();
        mStartTime =in.readString();
        mEndTime =in.readString();
        mAlarmId =in.readInt();
    }



    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mAid);
        dest.writeString(mEventId);
        dest.writeString(mRelDeityId);
        dest.writeString(mTitle);
        dest.writeString(mStartTime);
        dest.writeString(mEndTime);
        dest.writeInt(mAlarmId);
    }
}
