/*
 * Shows diamond earnings on two paths that share one callback. Three totals (today, week and all
 * time) come from a single findStatisticMasonry request made in initViews. A paged list of revenue
 * streams comes from findRevenueStreams on every refresh and load-more. findDataCallBack tells the
 * two replies apart by their tag. It fills the three totals, or ends the list refresh and passes
 * the page to the list. A toast is shown for a failed statistics reply or for an unknown tag.
 */
package com.pelmebex.room.working.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelmebex.room.working.R;
import com.pelmebex.room.working.adapter.RevenueStreamsAdapter;
import com.pelmebex.room.working.entity.RevenueStreamInfo;
import com.pelmebex.room.working.presenter.SystemPresenter;
import com.zentafen.library.activity.BaseMvpActivity;
import com.zentafen.library.entity.PageDates;
import com.zentafen.library.entity.Result;
import com.zentafen.library.mvp.view.IBaseView;
import com.zentafen.library.utils.UIHelper;
import com.zentafen.library.view.GeneralRefreshView;

import java.lang.reflect.Type;

public class MyEarningHistoryActivity extends BaseMvpActivity<IBaseView, SystemPresenter> implements IBaseView, GeneralRefreshView.LoadingListener {
    private TextView           todayEarningTv;
    private TextView           totalEarningTv;
    private TextView           weekEarningTv;
    private GeneralRefreshView generalRefreshView;
@Override
    protected boolean onMyCreate(Bundle savedInstanceState) {
        super.setContentView(R.layout.activity_my_earning_history);
        return true;
    }

    @Override
    protected void initViews() {
        todayEarningTv = super.findViewById(R.id.activity_me_earning_history_today_tv);
        totalEarningTv = super.findViewById(R.id.activity_me_earning_history_total_tv);
        weekEarningTv = super.findViewById(R.id.activity_me_earning_history_week_tv);
        generalRefreshView = super.findViewById(R.id.general_refresh_content_view);
        RevenueStreamsAdapter adapter = new RevenueStreamsAdapter(this);
        TextView headerTitleTv = super.findViewById(R.id.header_layout_content_tv);
        generalRefreshView.setBaseAdapter(adapter);
        generalRefreshView.setLoadingListener(this);
        generalRefreshView.initAppRecyclerView();
        // The totals are requested only here and not in onRefresh, so pulling to refresh reloads
        // the list but not the three numbers.
        mPresenter.findStatisticMasonry();
        headerTitleTv.setText(R.string.lab_my_earning_history);
        generalRefreshView.loadData();
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void onDelayClick(View v) {

    }

    @Override
    public void findDataCallBack(Result result, Object object) {
        // On success the statistics branch returns early. On failure it falls through to the toast
        // at the end.
        if ("findStatisticMasonry".equals(result.getTag())) {
            if (result.isSuccess() && result.getCode() == 200) {
                // Gson fills the fields by name, so any of the three values missing from the JSON
                // stays 0.
                MasonryStatisticInfo statistic = new Gson().fromJson(result.getData(), MasonryStatisticInfo.class);
                todayEarningTv.setText(String.valueOf(statistic.getTodayDiamonds()));
                totalEarningTv.setText(String.valueOf(statistic.getTotalDiamonds()));
                weekEarningTv.setText(String.valueOf(statistic.getWeekDiamonds()));
                return;
            }
        } else if ("findRevenueStreams".equals(result.getTag())) {
            // Only the list reply ends the refresh, so a statistics reply arriving first does not
            // stop the list's loading state.
            generalRefreshView.refreshComplete(result);
            if (result.isSuccess() && result.getCode() == 200) {
                Type type = new TypeToken<PageDates<RevenueStreamInfo>>() {}.getType();
                PageDates<RevenueStreamInfo> revenueStreamInfoPageDates = new Gson().fromJson(result.getData(), type);
                generalRefreshView.setRecyclerData(revenueStreamInfoPageDates, true);
            }
            // The list branch always returns, so a failed page shows no toast from this method.
            return;
        }
        // This is reached for a failed statistics reply and for any tag other than the two above.
        UIHelper.showToast(result, R.string.network_request_failed);
    }

    @Override
    public SystemPresenter createPresenter() {
        return new SystemPresenter();
    }

    @Override
    public void onRefresh(int pageLoad, int pageSize) {
        // Both refresh and load-more request the same endpoint; the page arguments decide which
        // page is fetched.
        mPresenter.findRevenueStreams(pageLoad, pageSize);
    }

    @Override
    public void onLoadMore(int pageLoad, int pageSize) {
        mPresenter.findRevenueStreams(pageLoad, pageSize);
    }

    /**
     * Gson target for the statistics reply. It is static so Gson can create it without an
     * enclosing activity instance.
     */
    static class MasonryStatisticInfo {
        private int todayDiamonds;
        private int totalDiamonds;
        private int weekDiamonds;

        public int getTodayDiamonds() {
            return todayDiamonds;
        }

        public void setTodayDiamonds(int todayDiamonds) {
            this.todayDiamonds = todayDiamonds;
        }

        public int getTotalDiamonds() {
            return totalDiamonds;
        }

        public void setTotalDiamonds(int totalDiamonds) {
            this.totalDiamonds = totalDiamonds;
        }

        public int getWeekDiamonds() {
            return weekDiamonds;
        }

        public void setWeekDiamonds(int weekDiamonds) {
            this.weekDiamonds = weekDiamonds;
        }
    }
}
