/*
 * A parcelable pair of a photo URL and a flag, so album entries can travel in intents and bundles.
 */
package com.zentafen.library.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One photo of a user's album; avatarFlag marks the avatar shown as the album's first photo.
 */
public class AlbumInfo implements Parcelable {

    private String url;
    private boolean avatarFlag;

    public AlbumInfo(String url, boolean avatarFlag) {
        this.url = url;
        this.avatarFlag = avatarFlag;
    }

    /**
     * Reads the fields in the order writeToParcel writes them, url then flag; changing one order
     * without the other breaks unparcelling.
     */
    protected AlbumInfo(Parcel in) {
        url = in.readString();
        avatarFlag = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        // The boolean is written as the byte 1 or 0, and any non-zero byte reads back as true.
        dest.writeByte((byte) (avatarFlag ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this CREATOR by name to rebuild instances; newArray serves parcelled arrays.
     */
    public static final Creator<AlbumInfo> CREATOR = new Creator<AlbumInfo>() {
        @Override
        public AlbumInfo createFromParcel(Parcel in) {
            return new AlbumInfo(in);
        }

        @Override
        public AlbumInfo[] newArray(int size) {
            return new AlbumInfo[size];
        }
    };

    public String getUrl() {
        return url;
    }

    public boolean isAvatarFlag() {
        return avatarFlag;
    }
}
