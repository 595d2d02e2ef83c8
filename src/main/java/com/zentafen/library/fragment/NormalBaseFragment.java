package com.zentafen.library.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.zentafen.library.listener.NoDoubleClickListener;

/**
 * Base of the screens' fragments: once the host is created, initViews(view), initListener and
 * loadData run in that order. Fragments are not put on the event bus by this base.
 */
public abstract class NormalBaseFragment extends Fragment {
    protected FragmentActivity mActivity;
    private ProgressDialog loadingDialog;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mActivity = (FragmentActivity) context;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews(getView());
        initListener();
        loadData();
    }

    protected abstract void initViews(View container);

    protected void initListener() {
    }

    protected void loadData() {
    }

    protected void onDelayClick(View v) {
    }

    /**
     * A loading dialog over the host until dismissDialog.
     */
    protected void showDialog(boolean cancelable) {
        if (mActivity != null && !mActivity.isFinishing()) {
            loadingDialog = new ProgressDialog(mActivity);
            loadingDialog.setCancelable(cancelable);
            loadingDialog.show();
        }
    }

    protected void dismissDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public FragmentActivity getMyActivity() {
        return mActivity;
    }

    public class ClickListener extends NoDoubleClickListener {
        @Override
        public void onNoDoubleClick(View v) {
            onDelayClick(v);
        }
    }
}
