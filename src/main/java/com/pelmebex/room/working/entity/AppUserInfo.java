/*
 * Parcelable user record that adds an audit flag, a chat token and a chat switch to DistBasicInfo.
 * The Parcel constructor reads the superclass fields first and then these three, in the same order
 * writeToParcel writes them. Any field added here must be written and read at the same place in
 * both methods.
 */
package com.pelmebex.room.working.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class AppUserInfo extends DistBasicInfo {

    private int auditFlag;

    //沟通token
    private String ryToken;

    /**
     * 开启沟通
     * true:开启
     * false:关闭
     */
    private boolean chatFlag = true;

    /**
     * A record built this way keeps chatFlag at its default of true until a setter changes it.
     */
    public AppUserInfo() {

    }

    /**
     * chatFlag is read back from one byte, and any nonzero byte counts as true.
     */
    public AppUserInfo(Parcel in) {
        super(in);
        auditFlag = in.readInt();
        ryToken = in.readString();
        chatFlag = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(auditFlag);
        dest.writeString(ryToken);
        // The boolean is stored as one byte, 1 for true and 0 for false.
        dest.writeByte((byte) (chatFlag ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcel uses CREATOR to rebuild an AppUserInfo, and to size arrays of them.
     */
    public static final Parcelable.Creator<AppUserInfo> CREATOR = new Parcelable.Creator<AppUserInfo>() {
        @Override
        public AppUserInfo createFromParcel(Parcel in) {
            return new AppUserInfo(in);
        }

        @Override
        public AppUserInfo[] newArray(int size) {
            return new AppUserInfo[size];
        }
    };

    public String getRyToken() {
        return ryToken;
    }

    public void setRyToken(String ryToken) {
        this.ryToken = ryToken;
    }

    public int getAuditFlag() {
        return auditFlag;
    }

    public void setAuditFlag(int auditFlag) {
        this.auditFlag = auditFlag;
    }

    public boolean isChatFlag() {
        return chatFlag;
    }

    public void setChatFlag(boolean chatFlag) {
        this.chatFlag = chatFlag;
    }
}
