/*
 * Parcelable profile bundle that holds coins, a masonry count, an album list, extra info, user
 * info and config info. The Parcel constructor and writeToParcel go through the same sequence.
 * First come the BaseInfo fields, then the two ints, then the typed album list, then the three
 * nested parcelables. A field has to be moved in both methods together, or every later read lands
 * on the wrong bytes.
 */
package com.pelmebex.room.working.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.zentafen.library.entity.AlbumInfo;
import com.zentafen.library.entity.BaseInfo;

import java.util.ArrayList;

public class PersonalInfo extends BaseInfo {
    /**
     * This is the only constructor, so a PersonalInfo can only be built from a Parcel.
     */
    public PersonalInfo(Parcel in) {
        super(in);
        coins = in.readInt();
        masonry = in.readInt();
        // readTypedList fills a list it is given, so one has to exist before the read.
        albumInfo = new ArrayList<>();
        in.readTypedList(albumInfo, AlbumInfo.CREATOR);
        // Each nested type's class loader lets the Parcel find that type's CREATOR. A null written
        // by writeParcelable is read back as null.
        extraInfo = in.readParcelable(ExtraInfo.class.getClassLoader());
        userInfo = in.readParcelable(AppUserInfo.class.getClassLoader());
        configInfo = in.readParcelable(AttachInfo.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(coins);
        dest.writeInt(masonry);
        // AlbumInfo entries are written without class names, so they are read back only through
        // AlbumInfo.CREATOR.
        dest.writeTypedList(albumInfo);
        dest.writeParcelable(extraInfo, flags);
        dest.writeParcelable(userInfo, flags);
        dest.writeParcelable(configInfo, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The fields are declared after the methods, but only the order inside the two Parcel methods
     * affects the data.
     */
    private int coins;//货币
    private int masonry;//砖石
    private ExtraInfo extraInfo;
    private AppUserInfo userInfo;
    private AttachInfo configInfo;
    private ArrayList<AlbumInfo> albumInfo;

    /**
     * Parcel uses CREATOR to rebuild a PersonalInfo, and to size arrays of them.
     */
    public static final Parcelable.Creator<PersonalInfo> CREATOR = new Parcelable.Creator<PersonalInfo>() {
        @Override
        public PersonalInfo createFromParcel(Parcel in) {
            return new PersonalInfo(in);
        }

        @Override
        public PersonalInfo[] newArray(int size) {
            return new PersonalInfo[size];
        }
    };

    public int getCoins() {
        return coins;
    }

    public void setCoins(int coins) {
        this.coins = coins;
    }

    public ExtraInfo getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(ExtraInfo extraInfo) {
        this.extraInfo = extraInfo;
    }

    public AppUserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(AppUserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public ArrayList<AlbumInfo> getAlbumInfo() {
        return albumInfo;
    }

    public void setAlbumInfo(ArrayList<AlbumInfo> albumInfo) {
        this.albumInfo = albumInfo;
    }

    public int getMasonry() {
        return masonry;
    }

    public void setMasonry(int masonry) {
        this.masonry = masonry;
    }

    public AttachInfo getConfigInfo() {
        return configInfo;
    }

    public void setConfigInfo(AttachInfo configInfo) {
        this.configInfo = configInfo;
    }
}
