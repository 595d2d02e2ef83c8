/*
 * Base of the parcelable entities; it writes and reads nothing itself. Subclasses call super first
 * in both their Parcel constructor and writeToParcel, then add their own fields in one fixed
 * order.
 */
package com.zentafen.library.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Root of the parcelable entities: users, configuration and profile payloads.
 */
public class BaseInfo implements Parcelable {

    public BaseInfo() {
    }

    protected BaseInfo(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Builds a plain BaseInfo, so each subclass that must come back as its own type declares its
     * own CREATOR.
     */
    public static final Creator<BaseInfo> CREATOR = new Creator<BaseInfo>() {
        @Override
        public BaseInfo createFromParcel(Parcel in) {
            return new BaseInfo(in);
        }

        @Override
        public BaseInfo[] newArray(int size) {
            return new BaseInfo[size];
        }
    };
}
