/*
 * Extends the shared settings screen with a free trial-call switch and hides the blocked-members,
 * disable-account and about-us entries. The switch icon starts from the stored configuration's
 * trial flag. A tap asks the presenter for setPowerConfig, and the callback then parses the
 * returned flag, writes it into the saved user's config and updates the icon. All other results
 * are passed on to the parent's handler.
 */
package com.pelmebex.room.working.activity;

import android.view.View;
import android.widget.ImageButton;

import com.pelmebex.room.working.R;
import com.pelmebex.room.working.entity.AttachInfo;
import com.pelmebex.room.working.entity.UserDetailInfo;
import com.zentafen.library.entity.Result;
import com.zentafen.library.manager.AppUserManager;

public class SettingActivity extends com.zentafen.main.activity.SettingActivity {

    private View tryCallView;
    private ImageButton tryCallIb;

    @Override
    protected void initViews() {
        super.initViews();
        AttachInfo attachInfo = (AttachInfo) AppUserManager.Instance().getConfigurationInfo();
        // A missing configuration is treated as trial disabled, so the switch shows off.
        boolean isTrialEnable = attachInfo != null && attachInfo.isTrialEnable();
        tryCallView = super.findViewById(R.id.activity_setting_free_try_call_view);
        tryCallIb = super.findViewById(R.id.activity_setting_free_try_call_ib);
        View aboutUsView = super.findViewById(R.id.activity_setting_about_us_view);
        int resId = isTrialEnable ? R.mipmap.icon_switch_on : R.mipmap.icon_switch_off;
        blockedMembersBt.setVisibility(View.GONE);
        disableAccountBt.setVisibility(View.GONE);
        tryCallIb.setImageResource(resId);
        tryCallView.setVisibility(View.VISIBLE);
        aboutUsView.setVisibility(View.GONE);
    }

    @Override
    protected void initListener() {
        super.initListener();
        tryCallIb.setOnClickListener(new ClickListener());
    }

    @Override
    protected void onDelayClick(View view) {
        super.onDelayClick(view);
        if (view.getId() == R.id.activity_setting_free_try_call_ib) {
            // The icon changes only when the response arrives, not on the tap itself.
            mPresenter.setPowerConfig();
        }
    }

    @Override
    public void findDataCallBack(Result result, Object obj) {
        if ("setPowerConfig".equals(result.getTag())) {
            if (result.isSuccess() && result.getCode() == 200) {
                String data = result.getData();
                // Boolean.parseBoolean returns true only for "true" in any case. Any other data,
                // including null, turns the switch off.
                boolean isTrialEnable = Boolean.parseBoolean(data);
                int resId = isTrialEnable ? R.mipmap.icon_switch_on : R.mipmap.icon_switch_off;
                UserDetailInfo userInfo = (UserDetailInfo) AppUserManager.Instance().getUserInfo();
                userInfo.getPersonalInfo().getConfigInfo().setTrialEnable(isTrialEnable);
                // The updated flag is saved back through AppUserManager before the icon changes.
                AppUserManager.Instance().setUserInfo(userInfo);
                tryCallIb.setImageResource(resId);
                return;
            }
        }
        // A failed setPowerConfig also reaches the parent handler, so the icon keeps its previous
        // state.
        super.findDataCallBack(result, obj);
    }
}
