/*
 * Lists call records page by page in a GeneralRefreshView, and each request passes the int extra
 * "status" to the presenter. Subclasses supply the row adapter. requestCallPermission starts a
 * video call with the tagged user when call permissions are held, and asks for them otherwise.
 */
package com.zentafen.main.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.zentafen.library.activity.BaseCallPermissionMvpActivity;
import com.zentafen.library.adapter.GeneralRecyclerAdapter;
import com.zentafen.library.entity.BaseUserInfo;
import com.zentafen.library.mvp.view.IBaseView;
import com.zentafen.library.utils.UIHelper;
import com.zentafen.library.view.GeneralRefreshView;
import com.zentafen.main.R;
import com.zentafen.main.presenter.MainPresenter;

/**
 * Pages of the user's call records of extra "status" (3 video calls, else missed calls); a row's
 * call button calls that user back.
 */
public abstract class CallRecordActivity extends BaseCallPermissionMvpActivity<IBaseView, MainPresenter>
        implements IBaseView, GeneralRefreshView.LoadingListener {
    /**
     * The extra "status", or 0 when it is missing; it is read before the first request, so every
     * page request carries it.
     */
    protected int status;
    protected GeneralRefreshView generalRefreshView;

    protected abstract GeneralRecyclerAdapter getCallRecordAdapter(Context context);

    @Override
    protected boolean onMyCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_list);
        return true;
    }

    @Override
    protected void initViews() {
        status = getIntent().getIntExtra("status", 0);
        generalRefreshView = findViewById(R.id.general_refresh_content_view);
        // The adapter and listener must be set before initAppRecyclerView attaches the adapter and
        // loadData calls onRefresh.
        generalRefreshView.setBaseAdapter(getCallRecordAdapter(this));
        generalRefreshView.setLoadingListener(this);
        generalRefreshView.initAppRecyclerView();
        generalRefreshView.loadData();
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void onDelayClick(View v) {
    }

    @Override
    public void onRefresh(int currPage, int pageSize) {
        mPresenter.findCallRecords(currPage, pageSize, status);
    }

    @Override
    public void onLoadMore(int currPage, int pageSize) {
        // Same call as onRefresh; GeneralRefreshView itself decides whether the page replaces the
        // list or extends it.
        mPresenter.findCallRecords(currPage, pageSize, status);
    }

    @Override
    public void requestCallPermission(Object tag) {
        super.requestCallPermission(tag);
        if (UIHelper.isHasPermission(this, CALL_PERMISSIONS)) {
            // The tag must be a BaseUserInfo, or the cast throws.
            UIHelper.startVideoCallActivity((BaseUserInfo) tag);
        } else {
            requestPermission(10040);
        }
    }

    @Override
    public MainPresenter createPresenter() {
        return new MainPresenter();
    }
}
