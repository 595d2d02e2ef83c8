/*
 * Keeps the signed-in user as a UserDetailInfo under the library's AppUserManager contract, and
 * reads tokens, push token, base user info, configuration and coins from its nested PersonalInfo.
 * Every refresh method reads the current user with getUserInfo, changes it in place and passes it
 * back to setUserInfo. setUserInfo refreshes the RongIM user cache and the App's current user,
 * stores the object in baseInfo, and writes its Gson JSON under the key "userInfo". The face flag
 * is fixed at 0 and VIP is always true. Preference and VIP refresh do nothing.
 */
package com.pelmebex.room.working.manager;

import com.google.gson.Gson;
import com.pelmebex.room.working.entity.AppUserInfo;
import com.pelmebex.room.working.entity.ExtraInfo;
import com.pelmebex.room.working.entity.PersonalInfo;
import com.pelmebex.room.working.entity.UserDetailInfo;
import com.zentafen.library.application.App;
import com.zentafen.library.entity.BaseInfo;
import com.zentafen.library.entity.BaseUserInfo;
import com.zentafen.library.entity.LocationInfo;
import com.zentafen.library.event.UserCoinsMinutes;
import com.zentafen.library.manager.AppUserManager;
import com.zentafen.library.utils.StringUtils;
import com.zentafen.library.utils.Tools;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

public class WorkUserManager extends AppUserManager {

    @Override
    public Class getAppClass() {
        // Reports UserDetailInfo as the concrete user type, which matches the casts in every
        // accessor below.
        return UserDetailInfo.class;
    }

    @Override
    public String getRyToken() {
        // Null when no user is stored or the stored user has no AppUserInfo. A stored user must
        // have personal info.
        UserDetailInfo userDetailInfo = (UserDetailInfo) getUserInfo();
        AppUserInfo userInfo = userDetailInfo == null ? null : userDetailInfo.getPersonalInfo().getUserInfo();
        return userInfo == null ? null :userInfo.getRyToken();
    }

    @Override
    public int getFaceFlag() {
        return 0;
    }

    @Override
    public boolean isVipFlag() {
        return true;
    }

    @Override
    public String getToken() {
        UserDetailInfo userDetailInfo = (UserDetailInfo) getUserInfo();
        return userDetailInfo == null ? null :userDetailInfo.getToken();
    }

    @Override
    public String getPushToken() {
        // Null-safe down the whole chain: a missing user, personal info or extra info each yields
        // null instead of throwing.
        String fcmToken = null;
        UserDetailInfo userDetailInfo = (UserDetailInfo) getUserInfo();
        if (userDetailInfo != null){
            PersonalInfo personalInfo = userDetailInfo.getPersonalInfo();
            if (personalInfo != null){
                ExtraInfo extraInfo = personalInfo.getExtraInfo();
                if (extraInfo != null){
                    fcmToken = extraInfo.getFcmToken();
                }
            }
        }
        return fcmToken;
    }

    @Override
    public void setUserInfo(BaseInfo userInfo) {
        // RongIM's cache and the App's current user get the user being stored, only when that
        // user has a non-empty id.
        UserDetailInfo newUserDetailInfo = (UserDetailInfo) userInfo;
        // A null user skips both cache updates but still reaches the persistence step below.
        if (newUserDetailInfo != null){
            AppUserInfo newUserInfo = newUserDetailInfo.getPersonalInfo().getUserInfo();
            if (newUserInfo != null && !StringUtils.isEmpty(newUserInfo.getUserId())){
                UserInfo ryUserInfo = Tools.getCacheRongUser(newUserInfo);
                RongIM.getInstance().refreshUserInfoCache(ryUserInfo);
            }

            if (newUserInfo != null && !StringUtils.isEmpty(newUserInfo.getUserId())) {
                ((App) App.mContext).setCurrentUserInfo(newUserInfo);
            }
        }
        // The object is saved even when it is null; Gson then writes the string "null" under the
        // "userInfo" key.
        Gson gson = new Gson();
        this.baseInfo = userInfo;
        Tools.updateDataSp("userInfo",gson.toJson(userInfo));
    }

    @Override
    public void setUserPreferenceInfo(BaseInfo userPreferenceInfo) {

    }

    @Override
    public BaseUserInfo getBaseUserInfo() {
        // Returns null when no user is stored. A stored user is assumed to have personal info.
        BaseUserInfo userInfo = null;
        UserDetailInfo userDetailInfo = (UserDetailInfo) getUserInfo();
        if (userDetailInfo != null){
            userInfo = userDetailInfo.getPersonalInfo().getUserInfo();
        }
        return userInfo;
    }

    @Override
    public BaseInfo getConfigurationInfo() {
        BaseInfo baseInfo = null;
        UserDetailInfo userDetailInfo = (UserDetailInfo) getUserInfo();
        if (userDetailInfo != null){
            baseInfo = userDetailInfo.getPersonalInfo().getConfigInfo();
        }
        return baseInfo;
    }

    @Override
    public void refreshUserVipState(boolean vipFlag) {

    }

    /**
     * Needs a stored user, because a null result from getUserInfo throws here. Only the coin count
     * is copied into the personal info before the user is saved again.
     */
    @Override
    public void refreshMyCoinsMinutes(UserCoinsMinutes coinsMinutes) {
        //更新金币分钟数据
        UserDetailInfo userDetailInfo = (UserDetailInfo) getUserInfo();
        userDetailInfo.getPersonalInfo().setCoins(coinsMinutes.getCoins());
        setUserInfo(userDetailInfo);
    }

    /**
     * Replaces only the token on the currently stored user, then saves it again through
     * setUserInfo.
     */
    @Override
    public void setUserInfo(BaseInfo baseInfo, String token) {
        UserDetailInfo userDetailInfo = (UserDetailInfo) getUserInfo();
        userDetailInfo.setToken(token);
        setUserInfo(userDetailInfo);
    }

    @Override
    public void refreshFcmToken(String fcmToken) {
        UserDetailInfo userDetailInfo = (UserDetailInfo) getUserInfo();
        ExtraInfo extraInfo = userDetailInfo.getPersonalInfo().getExtraInfo();
        // Without extra info, the new push token is dropped and nothing is saved.
        if (extraInfo != null){
            extraInfo.setFcmToken(fcmToken);
            setUserInfo(userDetailInfo);
        }
    }

    @Override
    public void refreshGender(int gender) {
        UserDetailInfo userDetailInfo = (UserDetailInfo) getUserInfo();
        AppUserInfo appUserInfo = userDetailInfo.getPersonalInfo().getUserInfo();
        // As with the location refresh below, a stored user with no AppUserInfo leaves the gender
        // unchanged and saves nothing.
        if (appUserInfo != null){
            appUserInfo.setGender(gender);
            setUserInfo(userDetailInfo);
        }
    }

    @Override
    public UserCoinsMinutes getMyCoinsMinutes() {
        UserDetailInfo userDetailInfo = (UserDetailInfo) getUserInfo();
        PersonalInfo personalInfo = userDetailInfo.getPersonalInfo();
        // Wraps only the coin count from personal info; a missing stored user throws here.
        UserCoinsMinutes coinsMinutes = new UserCoinsMinutes(personalInfo.getCoins());
        return coinsMinutes;
    }

    @Override
    public void refreshLocationInfo(LocationInfo locationInfo) {
        UserDetailInfo userDetailInfo = (UserDetailInfo) getUserInfo();
        AppUserInfo appUserInfo = userDetailInfo.getPersonalInfo().getUserInfo();
        if (appUserInfo != null){
            // Copies latitude, longitude, city, state and country from the location into the user,
            // then saves it once.
            appUserInfo.setLatitude(locationInfo.getLatitude());
            appUserInfo.setLongitude(locationInfo.getLongitude());
            appUserInfo.setCityName(locationInfo.getCityName());
            appUserInfo.setStateName(locationInfo.getStateName());
            appUserInfo.setCountryName(locationInfo.getCountryName());
            setUserInfo(userDetailInfo);
        }
    }
}
