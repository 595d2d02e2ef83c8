/*
 * Collects the nickname as plain text into basicInfo. Any non-empty trimmed text passes, since the
 * default checkValue is kept.
 */
package com.zentafen.sign.fragment;

import android.text.InputType;

import com.zentafen.sign.R;

/**
 * The registration step for the nickname.
 */
public class RegisterNickFragment extends RegisterInputFragment {

    @Override
    protected int getTitleResId() {
        return R.string.lab_register_nickname;
    }

    @Override
    protected int getInputType() {
        return InputType.TYPE_CLASS_TEXT;
    }

    @Override
    protected int getEmptyMessageResId() {
        return R.string.lab_register_nickname_empty;
    }

    @Override
    protected String getValue() {
        return basicInfo.getNickName();
    }

    @Override
    protected void setValue(String value) {
        basicInfo.setNickName(value);
    }
}
