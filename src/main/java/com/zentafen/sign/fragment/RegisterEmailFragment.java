/*
 * Collects the email as typed text with an email keyboard, stores it in basicInfo, and rejects
 * text that does not match Android's Patterns.EMAIL_ADDRESS.
 */
package com.zentafen.sign.fragment;

import android.text.InputType;
import android.util.Patterns;

import com.zentafen.sign.R;

/**
 * The registration step for the email address.
 */
public class RegisterEmailFragment extends RegisterInputFragment {

    @Override
    protected int getTitleResId() {
        return R.string.lab_register_email;
    }

    @Override
    protected int getInputType() {
        return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
    }

    @Override
    protected int getEmptyMessageResId() {
        return R.string.lab_register_email_empty;
    }

    @Override
    protected Integer checkValue(String value) {
        return Patterns.EMAIL_ADDRESS.matcher(value).matches() ? null : Integer.valueOf(R.string.lab_register_email_error);
    }

    @Override
    protected String getValue() {
        return basicInfo.getEmail();
    }

    @Override
    protected void setValue(String value) {
        basicInfo.setEmail(value);
    }
}
