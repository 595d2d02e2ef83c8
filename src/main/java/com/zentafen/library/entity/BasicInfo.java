/*
 * Adds the account's email and password to the user profile and carries both through a Parcel
 * after the profile fields that BaseUserInfo writes.
 */
package com.zentafen.library.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A user's basic data as registration collects it: the account's email and password besides the
 * profile fields of BaseUserInfo.
 */
public class BasicInfo extends BaseUserInfo {

    private String email;
    private String password;

    public BasicInfo() {
    }

    /**
     * Starts a registration with the given gender.
     */
    public BasicInfo(int gender) {
        // Only gender is set; email, password and the other fields stay null until their setters
        // run.
        setGender(gender);
    }

    public BasicInfo(Parcel in) {
        // Reads the parent's fields first, then email and password, in exactly the order
        // writeToParcel writes them; a mismatch would shift every later value.
        super(in);
        email = in.readString();
        password = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(email);
        dest.writeString(password);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<BasicInfo> CREATOR = new Parcelable.Creator<BasicInfo>() {
        @Override
        public BasicInfo createFromParcel(Parcel in) {
            return new BasicInfo(in);
        }

        @Override
        public BasicInfo[] newArray(int size) {
            return new BasicInfo[size];
        }
    };

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
