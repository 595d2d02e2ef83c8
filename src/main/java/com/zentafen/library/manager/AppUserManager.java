package com.zentafen.library.manager;

import com.google.gson.Gson;
import com.zentafen.library.entity.BaseInfo;
import com.zentafen.library.entity.BaseUserInfo;
import com.zentafen.library.entity.LocationInfo;
import com.zentafen.library.event.UserCoinsMinutes;
import com.zentafen.library.utils.StringUtils;
import com.zentafen.library.utils.Tools;

/**
 * The signed-in user, kept in memory and stored as JSON under "userInfo". The app's subclass
 * names its user class and reads its fields; creating it makes it the instance.
 */
public abstract class AppUserManager {
    private static AppUserManager instance;
    protected BaseInfo baseInfo;

    public AppUserManager() {
        instance = this;
    }

    public static AppUserManager Instance() {
        return instance;
    }

    /**
     * The stored user, read from storage once; null when nobody is signed in.
     */
    public BaseInfo getUserInfo() {
        if (baseInfo == null) {
            String json = Tools.getDataParam("userInfo", null);
            if (!StringUtils.isEmpty(json)) {
                baseInfo = (BaseInfo) new Gson().fromJson(json, getAppClass());
            }
        }
        return baseInfo;
    }

    public void clearUserInfo() {
        baseInfo = null;
        Tools.updateDataSp("userInfo", "");
    }

    public abstract Class getAppClass();

    public abstract String getRyToken();

    public abstract int getFaceFlag();

    public abstract boolean isVipFlag();

    public abstract String getToken();

    public abstract String getPushToken();

    public abstract void setUserInfo(BaseInfo userInfo);

    public abstract void setUserPreferenceInfo(BaseInfo userPreferenceInfo);

    public abstract BaseUserInfo getBaseUserInfo();

    public abstract BaseInfo getConfigurationInfo();

    public abstract void refreshUserVipState(boolean vipFlag);

    public abstract void refreshMyCoinsMinutes(UserCoinsMinutes coinsMinutes);

    public abstract void setUserInfo(BaseInfo baseInfo, String token);

    public abstract void refreshFcmToken(String fcmToken);

    public abstract void refreshGender(int gender);

    public abstract UserCoinsMinutes getMyCoinsMinutes();

    public abstract void refreshLocationInfo(LocationInfo locationInfo);
}
