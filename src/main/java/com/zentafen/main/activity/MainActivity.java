package com.zentafen.main.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zentafen.library.activity.BaseCallPermissionMvpActivity;
import com.zentafen.library.entity.GiftInfo;
import com.zentafen.library.entity.ObjectUserInfo;
import com.zentafen.library.entity.PageDates;
import com.zentafen.library.entity.Result;
import com.zentafen.library.event.MainNotifyInfo;
import com.zentafen.library.manager.AppUserManager;
import com.zentafen.library.mvp.view.IBaseView;
import com.zentafen.library.utils.AsyncGiftCache;
import com.zentafen.library.utils.StringUtils;
import com.zentafen.library.utils.UIHelper;
import com.zentafen.main.R;
import com.zentafen.main.event.FcmTokenInfo;
import com.zentafen.main.presenter.MainPresenter;

import java.io.File;
import java.util.List;

/**
 * The main screen's base: it checks the push token once, keeps the user's coins current on every
 * resume, caches the gifts' animations, and opens the incoming call a background-call notification
 * was tapped for (its "dataJson" and "notifyTime"): the call screen while the call can still ring,
 * the call records after.
 */
public abstract class MainActivity extends BaseCallPermissionMvpActivity<IBaseView, MainPresenter>
        implements IBaseView, TabLayout.OnTabSelectedListener {
    /** how long an incoming call rings */
    public static final long RING_MILLIS = 30000;

    @Override
    protected boolean onMyCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_main);
        if (getIntent().getBooleanExtra("firstSession", false)) {
            UIHelper.showToast(R.string.lab_welcome);
        }
        checkFireBaseToken();
        return true;
    }

    @Override
    public MainPresenter createPresenter() {
        return new MainPresenter();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mPresenter.findMyCoins();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        checkFcmNotify();
    }

    protected void checkFcmNotify() {
        Intent intent = getIntent();
        String dataJson = intent.getStringExtra("dataJson");
        if (StringUtils.isEmpty(dataJson)) {
            return;
        }
        long notifyTime = intent.getLongExtra("notifyTime", 0);
        intent.removeExtra("dataJson");
        intent.removeExtra("notifyTime");
        if (System.currentTimeMillis() - notifyTime < RING_MILLIS) {
            if (!isVideoCall()) {
                ARouter.getInstance().build("/app/RemoteCallActivity").withString("dataJson", dataJson).navigation();
            }
        } else {
            jumpVideoCall();
        }
    }

    /** fetches the gifts and caches each one's animation */
    protected void findGifts() {
        mPresenter.findGifts();
    }

    public void onEventMainThread(MainNotifyInfo mainNotifyInfo) {
    }

    /** uploads the new token, then keeps it with the user */
    public void onEventMainThread(FcmTokenInfo fcmTokenInfo) {
        mPresenter.updateFcmToken(fcmTokenInfo.getToken());
    }

    @Override
    public void findDataCallBack(Result result, Object obj) {
        boolean success = result.isSuccess() && result.getCode() == 200;
        if ("findMyCoins".equals(result.getTag())) {
            if (success) {
                refreshMyCoinsMinutes(result.getData());
            }
        } else if ("updateFcmToken".equals(result.getTag())) {
            // a reply after logging out has no user to keep the token with
            if (success && AppUserManager.Instance().getUserInfo() != null) {
                AppUserManager.Instance().refreshFcmToken((String) obj);
            }
        } else if ("findGifts".equals(result.getTag()) && success) {
            PageDates<GiftInfo> gifts = new Gson().fromJson(result.getData(), new TypeToken<PageDates<GiftInfo>>() {
            }.getType());
            for (GiftInfo giftInfo : gifts.getList()) {
                File file = AsyncGiftCache.getCacheFile(giftInfo.getSvgaUrl());
                if (!file.exists()) {
                    new AsyncGiftCache((AsyncGiftCache.OnGiftCacheListener) null)
                            .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, giftInfo.getSvgaUrl());
                }
            }
        }
    }

    /** opens the video-call records */
    protected abstract void jumpVideoCall();

    protected abstract Class<ObjectUserInfo> getObjectUserClass();

    protected abstract List<Fragment> getTabFragments(int sexType);

    protected abstract int[] getTabIconResIds();

    /** the data of the coins reply */
    protected abstract void refreshMyCoinsMinutes(String data);

    protected abstract void checkFireBaseToken();

    protected abstract boolean isVideoCall();
}
