/*
 * Holds one country's string fields and carries them between screens as a Parcelable. The Parcel
 * constructor and writeToParcel must handle the same eight fields in the same order, because
 * strings are read back by position. A new field has to be added at the same spot in both.
 */
package com.cydalia.youthopportunities.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A row of the countries table; passed back from CountrySearchDialog as the "CNT" extra.
 */
public class Country implements Parcelable {

    private String id;
    private String name;
    private String countryCode;
    private String currencyCode;
    private String currencyName;
    private String currencySymbol;
    private String imgName;
    private String phoneCode;

    /**
     * Required by Parcelable; getParcelableExtra rebuilds a Country through createFromParcel.
     */
    public static final Creator<Country> CREATOR = new Creator<Country>() {
        @Override
        public Country createFromParcel(Parcel in) {
            return new Country(in);
        }

        @Override
        public Country[] newArray(int size) {
            return new Country[size];
        }
    };

    /**
     * No-arg constructor used together with the setters below.
     */
    public Country() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them.
     */
    protected Country(Parcel in) {
        id = in.readString();
        name = in.readString();
        countryCode = in.readString();
        currencyCode = in.readString();
        currencyName = in.readString();
        currencySymbol = in.readString();
        imgName = in.readString();
        phoneCode = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(countryCode);
        dest.writeString(currencyCode);
        dest.writeString(currencyName);
        dest.writeString(currencySymbol);
        dest.writeString(imgName);
        dest.writeString(phoneCode);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public void setCurrencyName(String currencyName) {
        this.currencyName = currencyName;
    }

    public void setCurrencySymbol(String currencySymbol) {
        this.currencySymbol = currencySymbol;
    }

    public String getImgName() {
        return imgName;
    }

    public void setImgName(String imgName) {
        this.imgName = imgName;
    }

    public void setPhoneCode(String phoneCode) {
        this.phoneCode = phoneCode;
    }
}
