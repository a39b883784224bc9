/*
 * Plain holder for one category's id, name, menu image and menu sequence, all kept as strings and
 * not Parcelable.
 */
package com.mitaria.dailyhinduism.beans;

public class CategoryBeans {
    /**
     * All four fields start as empty strings, so each getter returns "" rather than null until its
     * setter runs.
     */
    private String CategoryID="";
    private String CategoryName="";
    private String MobileMenuImage="";
    private String MobileMenuSequence="";

    public String getCategoryID() {
        return CategoryID;
    }

    public void setCategoryID(String categoryID) {
        CategoryID = categoryID;
    }

    public String getCategoryName() {
        return CategoryName;
    }

    public void setCategoryName(String categoryName) {
        CategoryName = categoryName;
    }

    public String getMobileMenuImage() {
        return MobileMenuImage;
    }

    public void setMobileMenuImage(String mobileMenuImage) {
        MobileMenuImage = mobileMenuImage;
    }

    public String getMobileMenuSequence() {
        return MobileMenuSequence;
    }

    public void setMobileMenuSequence(String mobileMenuSequence) {
        MobileMenuSequence = mobileMenuSequence;
    }
}
