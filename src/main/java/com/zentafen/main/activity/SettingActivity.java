/*
 * Inflates the settings layout, then in initViews finds the header and three rows, and in
 * initListener gives a click listener to the logout row alone; every reply from the presenter ends
 * as a toast.
 */
package com.zentafen.main.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zentafen.library.activity.BaseMvpActivity;
import com.zentafen.library.application.App;
import com.zentafen.library.entity.Result;
import com.zentafen.library.mvp.view.IBaseView;
import com.zentafen.library.utils.UIHelper;
import com.zentafen.main.R;
import com.zentafen.main.presenter.MainPresenter;

/**
 * Settings: the account's rows and logging out, which ends the session and opens the landing
 * screen.
 */
public class SettingActivity extends BaseMvpActivity<IBaseView, MainPresenter> implements IBaseView {
    /**
     * Looked up in initViews like logoutBt but given no listener here; being protected, subclasses
     * can reach them.
     */
    protected View blockedMembersBt, disableAccountBt;
    private View logoutBt;

    @Override
    protected boolean onMyCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_setting);
        return true;
    }

    @Override
    protected void initViews() {
        ((TextView) findViewById(R.id.header_layout_content_tv)).setText(R.string.lab_setting);
        blockedMembersBt = findViewById(R.id.activity_setting_blocked_members_view);
        disableAccountBt = findViewById(R.id.activity_setting_disable_account_view);
        logoutBt = findViewById(R.id.activity_setting_logout_bt);
    }

    @Override
    protected void initListener() {
        logoutBt.setOnClickListener(new ClickListener());
    }

    @Override
    protected void onDelayClick(View v) {
        // Only the logout row's id starts the exit; a click from any other view does nothing here.
        if (v.getId() == R.id.activity_setting_logout_bt) {
            ((App) App.mContext).exitAppStartSplash();
        }
    }

    @Override
    public MainPresenter createPresenter() {
        return new MainPresenter();
    }

    @Override
    public void findDataCallBack(Result result, Object obj) {
        // Every reply, whatever its tag or outcome, is handed to the toast helper with
        // network_request_failed.
        UIHelper.showToast(result, R.string.network_request_failed);
    }
}
