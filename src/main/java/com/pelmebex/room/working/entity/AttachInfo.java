/*
 * Adds a trial switch to AppConfigInfo and carries it through a Parcel. The switch is one byte,
 * written after the parent's fields and read back in that same place.
 */
package com.pelmebex.room.working.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.zentafen.library.entity.AppConfigInfo;

public class AttachInfo extends AppConfigInfo {
    //是否开启体验  true:开启 false:关闭
    private boolean trialEnable;

    /**
     * This is the only constructor, so instances come from a Parcel through CREATOR or from a
     * subclass.
     */
    protected AttachInfo(Parcel in) {
        super(in);
        // Any nonzero byte reads back as true.
        trialEnable = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // This byte must follow the parent's data so the constructor above reads it at the same
        // offset.
        dest.writeByte((byte) (trialEnable ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void setTrialEnable(boolean trialEnable) {
        this.trialEnable = trialEnable;
    }

    public boolean isTrialEnable() {
        return trialEnable;
    }

    public static final Parcelable.Creator<AttachInfo> CREATOR = new Parcelable.Creator<AttachInfo>() {
        @Override
        public AttachInfo createFromParcel(Parcel in) {
            return new AttachInfo(in);
        }

        @Override
        public AttachInfo[] newArray(int size) {
            return new AttachInfo[size];
        }
    };
}
