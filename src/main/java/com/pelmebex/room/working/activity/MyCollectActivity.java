/*
 * Lists the users this account has marked as favorites in a paged refresh list. Both refresh and
 * load-more send the page number and page size to findMyCollectUsers, and each successful reply is
 * parsed into a PageDates page and handed to the list. requestCallPermission checks the camera,
 * microphone and storage permissions. If any is missing it requests them; otherwise it starts a
 * video call with the tag, which must be a BaseUserInfo.
 */
package com.pelmebex.room.working.activity;

import android.Manifest;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelmebex.room.working.R;
import com.pelmebex.room.working.adapter.CollectUserAdapter;
import com.pelmebex.room.working.entity.CollectUserInfo;
import com.pelmebex.room.working.presenter.SystemPresenter;
import com.zentafen.library.activity.BaseCallPermissionMvpActivity;
import com.zentafen.library.application.App;
import com.zentafen.library.entity.BaseUserInfo;
import com.zentafen.library.entity.PageDates;
import com.zentafen.library.entity.Result;
import com.zentafen.library.mvp.view.IBaseView;
import com.zentafen.library.utils.UIHelper;
import com.zentafen.library.view.GeneralRefreshView;

import java.lang.reflect.Type;

@Route(path = "/app/MyCollectActivity")
public class MyCollectActivity extends BaseCallPermissionMvpActivity<IBaseView, SystemPresenter> implements IBaseView, GeneralRefreshView.LoadingListener {
    private GeneralRefreshView generalRefreshView;

    @Override
    protected boolean onMyCreate(Bundle savedInstanceState) {
        super.setContentView(R.layout.activity_my_collect);
        return true;
    }

    @Override
    public SystemPresenter createPresenter() {
        return new SystemPresenter();
    }

    @Override
    protected void initViews() {
        generalRefreshView = super.findViewById(R.id.general_refresh_content_view);
        CollectUserAdapter adapter = new CollectUserAdapter(this);
        TextView headerTitleTv = super.findViewById(R.id.header_layout_content_tv);
        generalRefreshView.setBaseAdapter(adapter);
        generalRefreshView.setLoadingListener(this);
        generalRefreshView.initAppRecyclerView();
        headerTitleTv.setText(R.string.lab_favorites);
        // The title is set and the adapter and listener are attached before loadData starts the
        // first request.
        generalRefreshView.loadData();
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void onDelayClick(View v) {

    }

    @Override
    public void onRefresh(int pageLoad, int pageSize) {
        // Refresh and load-more make the same call; only the page arguments supplied by
        // GeneralRefreshView tell them apart.
        mPresenter.findMyCollectUsers(pageLoad, pageSize);
    }

    @Override
    public void onLoadMore(int pageLoad, int pageSize) {
        mPresenter.findMyCollectUsers(pageLoad, pageSize);
    }

    @Override
    public void findDataCallBack(Result result, Object object) {
        // The refresh is ended first, so a failed page still clears the loading state.
        generalRefreshView.refreshComplete(result);
        if (result.isSuccess() && result.getCode() == 200) {
            // A TypeToken is needed because PageDates is generic; a plain class literal would lose
            // CollectUserInfo.
            Type type = new TypeToken<PageDates<CollectUserInfo>>() {}.getType();
            PageDates<CollectUserInfo> collectUserInfoPageDates = new Gson().fromJson(result.getData(), type);
            generalRefreshView.setRecyclerData(collectUserInfoPageDates, true);
        }
    }

    @Override
    public void requestCallPermission(Object tag) {
        // The base handling runs first, before the permission check decides whether to request
        // permissions or start the call.
        super.requestCallPermission(tag);
        String[] permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (!UIHelper.isHasPermission(App.mContext, permissions)) {
            // The permissions are requested with code 10040 when at least one of the three is not
            // granted; no call is started in that case.
            super.requestPermission(10040);
        } else {
            // The tag is cast without a check, so a caller passing anything other than a
            // BaseUserInfo gets a ClassCastException here.
            UIHelper.startVideoCallActivity((BaseUserInfo) tag);
        }
    }
}
