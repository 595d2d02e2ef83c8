/*
 * Holds a channel's join details and moves them between activities as a Parcelable. The Parcel
 * constructor reads the six fields in the order writeToParcel writes them. With no other
 * constructor, instances come from a parcel or from Gson, as in LocalCallActivity.
 */
package com.zentafen.interact.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A video call's channel: its id, the RTC token and uid to join with, how long the caller can
 * talk, whether answering is free, and the app code the server keeps for the callee.
 */
public class ChannelInfo implements Parcelable {
    private String channelId;
    private String token;
    private int uid;
    private int callerMaxSeconds;
    private boolean answerFreeFlag;
    /**
     * Boxed so that an absent app code stays null.
     */
    private Integer userAppCode;

    protected ChannelInfo(Parcel in) {
        channelId = in.readString();
        token = in.readString();
        uid = in.readInt();
        callerMaxSeconds = in.readInt();
        // The boolean travels as a byte, 1 for true and 0 for false.
        answerFreeFlag = in.readByte() != 0;
        // writeValue and readValue carry a type tag, so a null app code survives the round trip.
        userAppCode = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(channelId);
        dest.writeString(token);
        dest.writeInt(uid);
        dest.writeInt(callerMaxSeconds);
        dest.writeByte((byte) (answerFreeFlag ? 1 : 0));
        dest.writeValue(userAppCode);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ChannelInfo> CREATOR = new Creator<ChannelInfo>() {
        @Override
        public ChannelInfo createFromParcel(Parcel in) {
            return new ChannelInfo(in);
        }

        @Override
        public ChannelInfo[] newArray(int size) {
            return new ChannelInfo[size];
        }
    };

    public String getChannelId() {
        return channelId;
    }

    public String getToken() {
        return token;
    }

    public int getUid() {
        return uid;
    }

    public int getCallerMaxSeconds() {
        return callerMaxSeconds;
    }

    public boolean isAnswerFreeFlag() {
        return answerFreeFlag;
    }

    public Integer getUserAppCode() {
        return userAppCode;
    }
}
