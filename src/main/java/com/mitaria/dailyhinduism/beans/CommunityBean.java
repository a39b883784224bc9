/*
 * Carries the eleven text attributes of one community and makes them Parcelable, so a community
 * can be handed between components. Each field has a getter and setter with a lowercase
 * "community" prefix. The parcel constructor calls readFromParcel, which must read the strings in
 * the order writeToParcel writes them.
 */
package com.mitaria.dailyhinduism.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Bean class for Community
 */
public class CommunityBean implements Parcelable {
    /**
     * With the no-argument constructor every field starts as null, and a null field is written to
     * and read back from the parcel as null.
     */
    private String communityId;
    private String communityName;
    private String communityImage;
    private String communityAttire;
    private String communityLanguage;
    private String communityHistory;
    private String communityIsActive;
    private String communityPopularCuisine;
    private String communityMainCulturalFestivals;
    private String communityTourDest;
    private String communityUpdatedOnDate;

    public CommunityBean() {
    }

    /**
     * CREATOR calls this constructor; readFromParcel assigns all eleven fields.
     */
    public CommunityBean(Parcel in) {
        readFromParcel(in);
    }

    public String getcommunityId() {
        return communityId;
    }

    public void setcommunityId(String communityId) {
        this.communityId = communityId;
    }

    public String getcommunityAttire() {
        return communityAttire;
    }

    public void setcommunityAttire(String communityAttire) {
        this.communityAttire = communityAttire;
    }

    public String getcommunityName() {
        return communityName;
    }

    public void setcommunityName(String communityName) {
        this.communityName = communityName;
    }

    public String getcommunityImage() {
        return communityImage;
    }

    public void setcommunityImage(String communityImage) {
        this.communityImage = communityImage;
    }

    public String getcommunityHistory() {
        return communityHistory;
    }

    public void setcommunityHistory(String communityHistory) {
        this.communityHistory = communityHistory;
    }

    public String getcommunityIsActive() {
        return communityIsActive;
    }

    public void setcommunityIsActive(String communityIsActive) {
        this.communityIsActive = communityIsActive;
    }

    public String getcommunityLanguage() {
        return communityLanguage;
    }

    public void setcommunityLanguage(String communityLanguage) {
        this.communityLanguage = communityLanguage;
    }

    public String getcommunityMainCulturalFestivals() {
        return communityMainCulturalFestivals;
    }

    public void setcommunityMainCulturalFestivals(String communityMainCulturalFestivals) {
        this.communityMainCulturalFestivals = communityMainCulturalFestivals;
    }

    public String getcommunityPopularCuisine() {
        return communityPopularCuisine;
    }

    public void setcommunityPopularCuisine(String communityPopularCuisine) {
        this.communityPopularCuisine = communityPopularCuisine;
    }

    public String getcommunityTourDest() {
        return communityTourDest;
    }

    public void setcommunityTourDest(String communityTourDest) {
        this.communityTourDest = communityTourDest;
    }

    public String getcommunityUpdatedOnDate() {
        return communityUpdatedOnDate;
    }

    public void setcommunityUpdatedOnDate(String communityUpdatedOnDate) {
        this.communityUpdatedOnDate = communityUpdatedOnDate;
    }

    /**
     * The framework uses this to rebuild a community from a parcel through the parcel constructor.
     * newArray returns an array with every slot null.
     */
    public static final Creator CREATOR = new Creator() {
        @Override
        public CommunityBean createFromParcel(Parcel in) {
            return new CommunityBean(in);
        }

        @Override
        public CommunityBean[] newArray(int size) {
            return new CommunityBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(communityId);
        dest.writeString(communityName);
        dest.writeString(communityImage);
        dest.writeString(communityAttire);
        dest.writeString(communityHistory);
        dest.writeString(communityIsActive);
        dest.writeString(communityLanguage);
        dest.writeString(communityMainCulturalFestivals);
        dest.writeString(communityPopularCuisine);
        dest.writeString(communityTourDest);
        dest.writeString(communityUpdatedOnDate);
    }

    /**
     * Reads the eleven strings back in write order. For example, the fifth string becomes
     * communityHistory and the seventh becomes communityLanguage.
     */
    private void readFromParcel(Parcel in) {
        communityId=in.readString();
        communityName=in.readString();
        communityImage=in.readString();
        communityAttire=in.readString();
        communityHistory=in.readString();
        communityIsActive=in.readString();
        communityLanguage=in.readString();
        communityMainCulturalFestivals=in.readString();
        communityPopularCuisine=in.readString();
        communityTourDest=in.readString();
        communityUpdatedOnDate=in.readString();
    }
}
