/*
 * Holds a user's coordinates and region names and moves them through a Parcel as two doubles then
 * three strings. AppLocationManager builds one from the user's current region names plus fresh
 * coordinates and hands it to AppUserManager.
 */
package com.zentafen.library.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Where a user is: coordinates and the three region levels country, state and city.
 */
public class LocationInfo extends BaseInfo {

    private double latitude;
    private double longitude;
    private String countryName;
    private String stateName;
    private String cityName;

    /**
     * Coordinates default to 0.0 and the names to null until the setters run.
     */
    public LocationInfo() {
    }

    /**
     * The three region levels in order from the widest: province, city and area fill country,
     * state and city.
     */
    public LocationInfo(String province, String city, String area, double latitude, double longitude) {
        this.countryName = province;
        this.stateName = city;
        this.cityName = area;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public LocationInfo(Parcel in) {
        // The order after the parent's part must match writeToParcel exactly: latitude, longitude,
        // country, state, city. Reading a string where a double was written would corrupt every
        // later field.
        super(in);
        latitude = in.readDouble();
        longitude = in.readDouble();
        countryName = in.readString();
        stateName = in.readString();
        cityName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        // The names may be null; writeString and readString carry a null through as null.
        dest.writeString(countryName);
        dest.writeString(stateName);
        dest.writeString(cityName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lets a LocationInfo come back from a Parcel as its own type rather than as the plain
     * BaseInfo that the parent's CREATOR builds.
     */
    public static final Parcelable.Creator<LocationInfo> CREATOR = new Parcelable.Creator<LocationInfo>() {
        @Override
        public LocationInfo createFromParcel(Parcel in) {
            return new LocationInfo(in);
        }

        @Override
        public LocationInfo[] newArray(int size) {
            return new LocationInfo[size];
        }
    };

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public String getStateName() {
        return stateName;
    }

    public void setStateName(String stateName) {
        this.stateName = stateName;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }
}
