/*
 * Picks the first screen once the launch screen's user-info request returns. A 200 success whose
 * PersonalInfo has a user id is joined with the access token passed as the tag into
 * UserDetailInfo. That is stored, reported to analytics and used to connect chat. The route then
 * follows the user state and location starts. Any other reply goes to the splash screen.
 */
package com.pelmebex.room.working.activity;

import com.google.gson.Gson;
import com.pelmebex.room.working.entity.AppUserInfo;
import com.pelmebex.room.working.entity.PersonalInfo;
import com.pelmebex.room.working.entity.UserDetailInfo;
import com.zentafen.library.application.App;
import com.zentafen.library.entity.Result;
import com.zentafen.library.manager.AppLocationManager;
import com.zentafen.library.manager.AppUserManager;
import com.zentafen.library.manager.FirebaseStatisticsManager;
import com.zentafen.library.utils.StringUtils;

/**
 *  启动页
 */
public class LauncherActivity extends com.zentafen.sign.activity.LauncherActivity {

    @Override
    public void findDataCallBack(Result result, Object tag) {
        // 获取当前用户信息
        if (result.isSuccess() && result.getCode() == 200 && !StringUtils.isEmpty(result.getData())){
            Gson gson = new Gson();
            PersonalInfo personalInfo = gson.fromJson(result.getData(), PersonalInfo.class);
            AppUserInfo appUserInfo = personalInfo.getUserInfo();
            if (null != appUserInfo && !StringUtils.isEmpty(appUserInfo.getUserId())){
                // The callback tag is used as the access token. It has to be non-null here,
                // because toString is called on it.
                String accessToken = tag.toString();
                UserDetailInfo userDetailInfo = new UserDetailInfo(accessToken,personalInfo);
                AppUserManager.Instance().setUserInfo(userDetailInfo);
                FirebaseStatisticsManager.Instance().setUserId(appUserInfo.getUserId());
                App app = (App) App.mContext;
                // 连接融云
                app.connectRong(AppUserManager.Instance().getRyToken());

                // 跳转对应页面
                String startRoutePath = findStartRoutePath(appUserInfo.getState());
                startAimsActivity(startRoutePath);

                // 开启定位
                AppLocationManager.Instance().startLocation();
                // Returning skips the splash fallback below, so only one screen is started.
                return;
            }
        }

        // 跳转到splash页面
        startAimsActivity(getSplashActivity());
    }

    /**
     * 寻找准备开始的页面路由地址
     * @param userState
     * @return
     */
    protected String findStartRoutePath(int userState){
        // 状态为4时跳转快速匹配页
        if (userState == 4){
            // For example, findStartRoutePath(4) gives the quick match route, and any other state,
            // such as 0 or 1, gives the main screen.
            return "/app/QuickMatchActivity";
        }

        // 跳转主页
        return "/app/MainActivity";
    }

    /**
     * 获取启动页激活路由地址
     * @return
     */
    @Override
    protected String getSplashActivity(){
        return "/app/SplashActivity";
    }

}
