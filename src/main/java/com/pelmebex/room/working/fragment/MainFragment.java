/*
 * Shows a paged, pull-to-refresh list of users for one home tab, chosen by the "mainTabType"
 * argument. The adapter picked in initViews decides which presenter query every page runs.
 * ActiveUserAdapter pages call findActiveUsers with the tab's type, and other pages call
 * findAnchors. Every response is parsed in findDataCallBack as PageDates of SearchUserInfo and
 * handed back to the refresh view. The fragment is on the event bus from onActivityCreated to
 * onDestroy. A posted MainTabType equal to this tab scrolls the list back and refreshes it.
 */
package com.pelmebex.room.working.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelmebex.room.working.R;
import com.pelmebex.room.working.adapter.ActiveUserAdapter;
import com.pelmebex.room.working.adapter.MyAnchorAdapter;
import com.pelmebex.room.working.entity.MainTabType;
import com.pelmebex.room.working.entity.SearchUserInfo;
import com.zentafen.library.adapter.GeneralRecyclerAdapter;
import com.zentafen.library.entity.BaseUserInfo;
import com.zentafen.library.entity.PageDates;
import com.zentafen.library.entity.Result;
import com.zentafen.library.fragment.BaseMvpFragment;
import com.zentafen.library.manager.AppUserManager;
import com.zentafen.library.manager.EventBusManager;
import com.zentafen.library.mvp.view.IBaseView;
import com.zentafen.library.view.GeneralRefreshView;
import com.zentafen.main.presenter.MainPresenter;

import java.lang.reflect.Type;

/**
 * 首頁所有官方推薦+遇見
 */
public class MainFragment extends BaseMvpFragment<IBaseView, MainPresenter> implements IBaseView, GeneralRefreshView.LoadingListener {

    /**
     * Set only in initViews from the "mainTabType" argument. onRefresh and onLoadMore read its
     * type on the active-user path, so the argument must be present.
     */
    protected MainTabType mainTabType;
    protected GeneralRefreshView generalRefreshView;
    protected GeneralRecyclerAdapter baseAdapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_main, container, false);
        return contentView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        EventBusManager.Instance().register(this);
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        EventBusManager.Instance().unregister(this);
        super.onDestroy();
    }

    @Override
    public MainPresenter createPresenter() {
        return new MainPresenter();
    }

    /**
     * True only when user info exists and its state is exactly 4. Without user info the result is
     * false.
     */
    protected boolean anchorFlag() {
        boolean anchorFlag = false;
        BaseUserInfo baseUserInfo = AppUserManager.Instance().getBaseUserInfo();
        if (baseUserInfo != null && baseUserInfo.getState() == 4) {
            anchorFlag = true;
        }
        return anchorFlag;
    }

    /**
     * For example, the All tab with state 4 gets ActiveUserAdapter, and the All tab with any other
     * state gets MyAnchorAdapter. Every other tab gets ActiveUserAdapter.
     */
    private GeneralRecyclerAdapter getRecyclerAdapter(Context context) {
        GeneralRecyclerAdapter recyclerAdapter;
        if (mainTabType == MainTabType.All) {//所有
            recyclerAdapter = anchorFlag() ? new ActiveUserAdapter(context) : new MyAnchorAdapter(context);
        } else {//遇见
            recyclerAdapter = new ActiveUserAdapter(context);
        }
        return recyclerAdapter;
    }

    @Override
    protected void initViews(View container) {
        Bundle arguments = super.getArguments();
        generalRefreshView = container.findViewById(R.id.general_refresh_content_view);
        mainTabType = (MainTabType) arguments.getSerializable("mainTabType");

        //首页主播是20个分页
        if (!anchorFlag()) {
            generalRefreshView.setPageSize(20);
        }
        // The adapter and listener are attached before initAppRecyclerView and loadData, so the
        // first load already has both.
        baseAdapter = getRecyclerAdapter(mActivity);
        generalRefreshView.setBaseAdapter(baseAdapter);
        generalRefreshView.setLoadingListener(this);
        generalRefreshView.initAppRecyclerView();
        generalRefreshView.loadData();
    }

    @Override
    public void onRefresh(int pageIndex, int pageSize) {
        // The branch checks the adapter chosen at initViews, not the current user state. A state
        // change later does not switch queries for this fragment.
        if (baseAdapter instanceof ActiveUserAdapter) {
            mPresenter.findActiveUsers(pageIndex, pageSize, mainTabType.getType());
        } else {
            mPresenter.findAnchors(pageIndex, pageSize);
        }
    }

    @Override
    public void onLoadMore(int pageIndex, int pageSize) {
        if (baseAdapter instanceof ActiveUserAdapter) {
            mPresenter.findActiveUsers(pageIndex, pageSize, mainTabType.getType());
        } else {
            mPresenter.findAnchors(pageIndex, pageSize);
        }
    }

    @Override
    public void findDataCallBack(Result result, Object obj) {
        // The refresh view is told about every result, failed or not, before any parsing. Data is
        // parsed only when the result succeeds with code 200.
        generalRefreshView.refreshComplete(result);
        if (result.isSuccess() && result.getCode() == 200) {
            Type type = new TypeToken<PageDates<SearchUserInfo>>() {
            }.getType();
            PageDates<SearchUserInfo> searchUserInfoPageDates = new Gson().fromJson(result.getData(), type);
            generalRefreshView.setRecyclerData(searchUserInfoPageDates, true);
        }
    }

    /////////////////////////////////////////////////////////EventBus消息处理相关/////////////////////////////////////////////////////////////////

    public void onEventMainThread(@NonNull MainTabType selectType) {
        // Several tab fragments may be registered at once; only the one whose tab equals the
        // posted type reacts.
        if (selectType == mainTabType) {
            generalRefreshView.scrollToPositionRefresh();
        }
    }
}
