/*
 * Base for steps whose value comes from a picker rather than from typing. It inflates a title, a
 * tappable value and a hint, and leaves the title, the empty message, the current value and the
 * picker to subclasses. The subclass's picker callback writes the pick into basicInfo, so
 * getBasicInfo only hands basicInfo back, and getMessage judges the step through getValue alone.
 */
package com.zentafen.sign.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
 * A step whose value is picked in a dialog that a tap on the value opens; the pick goes into
 * basicInfo at once.
 */
abstract class RegisterChoiceFragment extends BaseRegisterFragment<IBaseView, SignPresenter> implements IBaseView {
    /**
     * Protected so that subclass picker callbacks can show the newly picked value.
     */
    protected TextView valueTv;
    private TextView hintTv;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_register_choice, container, false);
    }

    @Override
    protected void initViews(View container) {
        super.initViews(container);
        ((TextView) container.findViewById(R.id.fragment_register_title_tv)).setText(getTitleResId());
        valueTv = container.findViewById(R.id.fragment_register_value_tv);
        hintTv = container.findViewById(R.id.fragment_register_hint_tv);
        // Shows whatever basicInfo already holds when the views are built, for example on
        // returning to this step.
        valueTv.setText(getValue());
    }

    @Override
    protected void initListener() {
        valueTv.setOnClickListener(new ClickListener());
    }

    @Override
    protected void onDelayClick(View v) {
        // A tap clears the error hint before the picker opens, even if the picker is then
        // cancelled.
        hintTv.setText(null);
        showPicker();
    }

    @Override
    public String getMessage() {
        // Only emptiness is checked, so any non-empty shown value passes.
        String message = StringUtils.isEmpty(getValue()) ? UIHelper.getString(getEmptyMessageResId()) : null;
        hintTv.setText(message);
        return message;
    }

    @Override
    public BasicInfo getBasicInfo() {
        return basicInfo;
    }

    @Override
    public boolean isNetworkCheck() {
        // No upload is needed, because the picked value is already in basicInfo.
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

    protected abstract int getEmptyMessageResId();

    /** the value as shown, "" when none is picked */
    protected abstract String getValue();

    protected abstract void showPicker();
}
