/*
 * Reuses the inherited splash screen behaviour, adding only a status bar mode change once the
 * parent's onCreate has run.
 */
package com.pelmebex.room.working.activity;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zentafen.sign.activity.splash.SplashActivity2;

/**
 * 起始页面
 */
@Route(path = "/app/SplashActivity")
public class SplashActivity extends SplashActivity2 {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        super.setStatusBarMode();
    }
}
