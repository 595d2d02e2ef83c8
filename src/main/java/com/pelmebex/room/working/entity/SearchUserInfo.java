/*
 * Search result entry built on BaseInfo, with a masonry count, online seconds, album strings,
 * extra info and user info. It also holds an app name, an activity level and a like flag. Only the
 * first five fields pass through the Parcel, and both Parcel methods handle them in the same
 * order. After a round trip, appName and activeLocation are null and likeFlag is false. compareTo
 * orders entries by activity level.
 */
package com.pelmebex.room.working.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.zentafen.library.entity.BaseInfo;

import java.util.ArrayList;

public class SearchUserInfo extends BaseInfo implements Comparable<SearchUserInfo> {

    /**
     * This is the only constructor, so an instance can only be built from a Parcel.
     */
    public SearchUserInfo(Parcel in) {
        super(in);
        this.masonry = in.readInt();
        this.onlineSeconds = in.readInt();
        // readStringList fills an existing list, so one is allocated first.
        this.albumList = new ArrayList<>();
        in.readStringList(this.albumList);
        // Each nested type's class loader lets the Parcel find that type's CREATOR.
        this.extraInfo = in.readParcelable(ExtraInfo.class.getClassLoader());
        this.userInfo = in.readParcelable(AppUserInfo.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(masonry);
        dest.writeInt(onlineSeconds);
        // The album list has to stay right after onlineSeconds, because the constructor reads it
        // back there.
        dest.writeStringList(albumList);
        dest.writeParcelable(extraInfo, flags);
        dest.writeParcelable(userInfo, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<SearchUserInfo> CREATOR = new Parcelable.Creator<SearchUserInfo>() {
        @Override
        public SearchUserInfo createFromParcel(Parcel in) {
            return new SearchUserInfo(in);
        }

        @Override
        public SearchUserInfo[] newArray(int size) {
            return new SearchUserInfo[size];
        }
    };

    //砖石
    private int masonry;
    //上线时间
    private int onlineSeconds;
    //相册数组
    private ArrayList<String> albumList;
    //扩展信息
    private ExtraInfo extraInfo;
    //用户信息
    private AppUserInfo userInfo;
    //APP名
    private String appName;
    //活跃度等级
    private Integer activeLocation;
    //是否喜欢
    private boolean likeFlag;

    public int getOnlineSeconds() {
        return onlineSeconds;
    }

    public void setOnlineSeconds(int onlineSeconds) {
        this.onlineSeconds = onlineSeconds;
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

    public ArrayList<String> getAlbumList() {
        // When the list is null, a new empty list is returned but not stored. Adding to that list
        // leaves this object unchanged.
        if (null == albumList) {
            return new ArrayList<>();
        }
        return albumList;
    }

    public void setAlbumList(ArrayList<String> albumList) {
        this.albumList = albumList;
    }

    public int getMasonry() {
        return masonry;
    }

    public void setMasonry(int masonry) {
        this.masonry = masonry;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public Integer getActiveLocation() {
        return activeLocation;
    }

    public void setActiveLocation(Integer activeLocation) {
        this.activeLocation = activeLocation;
    }

    public boolean isLikeFlag() {
        return likeFlag;
    }

    public void setLikeFlag(boolean likeFlag) {
        this.likeFlag = likeFlag;
    }


    /**
     * The entries sort in ascending order of activeLocation. For example, levels 3 and 5 give 3 -
     * 5 = -2, so the entry with level 3 comes first. Both values are unboxed, so a null
     * activeLocation on either side throws a NullPointerException.
     */
    @Override
    public int compareTo(SearchUserInfo o) {
        return activeLocation - o.getActiveLocation();
    }
}
