/*
 * Builds this app's home screen on top of the main-module MainActivity. The screen has a header,
 * an avatar button, a message button with an unread badge, a daily-task button, and a pager of
 * MainFragment pages with a tab strip. initViews assigns the view fields and starts the version
 * check, the FCM check and gift loading. initListener uses those fields, so it has to run after
 * initViews. Presenter replies arrive in findDataCallBack, which opens the daily-task dialog or
 * the update prompt by result tag and passes other tags to the base class. Leaving needs two back
 * presses within two seconds.
 */
package com.pelmebex.room.working.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.azhon.appupdate.manager.DownloadManager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.pelmebex.room.working.R;
import com.pelmebex.room.working.data.WorkDataID;
import com.pelmebex.room.working.entity.AppUserInfo;
import com.pelmebex.room.working.entity.DailyTaskInfo;
import com.pelmebex.room.working.entity.MainTabType;
import com.pelmebex.room.working.fragment.MainFragment;
import com.pelmebex.room.working.utils.Tools;
import com.pelmebex.room.working.view.DailyTaskDialog;
import com.zentafen.interact.manager.AgoraEngineManager;
import com.zentafen.library.adapter.BasePagerAdapter;
import com.zentafen.library.application.App;
import com.zentafen.library.entity.ActivityFinish;
import com.zentafen.library.entity.BaseUserInfo;
import com.zentafen.library.entity.ObjectUserInfo;
import com.zentafen.library.entity.Result;
import com.zentafen.library.entity.VersionInfo;
import com.zentafen.library.event.MainNotifyInfo;
import com.zentafen.library.event.UserCoinsMinutes;
import com.zentafen.library.manager.AppUserManager;
import com.zentafen.library.manager.EventBusManager;
import com.zentafen.library.utils.StringUtils;
import com.zentafen.library.utils.UIHelper;
import com.zentafen.library.view.BadgeView;
import com.zentafen.library.view.GeneralMsgDialog;
import com.zentafen.main.event.FcmTokenInfo;

import java.util.ArrayList;
import java.util.List;

/**
 *  主页面
 */
@Route(path = "/app/MainActivity")
public class MainActivity extends com.zentafen.main.activity.MainActivity {

    /**
     * Assigned in initViews and used by initListener, initUserAvatar and the badge update. They
     * are null until initViews runs.
     */
    private ImageButton avatarIb, messageIb, dailyTaskIb;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private BasePagerAdapter pagerAdapter;
    private BadgeView badgeView;

    @Override
    protected void jumpVideoCall() {
        // Opens the call record screen with the int extra "status" set to 3.
        ARouter.getInstance().build("/app/CallRecordActivity")
                .withInt("status", 3)
                .navigation();
    }

    @Override
    protected void initViews() {
        List<Fragment> fragments = getViews();

        // anchorFlag decides the layout. True gives the active-user header, a visible shaking task
        // button and three pages. False gives the anchors header, hides the task button and tab
        // strip, and shows one page.
        int headerTxtId = anchorFlag() ? R.string.lab_active_user : R.string.lab_anchors;

        dailyTaskIb = findViewById(R.id.activity_main_daily_task_ib);
        dailyTaskIb.setVisibility(anchorFlag() ? View.VISIBLE : View.GONE);
        if (anchorFlag()){
            dailyTaskIb.startAnimation(shakeAnimation(2));
        }

        pagerAdapter = new BasePagerAdapter(getSupportFragmentManager(), fragments);
        TextView headerTv = findViewById(R.id.activity_main_header_tv);
        viewPager = findViewById(R.id.activity_main_pager_view);
        tabLayout = findViewById(R.id.activity_main_tab_view);
        avatarIb = findViewById(R.id.activity_main_avatar_ib);

        if (!anchorFlag()){
            tabLayout.setVisibility(View.GONE);
        }

        messageIb = findViewById(R.id.activity_main_msg_ib);

        // Keeps every page alive, so switching tabs never recreates a MainFragment. There are only
        // one to three pages.
        viewPager.setOffscreenPageLimit(fragments.size());

        // Removes "firstSession" from the intent so later reads of the intent no longer find it.
        super.getIntent().removeExtra("firstSession");

        badgeView = initBadgeView(messageIb);
        // setupWithViewPager runs before setAdapter. The tabs are created when the adapter is set,
        // and initTabLayout below needs them to exist.
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setAdapter(pagerAdapter);
        headerTv.setText(headerTxtId);

        // The version check reply comes back to findDataCallBack under the "versionCompare" tag.
        mPresenter.versionCompare();
        checkFcmNotify();
        initTabLayout();
        findGifts();
    }

    /**
     * The order must match initTabLayout: All first, then, for anchors, Man before Woman when
     * anchorGender is 1, otherwise Woman before Man. For example, gender 2 gives All, Woman, Man.
     */
    private List<Fragment> getViews(){
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(getFragment(MainTabType.All));
        if (anchorFlag()){
            if(anchorGender() == 1){
                fragments.add(getFragment(MainTabType.Man));
                fragments.add(getFragment(MainTabType.Woman));
            } else {
                fragments.add(getFragment(MainTabType.Woman));
                fragments.add(getFragment(MainTabType.Man));
            }
        }
        return fragments;
    }

    private Fragment getFragment(MainTabType mainTabType){
        // Each page is a new MainFragment that receives its tab type as the serializable argument
        // "mainTabType".
        MainFragment mainFragment = new MainFragment();

        Bundle bundle = new Bundle();
        bundle.putSerializable("mainTabType", mainTabType);
        mainFragment.setArguments(bundle);

        return mainFragment;
    }

    private void initTabLayout() {
        List<MainTabType> mainTabTypes = new ArrayList<>();
        mainTabTypes.add(MainTabType.All);
        if (anchorFlag()){
            if(anchorGender() == 1){
                mainTabTypes.add(MainTabType.Man);
                mainTabTypes.add(MainTabType.Woman);
            } else {
                mainTabTypes.add(MainTabType.Woman);
                mainTabTypes.add(MainTabType.Man);
            }
        }
        // Tab i gets the type at index i as its tag, plus a custom view. getTabAt returns null
        // when the pager has fewer pages, so this list and getViews must stay the same length.
        for (int i = 0; i < mainTabTypes.size(); i++) {
            MainTabType mainTabType = mainTabTypes.get(i);
            TextView mTab = getTabCustomView(mainTabType.getValue(), mainTabType.getLeftResId());
            tabLayout.getTabAt(i).setTag(mainTabType).setCustomView(mTab);
        }
    }

    private TextView getTabCustomView(String title, int leftImgId) {
        // Inflated with a null parent, so layout params on the XML root are not applied. The icon
        // is placed to the left of the title.
        TextView textView = (TextView) LayoutInflater.from(App.mContext).inflate(R.layout.main_tab_item, null);
        textView.setCompoundDrawablesWithIntrinsicBounds(leftImgId, 0, 0, 0);
        textView.setText(title);
        return textView;
    }

    /**
     * 获取主播性别
     * @return
     */
    private int anchorGender(){
        BaseUserInfo userInfo = AppUserManager.Instance().getBaseUserInfo();
        if (null != userInfo){
            return userInfo.getGender();
        }
        // With no stored base user, this falls back to 1, which puts Man before Woman.
        return 1;
    }

    private BadgeView initBadgeView(View targetView){
        String cacheKey = Tools.getCacheKey("messageUnReadCount");
        // The badge starts from the cached unread count under the key from Tools.getCacheKey, or
        // "0" when nothing is cached.
        String unReadCount = Tools.getDataParam(cacheKey, "0");

        BadgeView badgeView = new BadgeView(App.mContext);
        badgeView.setBadgeGravity(Gravity.TOP | Gravity.END);
        badgeView.setTargetView(targetView);
        badgeView.setShowNum(true);
        badgeView.setTextValue(unReadCount);
        return badgeView;
    }

    @Override
    protected void initListener() {
        // Uses the fields set in initViews. Calling this first would throw NullPointerException.
        tabLayout.addOnTabSelectedListener(this);
        avatarIb.setOnClickListener(new ClickListener());
        messageIb.setOnClickListener(new ClickListener());
        dailyTaskIb.setOnClickListener(new ClickListener());
    }

    @Override
    protected void onDelayClick(View view) {
        // 个人信息
        if (view.getId() == R.id.activity_main_avatar_ib){
            startActivity(new Intent(this, MeActivity.class));
        }
        // 信息列表
        else if (view.getId() == R.id.activity_main_msg_ib){
            // State 4 sends true as the isMsgOperateFlag extra, and any other state sends false.
            boolean isMsgOperateFlag = AppUserManager.Instance().getBaseUserInfo().getState() == 4;
            ARouter.getInstance().build("/msg/MessageListActivity")
                    .withBoolean("isMsgOperateFlag",isMsgOperateFlag)
                    .navigation();
        }
        // 本日任务
        else if(view.getId() == R.id.activity_main_daily_task_ib){
            // The stored base user is cast to AppUserInfo, so it must be that type. An audit flag
            // of 1 requests task details, which findDataCallBack handles under
            // "findDailyTaskInfo". Any other value shows a message dialog.
            if (((AppUserInfo) AppUserManager.Instance().getBaseUserInfo()).getAuditFlag() == 1){
                // 查看当日任务详情
                mPresenter.findDailyTaskInfo(true);
            } else {
                showGeneralMsgDialog(UIHelper.getString(R.string.lab_can_not_work));
            }
        }
    }

    protected void showGeneralMsgDialog(String descMsg){
        // Unlike the fast-login dialog, this one gets a button listener that opens a chat with the
        // user from Tools.getSystemRongUser.
        GeneralMsgDialog generalMsgDialog = new GeneralMsgDialog();

        generalMsgDialog.setOnClickListener(new GeneralMsgDialog.OnClickListener() {
            @Override
            public void buttonOperate() {
                // 去聊天界面
                UIHelper.startChatActivity(Tools.getSystemRongUser());
            }
        });

        Bundle bundle = new Bundle();
        bundle.putString("descMsg",descMsg);
        generalMsgDialog.setArguments(bundle);

        FragmentManager fragmentManager = super.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(generalMsgDialog,"generalMsgDialog");
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * 版本升级
     *
     * @param versionInfo
     */
    private void updateApp(VersionInfo versionInfo) {
        // Not cancelable, and the update button is its only button. The APK is downloaded under a
        // fixed file name from the URL in versionInfo.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle(R.string.lab_new_version_update);
        alertDialog.setMessage(versionInfo.getContent());
        alertDialog.setNegativeButton(R.string.lab_update_now, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                    DownloadManager.getInstance(App.mContext)
                    .setApkName("MangoWorking.apk")
                    .setSmallIcon(R.mipmap.icon_notification_small)
                    .setApkUrl(versionInfo.getUrl())
                    .download();
            }
        });
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    /**
     * Time in milliseconds of the last back press that showed the toast. Starting at 0 means the
     * first press always shows the toast.
     */
    private long exitTime = 0L;

    /**
     * 再按一次退出程序
     *
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            // For example, presses at 10000 and 11500 are 1500 apart, not over 2000, so the second
            // press posts ActivityFinish(true). A press at 13000 instead would reset exitTime and
            // toast again. Both paths return true, so the default back action never runs.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                exitTime = System.currentTimeMillis();
                UIHelper.showToast(R.string.restart_exit_title);
            } else {
                EventBusManager.Instance().post(new ActivityFinish(true));
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        // Reloads the avatar on every resume, so changes to the stored user show when returning to
        // this screen.
        initUserAvatar();
        super.onResume();
    }

    private void initUserAvatar(){
        int[] dictTypes = new int[]{
                WorkDataID.SDItemDictionaryTypeGENDER.getId(),
        };

        BaseUserInfo baseUserInfo = AppUserManager.Instance().getBaseUserInfo();

        // The placeholder is chosen from the user's gender. CircleCrop then CenterCrop are applied
        // to the image from getCropUrl(150).
        int defSvgImgId = Tools.getUserGenderAvatarSvgCircleImg(baseUserInfo.getGender(), dictTypes);
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(defSvgImgId)
                .transform(new CircleCrop(), new CenterCrop());
        Glide.with(App.mContext)
                .load(baseUserInfo.getCropUrl(150))
                .apply(requestOptions)
                .into(avatarIb);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        // Reselecting a tab posts its MainTabType on the event bus. A tab without a tag posts
        // nothing.
        MainTabType mainTabType = (MainTabType) tab.getTag();
        if (null != mainTabType) {
            EventBusManager.Instance().post(mainTabType);
        }
    }

    @Override
    protected Class<ObjectUserInfo> getObjectUserClass() {
        return null;
    }

    @Override
    protected List<Fragment> getTabFragments(int sexType) {
        return null;
    }

    @Override
    protected int[] getTabIconResIds() {
        return new int[0];
    }

    @Override
    public void requestCallPermission(Object tag) {
        // Calls the base first, then checks camera, audio and storage permissions. If UIHelper
        // reports them not granted, it requests them with code 10040. Otherwise it starts the
        // video call with the tag cast to BaseUserInfo.
        super.requestCallPermission(tag);
        String[] permissions = new String[]{
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        if (!UIHelper.isHasPermission(App.mContext, permissions)) {
            super.requestPermission(10040);
        } else {
            UIHelper.startVideoCallActivity((BaseUserInfo) tag);
        }
    }

    @Override
    public void findDataCallBack(Result result, Object invokeTag) {
        // Dispatches on result.getTag(), not on invokeTag. invokeTag is only passed on to the base
        // class for other tags.
        Object tag = result.getTag();
        if ("findDailyTaskInfo".equals(tag)){
            if (result.isSuccess() && result.getCode() == 200){
                Gson gson = new Gson();
                // The parsed task info is handed to DailyTaskDialog as the serializable argument
                // "dailyTaskInfo".
                DailyTaskInfo dailyTaskInfo = gson.fromJson(result.getData(), DailyTaskInfo.class);

                FragmentManager fragmentManager = super.getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                DailyTaskDialog dailyTaskDialog = new DailyTaskDialog();

                Bundle bundle = new Bundle();
                bundle.putSerializable("dailyTaskInfo",dailyTaskInfo);

                dailyTaskDialog.setArguments(bundle);
                fragmentTransaction.add(dailyTaskDialog,"dailyTaskDialog");
                fragmentTransaction.commitAllowingStateLoss();
                return;
            }
            // A failed daily-task request shows the network failure toast.
            UIHelper.showToast(result, R.string.network_request_failed);
        }
        else if ("versionCompare".equals(tag)) {
            // Version check failures and empty bodies are dropped with no message. Any parsed
            // VersionInfo opens the update prompt.
            if (result.isSuccess() && result.getCode() == 200) {
                if (!StringUtils.isEmpty(result.getData())) {
                    VersionInfo versionInfo = new Gson().fromJson(result.getData(), VersionInfo.class);
                    if (versionInfo != null) {
                        updateApp(versionInfo);
                    }
                }
            }
        } else {
            super.findDataCallBack(result, invokeTag);
        }
    }

    @Override
    protected void refreshMyCoinsMinutes(String data) {
        try {
            // For example, "30" gives 30 minutes. Null or non-numeric text throws, is only logged,
            // and AppUserManager is not refreshed.
            int minutes = Integer.valueOf(data);
            UserCoinsMinutes userCoinsMinutes = new UserCoinsMinutes(minutes);
            AppUserManager.Instance().refreshMyCoinsMinutes(userCoinsMinutes);
        } catch (Exception e) {
            UIHelper.log("获取金币数量异常:" + e.getMessage());
        }
    }

    @Override
    protected void checkFireBaseToken() {
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(@NonNull Task<String> task) {
                if (task.isSuccessful()) {
                    String tokenId = task.getResult();
                    String lastTokenId = AppUserManager.Instance().getPushToken();
                    // A token is passed on only when it is non-empty and differs from the stored
                    // push token. It goes straight to the FcmTokenInfo overload of
                    // onEventMainThread.
                    boolean refreshToken = !StringUtils.isEmpty(tokenId) && !tokenId.equals(lastTokenId);
                    if (refreshToken) {
                        onEventMainThread(new FcmTokenInfo(tokenId));
                    }
                }
            }
        });
    }

    /**
     * 更新未读消息角标,最多显示99
     *
     * @param mainNotifyInfo
     */
    @Override
    public void onEventMainThread(@NonNull MainNotifyInfo mainNotifyInfo) {
        int count = mainNotifyInfo.getCount();
        // For example, 150 shows 99 and 7 shows 7. The update is skipped while initViews has not
        // yet created the badge.
        count = count > 99 ? 99 : count;
        if (badgeView != null) {
            badgeView.setTextValue(String.valueOf(count));
        }
    }

    @Override
    protected boolean isVideoCall() {
        // Asks the engine manager singleton whether a call is in progress.
        return AgoraEngineManager.Instance().isCalling();
    }

}
