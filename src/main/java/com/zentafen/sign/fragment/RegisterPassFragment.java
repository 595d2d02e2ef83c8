/*
 * Collects the password in a masked text field into basicInfo. Any non-empty text passes, since no
 * checkValue rule is added, and leading and trailing spaces are trimmed before it is stored.
 */
package com.zentafen.sign.fragment;

import android.text.InputType;

import com.zentafen.sign.R;

/**
 * The registration step for the password.
 */
public class RegisterPassFragment extends RegisterInputFragment {

    @Override
    protected int getTitleResId() {
        return R.string.lab_register_password;
    }

    @Override
    protected int getInputType() {
        return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
    }

    @Override
    protected int getEmptyMessageResId() {
        return R.string.lab_register_password_empty;
    }

    @Override
    protected String getValue() {
        return basicInfo.getPassword();
    }

    @Override
    protected void setValue(String value) {
        basicInfo.setPassword(value);
    }
}
