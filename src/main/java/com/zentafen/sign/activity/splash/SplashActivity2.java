/*
 * Shows the landing layout with three buttons and, on a tap, opens the login, register or
 * fast-login screen through ARouter by its route path. The code shown here never finishes this
 * activity, so it sits under whichever screen it opened.
 */
package com.zentafen.sign.activity.splash;

import android.os.Bundle;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zentafen.library.activity.BaseActivity;
import com.zentafen.sign.R;

/**
 * The landing screen: sign in, register or sign in with one tap. It stays until a sign-in closes
 * it.
 */
public class SplashActivity2 extends BaseActivity {

    @Override
    protected boolean onMyCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_splash);
        return true;
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initListener() {
        findViewById(R.id.activity_splash_login_bt).setOnClickListener(new ClickListener());
        findViewById(R.id.activity_splash_register_bt).setOnClickListener(new ClickListener());
        findViewById(R.id.activity_splash_fast_login_bt).setOnClickListener(new ClickListener());
    }

    @Override
    protected void onDelayClick(View v) {
        int id = v.getId();
        // Any id other than the login or register button falls through to the fast-login path. A
        // new button wired in initListener therefore needs its own branch here, or it will open
        // fast login.
        String path = id == R.id.activity_splash_login_bt ? "/app/LoginActivity"
                : id == R.id.activity_splash_register_bt ? "/app/RegisterActivity" : "/app/FastLoginActivity";
        ARouter.getInstance().build(path).navigation();
    }
}
