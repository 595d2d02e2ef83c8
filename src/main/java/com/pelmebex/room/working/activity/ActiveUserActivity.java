/*
 * Shows a tab strip over a pager of MainFragment pages: one All page, plus Man and Woman pages
 * when anchorFlag() is true, ordered by the current user's gender. initViews builds the pages,
 * attaches the adapter and then decorates the tabs, and the page list and tab list must be built
 * in the same order. The daily task button asks the presenter for task data, whose reply comes
 * back through findDataCallBack and opens a dialog. Reselecting a tab posts its type on the event
 * bus, and requestCallPermission starts a video call once camera, audio and storage permissions
 * are held.
 */
package com.pelmebex.room.working.activity;

import android.Manifest;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.pelmebex.room.working.R;
import com.pelmebex.room.working.entity.AppUserInfo;
import com.pelmebex.room.working.entity.DailyTaskInfo;
import com.pelmebex.room.working.entity.MainTabType;
import com.pelmebex.room.working.fragment.MainFragment;
import com.pelmebex.room.working.utils.Tools;
import com.pelmebex.room.working.view.DailyTaskDialog;
import com.zentafen.library.activity.BaseActivity;
import com.zentafen.library.activity.BaseCallPermissionMvpActivity;
import com.zentafen.library.adapter.BasePagerAdapter;
import com.zentafen.library.application.App;
import com.zentafen.library.entity.BaseUserInfo;
import com.zentafen.library.entity.Result;
import com.zentafen.library.manager.AppUserManager;
import com.zentafen.library.manager.EventBusManager;
import com.zentafen.library.mvp.view.IBaseView;
import com.zentafen.library.utils.UIHelper;
import com.zentafen.library.view.GeneralMsgDialog;
import com.zentafen.main.presenter.MainPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 活跃用户的Activity
 */
public class ActiveUserActivity extends BaseCallPermissionMvpActivity<IBaseView, MainPresenter> implements IBaseView,
        TabLayout.OnTabSelectedListener {

    private TabLayout tabLayout;            //tab切换控件
    private ViewPager viewPager;            //ViewPage
    private ImageButton dailyTaskIb;        //每日任务

    private BasePagerAdapter pagerAdapter;

    /**
     * Returning true lets the base class go on with its setup after the layout is set.
     */
    @Override
    protected boolean onMyCreate(Bundle savedInstanceState) {
        super.setContentView(R.layout.activity_active_user);
        return true;
    }

    @Override
    public MainPresenter createPresenter() {
        return new MainPresenter();
    }

    @Override
    protected void initViews() {
        List<Fragment> lists = getViews();
        pagerAdapter = new BasePagerAdapter(getSupportFragmentManager(), lists);

        dailyTaskIb = findViewById(R.id.activity_active_user_daily_task_ib);
        viewPager = findViewById(R.id.activity_active_user_pager_view);
        tabLayout = findViewById(R.id.activity_active_user_tab_view);
        TextView contentTv = findViewById(R.id.header_layout_content_tv);

        // The button shakes as soon as the screen is built, to draw attention to the daily task.
        dailyTaskIb.startAnimation(super.shakeAnimation(2));

        // The limit equals the page count, so every page is kept alive; with three pages the limit
        // is 3 and no fragment is destroyed while swiping.
        viewPager.setOffscreenPageLimit(lists.size());
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setAdapter(pagerAdapter);

        contentTv.setText(R.string.lab_active_user);
        // Runs after setAdapter so that the pager's pages have produced tabs for getTabAt to find.
        initTabLayout();
    }

    /**
     * Builds the pager pages; the order here must match initTabLayout, since tab i is tagged with
     * the type meant for page i.
     */
    private List<Fragment> getViews() {
        List<Fragment> lists = new ArrayList<>();
        lists.add(getFragment(MainTabType.All));
        if (anchorFlag()) {
            // A gender of 1 (also the default when no user is loaded) puts Man before Woman, so a
            // three-page result is All, Man, Woman; any other value gives All, Woman, Man.
            if (anchorGender() == 1) {
                //先显示男用户再显示主播
                lists.add(getFragment(MainTabType.Man));
                lists.add(getFragment(MainTabType.Woman));
            } else {
                //女用户的话先显示主播再显示男用户
                lists.add(getFragment(MainTabType.Woman));
                lists.add(getFragment(MainTabType.Man));
            }
        }
        return lists;
    }

    private Fragment getFragment(MainTabType mainTabType) {
        MainFragment mainFragment = new MainFragment();
        Bundle bundle = new Bundle();
        // Each page learns which list it shows only from this argument, so every page gets its own
        // Bundle.
        bundle.putSerializable("mainTabType", mainTabType);
        mainFragment.setArguments(bundle);
        return mainFragment;
    }

    /**
     * Replaces each tab's default view with an icon-and-title view and tags the tab with its type,
     * which onTabReselected reads back.
     */
    private void initTabLayout() {
        List<MainTabType> lists = new ArrayList<>();
        lists.add(MainTabType.All);
        if (anchorFlag()) {
            if (anchorGender() == 1) {
                //先显示男用户再显示主播
                lists.add(MainTabType.Man);
                lists.add(MainTabType.Woman);
            } else {
                //女用户的话先显示主播再显示男用户
                lists.add(MainTabType.Woman);
                lists.add(MainTabType.Man);
            }
        }

        for (int index = 0; index < lists.size(); index++) {
            MainTabType tabType = lists.get(index);
            TextView view = getTabCustomView(tabType.getValue(), tabType.getLeftResId());

            // If this list were longer than the page list, getTabAt would return null here.
            TabLayout.Tab tab = tabLayout.getTabAt(index);
            tab.setTag(tabType).setCustomView(view);
        }
    }

    /**
     * 获取定制化的TabLayout
     *
     * @param title       标题
     * @param leftResId   左边图标资源id
     * @return
     */
    private TextView getTabCustomView(String title, int leftResId) {
        // Inflated with no parent, so the view is detached until the tab takes it as its custom
        // view.
        TextView textView = (TextView) LayoutInflater.from(App.mContext).inflate(R.layout.main_tab_item, null);
        textView.setCompoundDrawablesWithIntrinsicBounds(leftResId, 0, 0, 0);
        textView.setText(title);
        return textView;
    }

    private int anchorGender() {
        BaseUserInfo baseUserInfo = AppUserManager.Instance().getBaseUserInfo();
        // Falls back to 1 when no user info is stored, which picks the Man-first ordering.
        return baseUserInfo != null ? baseUserInfo.getGender() : 1;
    }

    @Override
    protected void initListener() {
        tabLayout.addOnTabSelectedListener(this);
        dailyTaskIb.setOnClickListener(new BaseActivity.ClickListener());
    }

    @Override
    protected void onDelayClick(View view) {
        switch (view.getId()) {
            case R.id.activity_active_user_daily_task_ib:
                // The stored user must be an AppUserInfo, or the cast throws.
                AppUserInfo appUserInfo = (AppUserInfo) AppUserManager.Instance().getBaseUserInfo();
                // Only an audit flag of 1 fetches the daily task; the reply arrives in
                // findDataCallBack. Any other value shows a message dialog instead.
                if (appUserInfo.getAuditFlag() == 1) {
                    mPresenter.findDailyTaskInfo(true);
                } else {
                    String msg = UIHelper.getString(R.string.lab_can_not_work);
                    showGeneralMsgDialog(msg);
                }
                break;
        }
    }

    protected void showGeneralMsgDialog(String descMsg) {
        GeneralMsgDialog generalMsgDialog = new GeneralMsgDialog();
        generalMsgDialog.setOnClickListener(new GeneralMsgDialog.OnClickListener() {
            @Override
            public void buttonOperate() {
                // The dialog's button opens a chat with the user returned by
                // Tools.getSystemRongUser.
                io.rong.imlib.model.UserInfo systemUser = Tools.getSystemRongUser();
                UIHelper.startChatActivity(systemUser);
            }
        });
        Bundle bundle = new Bundle();
        bundle.putString("descMsg", descMsg);
        generalMsgDialog.setArguments(bundle);
        FragmentManager fragmentManager = super.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(generalMsgDialog, "generalMsgDialog");
        // commitAllowingStateLoss avoids an exception if the activity has already saved its state,
        // at the cost that the dialog may not come back after a restore.
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public void findDataCallBack(Result result, Object obj) {
        // Both the success flag and code 200 are required; any other reply shows a toast, with
        // network_request_failed as the fallback text.
        if (result.isSuccess() && result.getCode() == 200) {
            // Parses the reply's data into the task info that the dialog receives as an argument.
            DailyTaskInfo dailyTaskInfo = new Gson().fromJson(result.getData(), DailyTaskInfo.class);
            showDailyTaskDialog(dailyTaskInfo);
            return;
        }
        UIHelper.showToast(result, R.string.network_request_failed);
    }

    private void showDailyTaskDialog(DailyTaskInfo dailyTaskInfo) {
        FragmentManager fragmentManager = super.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        DailyTaskDialog dailyTaskDialog = new DailyTaskDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable("dailyTaskInfo", dailyTaskInfo);
        dailyTaskDialog.setArguments(bundle);
        fragmentTransaction.add(dailyTaskDialog, "dailyTaskDialog");
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        // The tag is set in initTabLayout; the null check skips any tab without one.
        MainTabType tabType = (MainTabType) tab.getTag();
        if (tabType != null) {
            // Posts the tab type so that listeners can react when the current tab is tapped again.
            EventBusManager.Instance().post(tabType);
        }
    }

    @Override
    public void requestCallPermission(Object object) {
        super.requestCallPermission(object);
        // A call needs all three permissions; if any is missing, the request below uses code
        // 10040.
        String[] permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (!UIHelper.isHasPermission(App.mContext, permissions)) {
            super.requestPermission(10040);
        } else {
            // Callers must pass a BaseUserInfo, since this cast only runs once permissions are
            // granted.
            BaseUserInfo baseUserInfo = (BaseUserInfo) object;
            UIHelper.startVideoCallActivity(baseUserInfo);
        }
    }
}
