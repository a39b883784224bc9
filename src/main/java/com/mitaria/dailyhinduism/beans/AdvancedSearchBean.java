/*
 * Holds the fields of one event returned by an advanced search and lets the object travel between
 * components as a Parcelable. Most members are plain getter and setter pairs. The parcel
 * constructor and CREATOR rebuild an object through readFromParcel, which must read values in
 * exactly the order writeToParcel writes them. Only the thirty fields written there survive a
 * round trip; the others come back with their initial value after unparcelling.
 */
package com.mitaria.dailyhinduism.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class AdvancedSearchBean implements Parcelable {
    /**
     * The fields with an initialiser start as empty strings until set. description, image,
     * preferenceStatus, moreInfoUrl, SearchKeyWords, relDeityID, isActive, count and event_image
     * start as null.
     */
    private String event_title = "";
    private String event_deityid = "";
    private String event_description = "";
    private String event_history = "";
    private String event_date = "";
    private String event_Type = "";
    private String description;
    private String image;
    private String preferenceStatus;
    private String moreInfoUrl;
    /**
     * SearchKeyWords and searchKeyword are separate fields. getSearchKeyWords and
     * setSearchKeyWords use this one, while getEvent_SearchKeyWords and setEvent_SearchKeyWords
     * use searchKeyword, so a value stored through one pair is not seen through the other.
     */
    private String SearchKeyWords;
    private String relDeityID;
    /**
     * isActive has no getter or setter here; it gets a value only from readFromParcel.
     */
    private String isActive;
    private String count;
    private String event_image;
    private String ReligionDeityTypeID="";
    private String searchKeyword="";
    private String event_Content="";
    private String event_Name="";
    private String event_Paksha="";
    private String event_Shake="";
    private String event_Tithi="";
    private String event_Uriformore = "";
    private String event_VikramSavanstar="";
    private String event_Importance="";
    private String event_Cloths="";
    private String event_Foods="";
    private String event_PKCalEvID="";
    private String event_HowToWorship="";
    private String event_Whenwhere="";
    private String event_Process="";
    private String event_Timestamp="";
    private String event_AuspiciousTiming="";
    private String event_Status="";
    private String event_Priority="";
    private String event_ReligionName="";

    public AdvancedSearchBean() {

    }

    /**
     * Field initialisers run before this body, so any field that readFromParcel does not assign
     * keeps its initial value. For example, event_Content stays "" and preferenceStatus stays null
     * after unparcelling.
     */
    public AdvancedSearchBean(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Reads searchKeyword, not SearchKeyWords.
     */
    public String getEvent_SearchKeyWords() {
        return searchKeyword;
    }

    public void setEvent_SearchKeyWords(String searchKeyword) {
        this.searchKeyword = searchKeyword;
    }

    public String getEvent_Content() {
        return event_Content;
    }

    public void setEvent_Content(String event_Content) {
        this.event_Content = event_Content;
    }

    /**
     * ReligionDeityTypeID is not parcelled, so a bean passed through an Intent returns "" here on
     * the receiving side.
     */
    public String getReligionDeityTypeID() {
        return ReligionDeityTypeID;
    }

    public void setReligionDeityTypeID(String ReligionDeityTypeID) {
        this.ReligionDeityTypeID = ReligionDeityTypeID;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }


    /**
     * setEvent_history and setEvent_histrory both assign event_history, so either spelling has the
     * same effect.
     */
    public void setEvent_history(String event_history) {
        this.event_history = event_history;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getMoreInfoUrl() {
        return moreInfoUrl;
    }

    public void setMoreInfoUrl(String moreInfoUrl) {
        this.moreInfoUrl = moreInfoUrl;
    }

    /**
     * The framework uses this to rebuild objects from a parcel. createFromParcel goes through the
     * parcel constructor, and newArray returns an array of the requested size with every slot
     * null.
     */
    public static final Creator CREATOR = new Creator() {
        @Override
        public AdvancedSearchBean createFromParcel(Parcel in) {
            return new AdvancedSearchBean(in);
        }

        @Override
        public AdvancedSearchBean[] newArray(int size) {
            return new AdvancedSearchBean[size];
        }
    };

    /**
     * Returns the same static CREATOR instance to callers that reach it through a method.
     */
    public static Creator getCreator() {
        return CREATOR;
    }

    public String getSearchKeyWords() {
        return SearchKeyWords;
    }

    public void setSearchKeyWords(String searchKeyWords) {
        SearchKeyWords = searchKeyWords;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getEvent_Process() {
        return event_Process;
    }

    public void setEvent_Process(String event_Process) {
        this.event_Process = event_Process;
    }

    public String getEvent_Whenwhere() {
        return event_Whenwhere;
    }

    public void setEvent_Whenwhere(String event_Whenwhere) {
        this.event_Whenwhere = event_Whenwhere;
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

    public String getEvent_ReligionName() {
        return event_ReligionName;
    }

    public void setEvent_ReligionName(String event_ReligionName) {
        this.event_ReligionName = event_ReligionName;
    }

    public String getEvent_Foods() {
        return event_Foods;
    }

    public void setEvent_Foods(String event_Foods) {
        this.event_Foods = event_Foods;
    }

    public String getEvent_Cloths() {
        return event_Cloths;
    }

    public void setEvent_Cloths(String event_Cloths) {
        this.event_Cloths = event_Cloths;
    }

    public String getEvent_HowToWorship() {
        return event_HowToWorship;
    }

    public void setEvent_HowToWorship(String event_HowToWorship) {
        this.event_HowToWorship = event_HowToWorship;
    }

    public String getEvent_Paksha() {
        return event_Paksha;
    }

    public void setEvent_Paksha(String event_Paksha) {
        this.event_Paksha = event_Paksha;
    }

    public String getEvent_Shake() {
        return event_Shake;
    }

    public void setEvent_Shake(String event_Shake) {
        this.event_Shake = event_Shake;
    }

    public String getEvent_Tithi() {
        return event_Tithi;
    }

    public void setEvent_Tithi(String event_Tithi) {
        this.event_Tithi = event_Tithi;
    }

    public String getEvent_Uriformore() {
        return event_Uriformore;
    }

    public void setEvent_Uriformore(String event_Uriformore) {
        this.event_Uriformore = event_Uriformore;
    }

    public String getEvent_VikramSavanstar() {
        return event_VikramSavanstar;
    }

    public void setEvent_VikramSavanstar(String event_VikramSavanstar) {
        this.event_VikramSavanstar = event_VikramSavanstar;
    }

    public String getEvent_Importance() {
        return event_Importance;
    }

    public void setEvent_Importance(String event_Importance) {
        this.event_Importance = event_Importance;
    }

    /**
     * Reads and writes preferenceStatus. That field is not in the parcel, so after a round trip it
     * is null.
     */
    public String getPrferenceStatus() {
        return preferenceStatus;
    }

    public void setPrferenceStatus(String prferenceStatus) {
        this.preferenceStatus = prferenceStatus;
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

    public String getEvent_history() {
        return event_history;
    }

    public void setEvent_histrory(String event_history) {
        this.event_history = event_history;
    }

    public void setEvent_date(String event_date) {
        this.event_date = event_date;
    }

    public String getEvent_title() {
        return event_title;
    }

    public void setEvent_title(String event_title) {
        this.event_title = event_title;
    }

    public String getEvent_description() {
        return event_description;
    }

    public void setEvent_description(String event_description) {
        this.event_description = event_description;
    }

    public void setEvent_Type(String event_Type) {
        this.event_Type = event_Type;
    }

    public String getEvent_Type() {
        return event_Type;
    }

    public String getEvent_Timestamp() {
        return event_Timestamp;
    }

    public void setEvent_Timestamp(String event_Timestamp) {
        this.event_Timestamp = event_Timestamp;
    }

    public String getEvent_AuspiciousTiming() {
        return event_AuspiciousTiming;
    }

    public void setEvent_AuspiciousTiming(String event_AuspiciousTiming) {
        this.event_AuspiciousTiming = event_AuspiciousTiming;
    }

    public String getEvent_Status() {
        return event_Status;
    }

    public void setEvent_Status(String event_Status) {
        this.event_Status = event_Status;
    }

    public String getEvent_Priority() {
        return event_Priority;
    }

    public void setEvent_Priority(String event_Priority) {
        this.event_Priority = event_Priority;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(event_title);
        dest.writeString(event_deityid);
        dest.writeString(event_description);
        dest.writeString(event_history);
        dest.writeString(event_date);
        dest.writeString(event_Type);
        dest.writeString(event_Name);
        dest.writeString(event_Paksha);
        dest.writeString(event_Shake);
        dest.writeString(event_Tithi);
        dest.writeString(event_Uriformore);
        dest.writeString(event_VikramSavanstar);
        dest.writeString(event_Importance);
        dest.writeString(event_Cloths);
        dest.writeString(event_Foods);
        dest.writeString(event_PKCalEvID);
        dest.writeString(event_HowToWorship);
        dest.writeString(event_Whenwhere);
        dest.writeString(event_Process);
        dest.writeString(event_Timestamp);
        dest.writeString(event_AuspiciousTiming);
        dest.writeString(event_Status);
        dest.writeString(event_Priority);
        dest.writeString(event_ReligionName);
        // These last six fields have no initialiser, so they are the ones most likely to travel as
        // null.
        dest.writeString(event_image);
        dest.writeString(description);
        dest.writeString(image);
        dest.writeString(isActive);
        dest.writeString(moreInfoUrl);
        dest.writeString(count);
    }

    /**
     * Assigns each field from the next string in the parcel. A field that was null when written
     * comes back null even if it has an empty-string initialiser, because this assignment replaces
     * it.
     */
    private void readFromParcel(Parcel in) {
        event_title = in.readString();
        event_deityid = in.readString();
        event_description = in.readString();
        event_history = in.readString();
        event_date = in.readString();
        event_Type = in.readString();
        event_Name = in.readString();
        event_Paksha = in.readString();
        event_Shake = in.readString();
        event_Tithi = in.readString();
        event_Uriformore = in.readString();
        event_VikramSavanstar = in.readString();
        event_Importance = in.readString();
        event_Cloths = in.readString();
        event_Foods = in.readString();
        event_PKCalEvID = in.readString();
        event_HowToWorship = in.readString();
        event_Whenwhere = in.readString();
        event_Process = in.readString();
        event_Timestamp = in.readString();
        event_AuspiciousTiming = in.readString();
        event_Status = in.readString();
        event_Priority = in.readString();
        event_ReligionName=in.readString();
        event_image=in.readString();
        description=in.readString();
        image=in.readString();
        isActive=in.readString();
        moreInfoUrl=in.readString();
        count=in.readString();
    }
}
