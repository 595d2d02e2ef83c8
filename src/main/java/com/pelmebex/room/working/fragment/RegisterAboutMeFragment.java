/*
 * A registration step where the user writes an "about me" text. The text is prefilled from the
 * shared DistBasicInfo and checked by getMessage. getMessage needs at least 50 characters after
 * trimming and shows its error under the field. getBasicInfo writes the text back. Any edit clears
 * the shown error.
 */
package com.pelmebex.room.working.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pelmebex.room.working.R;
import com.pelmebex.room.working.entity.DistBasicInfo;
import com.zentafen.library.entity.BasicInfo;
import com.zentafen.library.entity.Result;
import com.zentafen.library.mvp.view.IBaseView;
import com.zentafen.library.utils.UIHelper;
import com.zentafen.sign.fragment.BaseRegisterFragment;
import com.zentafen.sign.presenter.SignPresenter;

/**
 * 注册关于我描述页面
 */
public class RegisterAboutMeFragment extends BaseRegisterFragment<IBaseView, SignPresenter> implements IBaseView, TextWatcher {

    private EditText paramEt;
    private TextView hintTv;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_register_aboutme, container, false);
        return contentView;
    }

    @Override
    protected void initViews(View container) {
        super.initViews(container);
        paramEt = container.findViewById(R.id.fragment_register_param_et);
        hintTv = container.findViewById(R.id.fragment_register_hint_tv);
        // basicInfo must be a DistBasicInfo, or this cast throws.
        DistBasicInfo distBasicInfo = (DistBasicInfo) basicInfo;
        //初始化个性签名
        String signText = distBasicInfo.getAboutMe();
        paramEt.setText(signText);
        // Starts with no error shown, even when the prefilled text is too short.
        hintTv.setText(null);
        initListener();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The keyboard is shown after the base call, once the field from initViews exists.
        UIHelper.showKeyBoard(paramEt);
    }

    @Override
    protected void initListener() {
        paramEt.addTextChangedListener(this);
    }

    @Override
    public String getMessage() {
        String tips = null;
        // Only the trimmed length is checked. For example, "  hi  " counts as 2 and fails, while
        // 50 visible characters pass. getMessage returns null when valid and the tip text
        // otherwise, and the same value goes into the hint.
        if (paramEt.getText().toString().trim().length() < 50) {
            tips = UIHelper.getString(R.string.lab_about_me_length_error);
        }
        hintTv.setText(tips);
        return tips;
    }

    @Override
    public BasicInfo getBasicInfo() {
        DistBasicInfo distBasicInfo = (DistBasicInfo) basicInfo;
        // The untrimmed text is stored, so leading and trailing spaces reach basicInfo.
        String signText = paramEt.getText().toString();
        distBasicInfo.setAboutMe(signText);
        return basicInfo;
    }

    @Override
    public SignPresenter createPresenter() {
        return new SignPresenter();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Any edit removes the last error, which stays hidden until getMessage runs again.
        hintTv.setText(null);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void findDataCallBack(Result result, Object obj) {

    }

    @Override
    public boolean isNetworkCheck() {
        // Returns false, so this step reports no network check.
        return false;
    }
}
