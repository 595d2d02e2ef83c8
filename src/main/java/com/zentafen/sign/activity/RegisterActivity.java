package com.zentafen.sign.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zentafen.library.activity.BaseMvpActivity;
import com.zentafen.library.entity.BasicInfo;
import com.zentafen.library.mvp.view.IBaseView;
import com.zentafen.library.view.GeneralMsgDialog;
import com.zentafen.sign.R;
import com.zentafen.sign.fragment.BaseRegisterFragment;
import com.zentafen.sign.presenter.SignPresenter;

import java.util.List;

/**
 * Registration, one step at a time: next asks the step's getMessage (a message keeps the step);
 * a step that uploads first (isNetworkCheck) calls submitData itself, the others hand their data
 * over and move on. After the last step the data is posted; the reply (a UserDetailInfo) goes to
 * findDataCallBack.
 */
public abstract class RegisterActivity extends BaseMvpActivity<IBaseView, SignPresenter> implements IBaseView {
    protected BasicInfo basicInfo;
    private List<BaseRegisterFragment> fragments;
    private int step;
    private TextView stepTv;

    @Override
    protected boolean onMyCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_register);
        return true;
    }

    @Override
    protected void initViews() {
        ((TextView) findViewById(R.id.header_layout_content_tv)).setText(R.string.lab_register);
        stepTv = findViewById(R.id.activity_register_step_tv);
        fragments = getRegisterFragment();
        showStep(0);
    }

    @Override
    protected void initListener() {
        findViewById(R.id.activity_register_next_bt).setOnClickListener(new ClickListener());
    }

    @Override
    protected void onDelayClick(View v) {
        BaseRegisterFragment fragment = fragments.get(step);
        if (fragment.getMessage() != null) {
            return;
        }
        if (fragment.isNetworkCheck()) {
            fragment.startNetworkCheck();
        } else {
            fragment.getBasicInfo();
            submitData();
        }
    }

    private void showStep(int index) {
        step = index;
        stepTv.setText((index + 1) + "/" + fragments.size());
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.activity_register_content_layout, fragments.get(index)).commitAllowingStateLoss();
    }

    /**
     * The current step is done: the next one shows, or after the last one the data is posted.
     */
    public void submitData() {
        if (step < fragments.size() - 1) {
            showStep(step + 1);
        } else {
            mPresenter.register(new Gson().toJson(basicInfo));
        }
    }

    @Override
    public void onBackPressed() {
        if (step > 0) {
            showStep(step - 1);
        } else {
            super.onBackPressed();
        }
    }

    public BasicInfo getRegisterBasicInfo() {
        return basicInfo;
    }

    @Override
    public SignPresenter createPresenter() {
        return new SignPresenter();
    }

    protected void showGeneralMsgDialog(String descMsg) {
        GeneralMsgDialog.show(this, descMsg);
    }

    /** where a new user goes */
    public abstract String getRoutePath();

    /** the simple name of the landing screen a registration closes */
    protected abstract String getSplashSimpleName();

    public abstract List<BaseRegisterFragment> getRegisterFragment();
}
