/*
 * Stand-in for the RongCloud IM SDK (not served by any registry): a picture.
 */
package io.rong.message;

import android.os.Parcel;

import io.rong.imlib.MessageTag;

/**
 * Unlike the SDK's, this stub holds no thumbnail or image URIs.
 */
@MessageTag(value = "RC:ImgMsg", flag = MessageTag.ISCOUNTED)
public class ImageMessage extends MediaMessageContent {

    public ImageMessage(byte[] data) {
        super(data);
    }

    protected ImageMessage(Parcel in) {
        super(in);
    }

    public static final Creator<ImageMessage> CREATOR = new Creator<ImageMessage>() {
        @Override
        public ImageMessage createFromParcel(Parcel in) {
            return new ImageMessage(in);
        }

        @Override
        public ImageMessage[] newArray(int size) {
            return new ImageMessage[size];
        }
    };
}
