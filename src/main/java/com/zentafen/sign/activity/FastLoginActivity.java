package com.zentafen.sign.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zentafen.library.activity.BaseMvpActivity;
import com.zentafen.library.mvp.view.IBaseView;
import com.zentafen.library.utils.StringUtils;
import com.zentafen.library.utils.Tools;
import com.zentafen.sign.R;
import com.zentafen.sign.presenter.SignPresenter;

import java.util.UUID;

/**
 * One-tap sign-in with this install's id: the server answers with the account of this install,
 * made on its first use. The reply (a UserDetailInfo) goes to findDataCallBack.
 */
public abstract class FastLoginActivity extends BaseMvpActivity<IBaseView, SignPresenter> implements IBaseView {

    @Override
    protected boolean onMyCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_fast_login);
        return true;
    }

    @Override
    protected void initViews() {
        ((TextView) findViewById(R.id.header_layout_content_tv)).setText(R.string.lab_fast_login);
    }

    @Override
    protected void initListener() {
        findViewById(R.id.activity_fast_login_submit_bt).setOnClickListener(new ClickListener());
    }

    @Override
    protected void onDelayClick(View v) {
        mPresenter.fastLogin(getInstallId());
    }

    /**
     * This install's id, made once and kept.
     */
    private String getInstallId() {
        String installId = Tools.getDataParam("installId", null);
        if (StringUtils.isEmpty(installId)) {
            installId = UUID.randomUUID().toString();
            Tools.updateDataSp("installId", installId);
        }
        return installId;
    }

    @Override
    public SignPresenter createPresenter() {
        return new SignPresenter();
    }
}
