/*
 * Carries a user's about-me text and push token across Android parcels on top of the library's
 * BaseInfo. The only constructor is protected and reads a parcel, so instances in this code come
 * only from CREATOR.
 */
package com.pelmebex.room.working.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.zentafen.library.entity.BaseInfo;

/**
 * A user's extra data: the about-me text and this install's push token.
 */
public class ExtraInfo extends BaseInfo {
    private String aboutMe;
    private String fcmToken;

    /**
     * Reads the base part, then aboutMe, then fcmToken, the exact order in which writeToParcel
     * writes them.
     */
    protected ExtraInfo(Parcel in) {
        super(in);
        aboutMe = in.readString();
        fcmToken = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(aboutMe);
        dest.writeString(fcmToken);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ExtraInfo> CREATOR = new Parcelable.Creator<ExtraInfo>() {
        @Override
        public ExtraInfo createFromParcel(Parcel in) {
            return new ExtraInfo(in);
        }

        @Override
        public ExtraInfo[] newArray(int size) {
            return new ExtraInfo[size];
        }
    };

    public String getAboutMe() {
        return aboutMe;
    }

    public String getFcmToken() {
        return fcmToken;
    }

    /**
     * fcmToken is the only field with a setter; aboutMe keeps the value read from the parcel.
     */
    public void setFcmToken(String fcmToken) {
        this.fcmToken = fcmToken;
    }
}
