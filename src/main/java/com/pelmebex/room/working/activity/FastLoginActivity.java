/*
 * Handles the server reply to a fast-login request for the routed fast-login screen by overriding
 * findDataCallBack from the sign-module base activity. A 200 success with a non-empty body is
 * parsed into UserDetailInfo. If that holds a user id, the user is stored in AppUserManager, the
 * splash screen is told to finish, analytics and the chat connection are set up, the main screen
 * opens, location starts and this screen finishes. A 5003 code with a message shows a message
 * dialog, and other outcomes end in a failure toast.
 */
package com.pelmebex.room.working.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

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
import com.zentafen.library.view.GeneralMsgDialog;

/**
 *  快速登录
 */
@Route(path = "/app/FastLoginActivity")
public class FastLoginActivity extends com.zentafen.sign.activity.FastLoginActivity {

    @Override
    public void findDataCallBack(Result result, Object tag) {
        // Both the success flag and code 200 are required. A success with any other code is also
        // not 5003, so it ends at the toast below.
        if (result.isSuccess() && result.getCode() == 200){
            if (!StringUtils.isEmpty(result.getData())){
                Gson gson = new Gson();
                UserDetailInfo userDetailInfo = gson.fromJson(result.getData(), UserDetailInfo.class);
                AppUserInfo appUserInfo = userDetailInfo.getPersonalInfo().getUserInfo();
                // A parsed user with no id skips all of this, and the return below still runs, so
                // the screen stays open with no message.
                if (appUserInfo != null && !StringUtils.isEmpty(appUserInfo.getUserId())){
                    AppUserManager.Instance().setUserInfo(userDetailInfo);

                    String activityName = SplashActivity.class.getSimpleName();
                    // The event carries only the simple class name of SplashActivity, so renaming
                    // that class changes the value sent.
                    EventBusManager.Instance().post(new ActivityFinish(activityName));

                    FirebaseStatisticsManager.Instance().setUserId(appUserInfo.getUserId());
                    // Runs after setUserInfo, so getRyToken reads AppUserManager after the new
                    // user has been stored.
                    App app = (App) App.mContext;
                    // 连接融云
                    app.connectRong(AppUserManager.Instance().getRyToken());

                    // 跳转主页
                    ARouter.getInstance().build("/app/MainActivity").navigation();

                    // 开启定位
                    AppLocationManager.Instance().startLocation();

                    super.finish();
                }
                // Returning here stops the toast for every non-empty 200 body, even when the user
                // id check failed.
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
     * 展示描述dialog
     * @param descMsg
     */
    protected void showGeneralMsgDialog(String descMsg){
        // The text goes under the "descMsg" argument key. commitAllowingStateLoss lets the add go
        // through after the activity state is saved, where commit would throw.
        GeneralMsgDialog generalMsgDialog = new GeneralMsgDialog();

        Bundle bundle = new Bundle();
        bundle.putString("descMsg",descMsg);

        generalMsgDialog.setArguments(bundle);
        FragmentManager fragmentManager = super.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(generalMsgDialog,"generalMsgDialog");
        fragmentTransaction.commitAllowingStateLoss();
    }

}
