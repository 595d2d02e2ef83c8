/*
 * Base for steps that take one typed value. Subclasses give the title, the keyboard type, the
 * empty message and the basicInfo getter and setter, and may add a rule through checkValue. The
 * text is trimmed both when getMessage checks it and when getBasicInfo stores it, so the value
 * checked is the value saved. Nothing reaches basicInfo until getBasicInfo is called.
 */
package com.zentafen.sign.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zentafen.library.entity.BasicInfo;
import com.zentafen.library.entity.Result;
import com.zentafen.library.mvp.view.IBaseView;
import com.zentafen.library.utils.StringUtils;
import com.zentafen.library.utils.UIHelper;
import com.zentafen.sign.R;
import com.zentafen.sign.presenter.SignPresenter;

/**
 * A step that asks for one typed value.
 */
abstract class RegisterInputFragment extends BaseRegisterFragment<IBaseView, SignPresenter> implements IBaseView {
    protected EditText paramEt;
    private TextView hintTv;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_register_input, container, false);
    }

    @Override
    protected void initViews(View container) {
        super.initViews(container);
        ((TextView) container.findViewById(R.id.fragment_register_title_tv)).setText(getTitleResId());
        paramEt = container.findViewById(R.id.fragment_register_param_et);
        hintTv = container.findViewById(R.id.fragment_register_hint_tv);
        paramEt.setInputType(getInputType());
        // Prefills the field from basicInfo, so returning to a step shows what was stored earlier;
        // a null value leaves the field empty.
        paramEt.setText(getValue());
    }

    @Override
    public String getMessage() {
        String value = paramEt.getText().toString().trim();
        Integer messageResId = StringUtils.isEmpty(value) ? Integer.valueOf(getEmptyMessageResId()) : checkValue(value);
        // A null id means the value passed, and the null message below then clears the hint.
        String message = messageResId == null ? null : UIHelper.getString(messageResId);
        hintTv.setText(message);
        return message;
    }

    @Override
    public BasicInfo getBasicInfo() {
        // Overwrites the basicInfo field on each call with the current trimmed text.
        setValue(paramEt.getText().toString().trim());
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

    protected abstract int getTitleResId();

    protected abstract int getInputType();

    protected abstract int getEmptyMessageResId();

    /** the message for a non-empty value that isn't good, or null */
    protected Integer checkValue(String value) {
        // The default accepts every non-empty value.
        return null;
    }

    protected abstract String getValue();

    protected abstract void setValue(String value);
}
