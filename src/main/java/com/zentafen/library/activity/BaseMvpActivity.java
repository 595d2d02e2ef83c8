/*
 * Creates the presenter in onCreate and attaches the screen to it before BaseActivity.onCreate
 * runs the setup hooks. It detaches the presenter before BaseActivity.onDestroy.
 */
package com.zentafen.library.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.zentafen.library.mvp.presenter.BasePresenter;
import com.zentafen.library.mvp.view.IBaseView;

/**
 * A screen with a presenter, attached before initViews so the screen can ask for data there.
 */
public abstract class BaseMvpActivity<V extends IBaseView, P extends BasePresenter<V>> extends BaseActivity {
    protected P mPresenter;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        mPresenter = createPresenter();
        if (mPresenter != null) {
            // The screen must implement V; this cast is unchecked.
            mPresenter.attachView((V) this);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // A null presenter from createPresenter is allowed and is skipped here as in onCreate.
        if (mPresenter != null) {
            mPresenter.detachView();
        }
        super.onDestroy();
    }

    public abstract P createPresenter();
}
