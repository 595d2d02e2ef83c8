/*
 * Handles the login reply for the routed login screen. A 200 success with a non-empty body is
 * parsed into UserDetailInfo. When it holds a user id, the user is stored, the splash screen is
 * told to finish, analytics and chat are set up, navigation follows a route chosen from the user
 * state, location starts and the screen finishes. A 5003 reply with a message calls
 * showGeneralMsgDialog, and everything else shows a failure toast.
 */
package com.pelmebex.room.working.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.pelmebex.room.working.R;
import com.pelmebex.room.working.entity.AppUserInfo;
import com.pelmebex.room.working.entity.UserDetailInfo;
import com.zentafen.library.application.App;
import com.zentafen.library.entity.ActivityFinish;
import com.zentafen.library.entity.Result;
import com.zentafen.library.manager.AppLocationManager;
import com.zentafen.library.manager.AppUserManager;
import com.zentafen.library.manager.EventBusManager;
import com.zentafen.library.manager.FirebaseStatisticsManager;
import com.zentafen.library.utils.StringUtils;
import com.zentafen.library.utils.UIHelper;

/**
 *  登录
 */
@Route(path = "/app/LoginActivity")
public class LoginActivity extends com.zentafen.sign.activity.LoginActivity {

    @Override
    protected String getSplashSimpleName(){
        // Gives the base login screen the simple class name of this app's SplashActivity.
        // findDataCallBack sends the same value in its ActivityFinish event.
        return SplashActivity.class.getSimpleName();
    }

    @Override
    public void findDataCallBack(Result result, Object tag) {
        if (result.isSuccess() && result.getCode() == 200){
            if (!StringUtils.isEmpty(result.getData())){
                // 设置账户信息
                Gson gson = new Gson();
                UserDetailInfo userDetailInfo = gson.fromJson(result.getData(), UserDetailInfo.class);
                AppUserInfo appUserInfo = userDetailInfo.getPersonalInfo().getUserInfo();

                // A user with no id falls through to the return below, so nothing is shown and the
                // screen stays open.
                if (null != appUserInfo && !StringUtils.isEmpty(appUserInfo.getUserId())){
                    // 需要关闭的activity名称
                    String activityName = getSplashSimpleName();
                    AppUserManager.Instance().setUserInfo(userDetailInfo);

                    // 设置开始页面目录
                    String routeActivity = findStartRoutePath(appUserInfo.getState());

                    // The route was chosen above. For example, state 4 gives
                    // "/app/QuickMatchActivity", and any other state gives "/app/MainActivity".
                    EventBusManager.Instance().post(new ActivityFinish(activityName));

                    FirebaseStatisticsManager.Instance().setUserId(appUserInfo.getUserId());

                    App app = (App) App.mContext;
                    // 连接融云
                    app.connectRong(AppUserManager.Instance().getRyToken());

                    // 跳转路由
                    ARouter.getInstance().build(routeActivity).navigation();

                    // 开启定位
                    AppLocationManager.Instance().startLocation();

                    // 关闭当前界面
                    super.finish();
                }
                // Stops the failure toast for every non-empty 200 body.
                return;
            }
        } else if (result.getCode() == 5003){
            String descMsg = result.getMessage();
            if (!StringUtils.isEmpty(descMsg)){
                showGeneralMsgDialog(descMsg);
                return;
            }
        }
        // Reached on failure, on a 200 reply with an empty body, or on 5003 with an empty message.
        UIHelper.showToast(result, R.string.network_request_failed);
    }

    /**
     * 寻找准备开始的页面路由地址
     * @param userState
     * @return
     */
    protected String findStartRoutePath(int userState){
        // 状态为4时跳转快速匹配页
        if (userState == 4){
            // Same mapping as LauncherActivity.findStartRoutePath, so both entry paths send state
            // 4 to quick match. Change the two together.
            return "/app/QuickMatchActivity";
        }

        // 跳转主页
        return "/app/MainActivity";
    }

}
