/*
 * Builds one radio button per gender code at runtime, labels each and gives it an icon through
 * Tools with the subclass's getGenderParams, and checks the one matching basicInfo's gender. Each
 * button carries its gender code as its tag. getMessage requires one button to be checked, and
 * getBasicInfo reads the checked button's tag back into basicInfo, so getMessage has to pass
 * before getBasicInfo is called.
 */
package com.zentafen.sign.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zentafen.library.entity.BasicInfo;
import com.zentafen.library.entity.Result;
import com.zentafen.library.mvp.view.IBaseView;
import com.zentafen.library.utils.StringUtils;
import com.zentafen.library.utils.Tools;
import com.zentafen.library.utils.UIHelper;
import com.zentafen.sign.R;
import com.zentafen.sign.presenter.SignPresenter;

/**
 * The registration step for the gender: woman (1) or man (2), named by the dictionary types that
 * getGenderParams gives.
 */
public abstract class RegisterGenderFragment extends BaseRegisterFragment<IBaseView, SignPresenter> implements IBaseView {
    /**
     * The order here is the order in which the buttons appear.
     */
    private static final int[] GENDERS = {1, 2};
    private RadioGroup genderGroup;
    private TextView hintTv;

    protected abstract int[] getGenderParams();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_register_gender, container, false);
    }

    @Override
    protected void initViews(View container) {
        super.initViews(container);
        genderGroup = container.findViewById(R.id.fragment_register_gender_group);
        hintTv = container.findViewById(R.id.fragment_register_hint_tv);
        // A code with no name for these params gets no button, so the group can hold fewer than
        // two buttons, or none at all.
        for (int gender : GENDERS) {
            String name = Tools.getGenderName(gender, getGenderParams());
            if (StringUtils.isEmpty(name)) {
                continue;
            }
            RadioButton button = new RadioButton(mActivity);
            // RadioGroup keeps a single button checked by view id, so each button made at runtime
            // needs its own id.
            button.setId(View.generateViewId());
            // The code is autoboxed to an Integer here, and getBasicInfo casts it back.
            button.setTag(gender);
            button.setText(name);
            button.setCompoundDrawablesWithIntrinsicBounds(Tools.getUserGenderAvatarSvgCircleImg(gender, getGenderParams()), 0, 0, 0);
            genderGroup.addView(button);
            // When basicInfo's gender matches neither code, nothing is checked, and getMessage
            // reports the step as empty.
            button.setChecked(gender == basicInfo.getGender());
        }
    }

    @Override
    public String getMessage() {
        // View.NO_ID is what RadioGroup returns when no button is checked.
        String message = genderGroup.getCheckedRadioButtonId() == View.NO_ID
                ? UIHelper.getString(R.string.lab_register_gender_empty) : null;
        hintTv.setText(message);
        return message;
    }

    @Override
    public BasicInfo getBasicInfo() {
        // Precondition: getMessage has returned null, so a button is checked and its tag holds the
        // gender code.
        View checked = genderGroup.findViewById(genderGroup.getCheckedRadioButtonId());
        basicInfo.setGender((Integer) checked.getTag());
        return basicInfo;
    }

    @Override
    public boolean isNetworkCheck() {
        return false;
    }

    @Override
    public SignPresenter createPresenter() {
        return new SignPresenter();
    }

    @Override
    public void findDataCallBack(Result result, Object obj) {
    }
}
