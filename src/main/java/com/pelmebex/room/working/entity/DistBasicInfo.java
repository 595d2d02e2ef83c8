/*
 * Extends the library's user data with two fields and carries them through Android parcels.
 * writeToParcel lets the base class write first and then appends aboutMe and the album list. The
 * Parcel constructor reads in the same order, so the library's part and this part line up.
 */
package com.pelmebex.room.working.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.zentafen.library.entity.BasicInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * This app's basic data of a user: the library's with the about-me text and the album photos.
 */
public class DistBasicInfo extends BasicInfo {
    private String aboutMe;
    private List<String> albumList;

    public DistBasicInfo() {
    }

    public DistBasicInfo(int gender) {
        super(gender);
    }

    /**
     * Must read the base part first, then aboutMe, then the list, mirroring writeToParcel;
     * changing the order on one side alone would misread every later field.
     */
    public DistBasicInfo(Parcel in) {
        super(in);
        aboutMe = in.readString();
        albumList = in.createStringArrayList();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(aboutMe);
        // A null album list is written as null and comes back as null from createStringArrayList,
        // so readers must still check for null.
        dest.writeStringList(albumList == null ? null : new ArrayList<>(albumList));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<DistBasicInfo> CREATOR = new Parcelable.Creator<DistBasicInfo>() {
        @Override
        public DistBasicInfo createFromParcel(Parcel in) {
            return new DistBasicInfo(in);
        }

        @Override
        public DistBasicInfo[] newArray(int size) {
            return new DistBasicInfo[size];
        }
    };

    public String getAboutMe() {
        return aboutMe;
    }

    public void setAboutMe(String aboutMe) {
        this.aboutMe = aboutMe;
    }

    public List<String> getAlbumList() {
        return albumList;
    }

    public void setAlbumList(List<String> albumList) {
        this.albumList = albumList;
    }
}
