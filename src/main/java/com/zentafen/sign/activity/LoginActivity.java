/*
 * Reads both fields on a click, checks them in order and, only when both are filled, passes them
 * to SignPresenter.login. Subclasses get the presenter's replies plus two helpers, one naming the
 * landing screen and one showing a message dialog.
 */
package com.zentafen.sign.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zentafen.library.activity.BaseMvpActivity;
import com.zentafen.library.mvp.view.IBaseView;
import com.zentafen.library.utils.StringUtils;
import com.zentafen.library.view.GeneralMsgDialog;
import com.zentafen.sign.R;
import com.zentafen.sign.activity.splash.SplashActivity2;
import com.zentafen.sign.presenter.SignPresenter;

/**
 * Sign-in by email and password; an empty field is refused on the spot with a hint. The reply
 * (a UserDetailInfo) goes to findDataCallBack.
 */
public abstract class LoginActivity extends BaseMvpActivity<IBaseView, SignPresenter> implements IBaseView {
    /**
     * Found in initViews; onDelayClick reads them again on every click.
     */
    private EditText emailEt, passwordEt;

    @Override
    protected boolean onMyCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_login);
        return true;
    }

    @Override
    protected void initViews() {
        ((TextView) findViewById(R.id.header_layout_content_tv)).setText(R.string.lab_login);
        emailEt = findViewById(R.id.activity_login_email_et);
        passwordEt = findViewById(R.id.activity_login_password_et);
    }

    @Override
    protected void initListener() {
        findViewById(R.id.activity_login_submit_bt).setOnClickListener(new ClickListener());
    }

    @Override
    protected void onDelayClick(View v) {
        // The email is trimmed but the password is kept as typed, so a password of only spaces is
        // not empty.
        String email = emailEt.getText().toString().trim();
        String password = passwordEt.getText().toString();
        // Email is checked first and only one error shows per click, e.g. with both fields empty
        // only the email field is marked.
        if (StringUtils.isEmpty(email)) {
            emailEt.setError(getString(R.string.lab_email_hint));
        } else if (StringUtils.isEmpty(password)) {
            passwordEt.setError(getString(R.string.lab_password_hint));
        } else {
            mPresenter.login(email, password);
        }
    }

    @Override
    public SignPresenter createPresenter() {
        return new SignPresenter();
    }

    /**
     * The simple name of the landing screen a sign-in closes.
     */
    protected String getSplashSimpleName() {
        // Defaults to SplashActivity2; a subclass can override it to name another screen.
        return SplashActivity2.class.getSimpleName();
    }

    protected void showGeneralMsgDialog(String descMsg) {
        GeneralMsgDialog.show(this, descMsg);
    }
}
