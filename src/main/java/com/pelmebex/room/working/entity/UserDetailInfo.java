/*
 * Stores a session token with the user's profile and passes both through parcels on top of
 * BaseInfo. The no-argument constructor leaves both null and the two-argument one fills them.
 * setToken can replace the token later, while the profile has no setter.
 */
package com.pelmebex.room.working.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.zentafen.library.entity.BaseInfo;

/**
 * The signed-in user as stored: the session token and the profile.
 */
public class UserDetailInfo extends BaseInfo {
    private String token;
    private PersonalInfo personalInfo;

    public UserDetailInfo() {
    }

    public UserDetailInfo(String token, PersonalInfo personalInfo) {
        this.token = token;
        this.personalInfo = personalInfo;
    }

    protected UserDetailInfo(Parcel in) {
        super(in);
        token = in.readString();
        // PersonalInfo's own class loader lets the parcel rebuild the nested profile; a null
        // profile written by writeParcelable reads back as null.
        personalInfo = in.readParcelable(PersonalInfo.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is base part, token, then profile, matching the Parcel constructor.
        super.writeToParcel(dest, flags);
        dest.writeString(token);
        dest.writeParcelable(personalInfo, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<UserDetailInfo> CREATOR = new Parcelable.Creator<UserDetailInfo>() {
        @Override
        public UserDetailInfo createFromParcel(Parcel in) {
            return new UserDetailInfo(in);
        }

        @Override
        public UserDetailInfo[] newArray(int size) {
            return new UserDetailInfo[size];
        }
    };

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public PersonalInfo getPersonalInfo() {
        return personalInfo;
    }
}
