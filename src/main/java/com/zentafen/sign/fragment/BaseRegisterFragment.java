package com.zentafen.sign.fragment;

import android.view.View;

import com.zentafen.library.entity.BasicInfo;
import com.zentafen.library.fragment.BaseMvpFragment;
import com.zentafen.library.mvp.presenter.BasePresenter;
import com.zentafen.library.mvp.view.IBaseView;
import com.zentafen.sign.activity.RegisterActivity;

/**
 * One registration step working on the registration's basicInfo.
 */
public abstract class BaseRegisterFragment<V extends IBaseView, P extends BasePresenter<V>> extends BaseMvpFragment<V, P> {
    protected BasicInfo basicInfo;

    @Override
    protected void initViews(View container) {
        basicInfo = getRegisterActivity().getRegisterBasicInfo();
    }

    /** null when the step's input is good, else the message shown for it */
    public abstract String getMessage();

    /** puts the step's input into basicInfo */
    public abstract BasicInfo getBasicInfo();

    /** whether the step has to upload before moving on */
    public abstract boolean isNetworkCheck();

    public void startNetworkCheck() {
        getBasicInfo();
        getRegisterActivity().submitData();
    }

    public RegisterActivity getRegisterActivity() {
        return (RegisterActivity) mActivity;
    }
}
