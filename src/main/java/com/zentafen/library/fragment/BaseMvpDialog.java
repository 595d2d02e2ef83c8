/*
 * Gives a DialogFragment a presenter for its whole life: it is created and attached in onCreate
 * and detached in onDestroy, so replies that arrive later are dropped.
 */
package com.zentafen.library.fragment;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.zentafen.library.mvp.presenter.BasePresenter;
import com.zentafen.library.mvp.view.IBaseView;

/**
 * A dialog with a presenter; the dialog builds its views and listeners itself.
 */
public abstract class BaseMvpDialog<V extends IBaseView, P extends BasePresenter<V>> extends DialogFragment {
    protected P mPresenter;

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = createPresenter();
        if (mPresenter != null) {
            // The cast erases to IBaseView, so a subclass that does not implement it fails here
            // with a ClassCastException.
            mPresenter.attachView((V) this);
        }
    }

    @Override
    public void onDestroy() {
        if (mPresenter != null) {
            mPresenter.detachView();
        }
        super.onDestroy();
    }

    /**
     * May return null; the dialog then runs without a presenter.
     */
    public abstract P createPresenter();

    protected void initListener() {
    }

    public FragmentActivity getMyActivity() {
        return getActivity();
    }
}
