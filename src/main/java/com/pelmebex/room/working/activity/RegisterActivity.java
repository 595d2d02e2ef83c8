/*
 * Customises the shared registration flow for this app. It sets the nine registration steps,
 * decides where a new account lands, supplies a default BasicInfo, and handles the final
 * registration response. On a successful response with a user id, it saves the user, posts an
 * ActivityFinish event named after the splash screen, sets the analytics user id, connects
 * RongCloud, navigates on, starts location updates and finishes. A 5003 code with a message shows
 * a dialog, and every other outcome shows a toast.
 */
package com.pelmebex.room.working.activity;

import android.content.Intent;
import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.pelmebex.room.working.R;
import com.pelmebex.room.working.entity.AppUserInfo;
import com.pelmebex.room.working.entity.DistBasicInfo;
import com.pelmebex.room.working.entity.UserDetailInfo;
import com.pelmebex.room.working.fragment.RegisterAboutMeFragment;
import com.pelmebex.room.working.fragment.RegisterAlbumFragment;
import com.pelmebex.room.working.fragment.RegisterAvatarFragment;
import com.pelmebex.room.working.fragment.RegisterGenderFragment;
import com.zentafen.library.application.App;
import com.zentafen.library.entity.ActivityFinish;
import com.zentafen.library.entity.BaseUserInfo;
import com.zentafen.library.entity.BasicInfo;
import com.zentafen.library.entity.Result;
import com.zentafen.library.manager.AppLocationManager;
import com.zentafen.library.manager.AppUserManager;
import com.zentafen.library.manager.EventBusManager;
import com.zentafen.library.manager.FirebaseStatisticsManager;
import com.zentafen.library.utils.StringUtils;
import com.zentafen.library.utils.UIHelper;
import com.zentafen.sign.fragment.BaseRegisterFragment;
import com.zentafen.sign.fragment.RegisterBirthDayFragment;
import com.zentafen.sign.fragment.RegisterEmailFragment;
import com.zentafen.sign.fragment.RegisterLocationFragment;
import com.zentafen.sign.fragment.RegisterNickFragment;
import com.zentafen.sign.fragment.RegisterPassFragment;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/app/RegisterActivity")
public class RegisterActivity extends com.zentafen.sign.activity.RegisterActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setStatusBarMode();
    }

    @Override
    public String getRoutePath() {
        // A user whose state is 4 is routed to the quick-match screen. Everyone else, including
        // when there is no user info, goes to the main screen.
        BaseUserInfo userInfo = AppUserManager.Instance().getBaseUserInfo();
        String routePath = "/app/MainActivity";
        if (userInfo != null && userInfo.getState() == 4) {
            routePath = "/app/QuickMatchActivity";
        }
        return routePath;
    }

    @Override
    protected String getSplashSimpleName() {
        return SplashActivity.class.getSimpleName();
    }

    @Override
    public List<BaseRegisterFragment> getRegisterFragment() {
        // The list order is the order of the registration steps: email, password, nickname,
        // birthday, gender, location, avatar, album, about me.
        List<BaseRegisterFragment> fragments = new ArrayList<>();
        fragments.add(new RegisterEmailFragment());
        fragments.add(new RegisterPassFragment());
        fragments.add(new RegisterNickFragment());
        fragments.add(new RegisterBirthDayFragment());
        fragments.add(new RegisterGenderFragment());
        fragments.add(new RegisterLocationFragment());
        fragments.add(new RegisterAvatarFragment());
        fragments.add(new RegisterAlbumFragment());
        fragments.add(new RegisterAboutMeFragment());
        return fragments;
    }

    @Override
    protected void initViews() {
        Intent intent = super.getIntent();
        // The basicInfo field is assigned before super.initViews() runs, and falls back to
        // DistBasicInfo(1) when the intent carries none.
        basicInfo = (BasicInfo) intent.getParcelableExtra("basicInfo");
        if (basicInfo == null) {
            basicInfo = new DistBasicInfo(1);
        }
        super.initViews();
    }

    @Override
    public void findDataCallBack(Result result, Object tag) {
        int code = result.getCode();
        String message = result.getMessage();
        if (result.isSuccess() && code == 200) {
            // A success with empty data skips this block and ends in the failure toast at the
            // bottom.
            if (!StringUtils.isEmpty(result.getData())) {
                Gson gson = new Gson();
                UserDetailInfo detailInfo = gson.fromJson(result.getData(), UserDetailInfo.class);
                AppUserInfo userInfo = detailInfo.getPersonalInfo().getUserInfo();
                // If the parsed user has no id, nothing happens at all: no navigation and no
                // toast.
                if (userInfo != null && !StringUtils.isEmpty(userInfo.getUserId())) {
                    String splashSimpleName = getSplashSimpleName();
                    AppUserManager.Instance().setUserInfo(detailInfo);
                    // The event carries the splash activity's simple name, so the matching screen
                    // can close itself.
                    EventBusManager.Instance().post(new ActivityFinish(splashSimpleName));
                    FirebaseStatisticsManager.Instance().setUserId(userInfo.getUserId());
                    ((App) App.mContext).connectRong(AppUserManager.Instance().getRyToken());
                    ARouter
                            .getInstance()
                            .build(getRoutePath())
                            .withBoolean("firstSession", true)
                            .navigation();
                    AppLocationManager.Instance().startLocation();
                    super.finish();
                }
                // Returns even when no user id was found, so a success never reaches the failure
                // toast.
                return;
            }
        } else if (code == 5003) {
            // A 5003 code with an empty message falls through to the toast.
            if (!StringUtils.isEmpty(message)) {
                showGeneralMsgDialog(message);
                return;
            }
        }
        UIHelper.showToast(result, R.string.network_request_failed);
    }
}
