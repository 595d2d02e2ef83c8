/*
 * Stand-in for the RongCloud push SDK (not served by any registry): a chat push: who sent it, its
 * title and text, and the conversation it belongs to.
 */
package io.rong.push.notification;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The SDK's class also carries the conversation type, sender id, push data and more, with setters;
 * this stub keeps four strings fixed at construction.
 */
public class PushNotificationMessage implements Parcelable {
    private final String pushTitle;
    private final String pushContent;
    private final String targetId;
    private final String senderName;

    public PushNotificationMessage(String pushTitle, String pushContent, String targetId, String senderName) {
        this.pushTitle = pushTitle;
        this.pushContent = pushContent;
        this.targetId = targetId;
        this.senderName = senderName;
    }

    protected PushNotificationMessage(Parcel in) {
        this(in.readString(), in.readString(), in.readString(), in.readString());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(pushTitle);
        dest.writeString(pushContent);
        dest.writeString(targetId);
        dest.writeString(senderName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PushNotificationMessage> CREATOR = new Creator<PushNotificationMessage>() {
        @Override
        public PushNotificationMessage createFromParcel(Parcel in) {
            return new PushNotificationMessage(in);
        }

        @Override
        public PushNotificationMessage[] newArray(int size) {
            return new PushNotificationMessage[size];
        }
    };

    public String getPushTitle() {
        return pushTitle;
    }

    public String getPushContent() {
        return pushContent;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getSenderName() {
        return senderName;
    }
}
