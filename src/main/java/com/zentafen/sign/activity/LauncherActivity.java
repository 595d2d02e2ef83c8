package com.zentafen.sign.activity;

import android.os.Bundle;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zentafen.library.activity.BaseMvpActivity;
import com.zentafen.library.manager.AppUserManager;
import com.zentafen.library.mvp.view.IBaseView;
import com.zentafen.library.utils.StringUtils;
import com.zentafen.sign.R;
import com.zentafen.sign.presenter.SignPresenter;

/**
 * The app's first screen: with a stored token it asks for that user's profile (the reply goes to
 * findDataCallBack with the token as its obj); without one it opens the landing screen.
 */
public abstract class LauncherActivity extends BaseMvpActivity<IBaseView, SignPresenter> implements IBaseView {

    @Override
    protected boolean onMyCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_launcher);
        return true;
    }

    @Override
    protected void initViews() {
        String token = AppUserManager.Instance().getToken();
        if (StringUtils.isEmpty(token)) {
            startAimsActivity(getSplashActivity());
        } else {
            mPresenter.findUserInfo(token);
        }
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void onDelayClick(View v) {
    }

    @Override
    public SignPresenter createPresenter() {
        return new SignPresenter();
    }

    /** the landing screen's route */
    protected abstract String getSplashActivity();

    /**
     * Opens the route and closes the launcher.
     */
    protected void startAimsActivity(String routePath) {
        ARouter.getInstance().build(routePath).navigation();
        finish();
    }
}
