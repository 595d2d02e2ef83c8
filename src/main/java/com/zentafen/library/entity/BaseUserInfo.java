/*
 * Holds a user's profile data on top of the location fields it inherits from LocationInfo, and
 * passes it between Android components as a Parcelable. The Parcel constructor and writeToParcel
 * form a pair: the superclass section comes first, then this class's ten fields in one fixed
 * order. CREATOR rebuilds instances through that constructor. Apart from plain getters and
 * setters, two accessors shape their result: the nickname getter trims, and the blur URL getter
 * appends an image-processing query to the avatar address.
 */
package com.zentafen.library.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.zentafen.library.utils.StringUtils;

public class BaseUserInfo extends LocationInfo {

    private String userId;
    private int gender;
    private String nickName;
    private String avatar;
    private String birthday;
    private boolean vipFlag;
    private int state;
    private String coverVideoUri;
    //卡片 id
    private int cardId;
    //头像框
    private String avatarFrameUrl;

    public BaseUserInfo() {
    }

    /**
     * Fills only the inherited location fields; every profile field keeps its default (null, 0 or
     * false) until a setter runs.
     */
    public BaseUserInfo(String province, String city, String area, double latitude, double longitude) {
        super(province, city, area, latitude, longitude);
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Reordering or adding a field on
     * one side without the other shifts every later read onto the wrong value.
     */
    public BaseUserInfo(Parcel in) {
        super(in);
        cardId = in.readInt();
        state = in.readInt();
        userId = in.readString();
        avatar = in.readString();
        nickName = in.readString();
        gender = in.readInt();
        birthday = in.readString();
        // The flag travels as one byte, 1 for true and 0 for false, so any non-zero byte reads
        // back as true.
        vipFlag = in.readByte() != 0;
        coverVideoUri = in.readString();
        avatarFrameUrl = in.readString();
    }

    public String getCoverVideoUri() {
        return coverVideoUri;
    }

    public void setCoverVideoUri(String coverVideoUri) {
        this.coverVideoUri = coverVideoUri;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * Android looks up this static field to rebuild parceled objects; createFromParcel defers to
     * the Parcel constructor, and newArray returns an array of nulls of the requested size.
     */
    public static final Parcelable.Creator<BaseUserInfo> CREATOR = new Parcelable.Creator<BaseUserInfo>() {
        @Override
        public BaseUserInfo createFromParcel(Parcel in) {
            return new BaseUserInfo(in);
        }

        @Override
        public BaseUserInfo[] newArray(int size) {
            return new BaseUserInfo[size];
        }
    };

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    /**
     * An empty nickname is returned as is; any other has its surrounding whitespace removed, so "
     * abc " comes back as "abc". The stored field stays untrimmed and is parceled untrimmed.
     */
    public String getNickName() {
        if (StringUtils.isEmpty(nickName))
            return nickName;
        return nickName.trim();
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public boolean isVipFlag() {
        return vipFlag;
    }

    public void setVipFlag(boolean vipFlag) {
        this.vipFlag = vipFlag;
    }

    public String getCropUrl(int size) {
        return this.avatar;
    }

    /**
     * Returns the avatar address with a blur query appended after "?", so "a.jpg" gains that
     * query; an empty avatar is returned unchanged.
     */
    public String getBlurCropUrl(int size) {
        String url = this.avatar;
        if (!StringUtils.isEmpty(url))
            //可以调整r_了解模糊程度
            return url + "?x-oss-process=image/blur,r_50,s_25";
        else
            return url;
    }

    public int getCardId() {
        return cardId;
    }

    public void setCardId(int cardId) {
        this.cardId = cardId;
    }

    public String getAvatarFrameUrl() {
        return avatarFrameUrl;
    }

    public void setAvatarFrameUrl(String avatarFrameUrl) {
        this.avatarFrameUrl = avatarFrameUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Superclass data must be written first because the Parcel constructor calls super(in)
        // before reading this class's fields.
        super.writeToParcel(dest, flags);
        dest.writeInt(cardId);
        dest.writeInt(state);
        dest.writeString(userId);
        dest.writeString(avatar);
        dest.writeString(nickName);
        dest.writeInt(gender);
        dest.writeString(birthday);
        dest.writeByte((byte) (vipFlag ? 1 : 0));
        dest.writeString(coverVideoUri);
        dest.writeString(avatarFrameUrl);
    }
}
