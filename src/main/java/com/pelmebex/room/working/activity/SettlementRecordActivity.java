/*
 * Shows settlement records page by page in a GeneralRefreshView. initViews attaches the adapter,
 * registers this activity as the loading listener and starts the first load. Refresh and load-more
 * both pass the requested page and size straight to the presenter's findSettlementRecords. Each
 * reply arrives in findDataCallBack, which ends the loading state and, on success, parses the JSON
 * data into a PageDates page for the view.
 */
package com.pelmebex.room.working.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelmebex.room.working.R;
import com.pelmebex.room.working.adapter.SettlementRecordAdapter;
import com.pelmebex.room.working.entity.SettlementRecordInfo;
import com.pelmebex.room.working.presenter.SystemPresenter;
import com.zentafen.library.activity.BaseMvpActivity;
import com.zentafen.library.entity.PageDates;
import com.zentafen.library.entity.Result;
import com.zentafen.library.mvp.view.IBaseView;
import com.zentafen.library.view.GeneralRefreshView;

import java.lang.reflect.Type;

public class SettlementRecordActivity extends BaseMvpActivity<IBaseView, SystemPresenter> implements IBaseView
        , GeneralRefreshView.LoadingListener {

    /**
     * Assigned in initViews; the loading callbacks and findDataCallBack rely on it being set by
     * then.
     */
    private GeneralRefreshView generalRefreshView;

    @Override
    protected boolean onMyCreate(Bundle savedInstanceState) {
        super.setContentView(R.layout.activity_settlement_record);

        return true;
    }

    @Override
    public SystemPresenter createPresenter() {
        return new SystemPresenter();
    }

    @Override
    protected void initViews() {
        this.generalRefreshView = super.findViewById(R.id.general_refresh_content_view);
        SettlementRecordAdapter settlementRecordAdapter = new SettlementRecordAdapter(this);
        TextView contentTv = super.findViewById(R.id.header_layout_content_tv);

        this.generalRefreshView.setBaseAdapter(settlementRecordAdapter);
        this.generalRefreshView.setLoadingListener(this);
        this.generalRefreshView.initAppRecyclerView();

        contentTv.setText(R.string.lab_settlement_record);

        // Called after the adapter and listener are attached, so the first request has an adapter
        // to render into and a listener to call.
        this.generalRefreshView.loadData();
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void onDelayClick(View view) {

    }

    @Override
    public void onRefresh(int currPage, int pageSize) {
        super.mPresenter.findSettlementRecords(currPage, pageSize);
    }

    @Override
    public void onLoadMore(int currPage, int pageSize) {
        super.mPresenter.findSettlementRecords(currPage, pageSize);
    }

    @Override
    public void findDataCallBack(Result result, Object attachment) {
        // Runs before the success check, so a failed reply also ends the refresh or load-more
        // indicator.
        this.generalRefreshView.refreshComplete(result);

        if (result.isSuccess() && result.getCode() == 200){
            // The anonymous TypeToken subclass keeps the generic argument, which Gson needs to
            // build SettlementRecordInfo items instead of plain maps.
            Type type = new TypeToken<PageDates<SettlementRecordInfo>>(){}.getType();
            PageDates<SettlementRecordInfo> pageDates = new Gson().fromJson(result.getData(), type);


            this.generalRefreshView.setRecyclerData(pageDates, true);
        }
    }
}
