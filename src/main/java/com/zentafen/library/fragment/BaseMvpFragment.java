/*
 * Creates and attaches the presenter in onCreate and detaches it in onDestroy. Because onCreate
 * precedes onActivityCreated, loadData can already send requests through it.
 */
package com.zentafen.library.fragment;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.zentafen.library.mvp.presenter.BasePresenter;
import com.zentafen.library.mvp.view.IBaseView;

/**
 * A fragment with a presenter, attached before initViews.
 */
public abstract class BaseMvpFragment<V extends IBaseView, P extends BasePresenter<V>> extends NormalBaseFragment {
    protected P mPresenter;

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = createPresenter();
        if (mPresenter != null) {
            mPresenter.attachView((V) this);
        }
    }

    @Override
    public void onDestroy() {
        if (mPresenter != null) {
            // Detaching before super.onDestroy means a reply that arrives afterwards finds no view
            // and is dropped by BasePresenter.
            mPresenter.detachView();
        }
        super.onDestroy();
    }

    public abstract P createPresenter();
}
