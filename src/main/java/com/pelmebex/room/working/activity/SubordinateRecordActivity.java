/*
 * Shows the subordinate records for one recordId taken from the launching intent. Refresh requests
 * the full list through the presenter. findDataCallBack parses the returned JSON array and wraps
 * it in a single PageDates page. Load-more never calls the server.
 */
package com.pelmebex.room.working.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelmebex.room.working.R;
import com.pelmebex.room.working.adapter.SubordinateRecordAdapter;
import com.pelmebex.room.working.entity.SubordinateRecordInfo;
import com.pelmebex.room.working.presenter.SystemPresenter;
import com.zentafen.library.activity.BaseMvpActivity;
import com.zentafen.library.entity.PageDates;
import com.zentafen.library.entity.Result;
import com.zentafen.library.mvp.view.IBaseView;
import com.zentafen.library.view.GeneralRefreshView;

import java.lang.reflect.Type;
import java.util.List;

public class SubordinateRecordActivity extends BaseMvpActivity<IBaseView, SystemPresenter> implements IBaseView
        , GeneralRefreshView.LoadingListener {

    private GeneralRefreshView generalRefreshView;
    /**
     * Read from the "recordId" intent extra in initViews; it is null if the extra is absent, and
     * it is sent unchanged with every refresh.
     */
    private String recordId;

    @Override
    protected boolean onMyCreate(Bundle savedInstanceState) {
        super.setContentView(R.layout.activity_subordinate_record);

        return true;
    }

    @Override
    public SystemPresenter createPresenter() {
        return new SystemPresenter();
    }

    @Override
    protected void initViews() {
        this.generalRefreshView = super.findViewById(R.id.general_refresh_content_view);
        SubordinateRecordAdapter subordinateRecordAdapter = new SubordinateRecordAdapter(this);
        TextView contentTv = super.findViewById(R.id.header_layout_content_tv);
        // Read before loadData below, so the first refresh already carries the id.
        this.recordId = super.getIntent().getStringExtra("recordId");

        this.generalRefreshView.setBaseAdapter(subordinateRecordAdapter);
        this.generalRefreshView.setLoadingListener(this);
        this.generalRefreshView.initAppRecyclerView();

        contentTv.setText(R.string.lab_detail);

        this.generalRefreshView.loadData();
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void onDelayClick(View view) {

    }

    /**
     * currPage and pageSize are not sent: refresh asks for the whole list for recordId, so
     * load-more answers with an empty last page.
     */
    @Override
    public void onRefresh(int currPage, int pageSize) {
        super.mPresenter.findSubordinateRecords(this.recordId);
    }

    @Override
    public void onLoadMore(int currPage, int pageSize) {
        // No request is made here; the view receives an empty PageDates with false as the second
        // argument, while loaded data uses true.
        this.generalRefreshView.setRecyclerData(new PageDates<SubordinateRecordInfo>(), false);
    }

    @Override
    public void findDataCallBack(Result result, Object attachment) {
        // Runs before the success check so the loading state also ends when the request fails.
        this.generalRefreshView.refreshComplete(result);

        if (result.isSuccess() && result.getCode() == 200){
            // Unlike the settlement list, this reply's data is a bare JSON array, so it is parsed
            // as a List and wrapped in PageDates here.
            Type type = new TypeToken<List<SubordinateRecordInfo>>(){}.getType();
            List<SubordinateRecordInfo> userList = new Gson().fromJson(result.getData(), type);
            PageDates<SubordinateRecordInfo> pageDates = new PageDates<>(userList);


            this.generalRefreshView.setRecyclerData(pageDates, true);
        }
    }

}
