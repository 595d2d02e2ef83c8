/*
 * Keeps only a weak link to its screen, so a pending reply neither keeps the screen alive nor
 * reaches it after detachView.
 */
package com.zentafen.library.mvp.presenter;

import com.zentafen.library.entity.Result;
import com.zentafen.library.mvp.model.ResultCallBack;
import com.zentafen.library.mvp.view.IBaseView;

import java.lang.ref.WeakReference;

/**
 * Holds its view weakly and hands every reply to it unchanged.
 */
public abstract class BasePresenter<V extends IBaseView> implements ResultCallBack {
    /**
     * Starts empty, so a reply that arrives before attachView is silently dropped rather than
     * failing.
     */
    protected WeakReference<V> wef = new WeakReference<>(null);

    public void attachView(V view) {
        wef = new WeakReference<>(view);
    }

    public void detachView() {
        // Clearing keeps the reference object non-null; later replies see a null view and are
        // skipped.
        wef.clear();
    }

    @Override
    public void findDataCallBack(Result info, Object obj) {
        V view = wef.get();
        if (view != null) {
            view.findDataCallBack(info, obj);
        }
    }
}
