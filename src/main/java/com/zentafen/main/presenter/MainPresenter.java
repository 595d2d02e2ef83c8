/*
 * Turns each screen action into one POST through MainModel. Each method picks its path and builds
 * the body, and the private post finds the current activity and passes this presenter as the
 * callback, so every reply comes back tagged with the method's name. Only updateFcmToken sends a
 * non-null obj.
 */
package com.zentafen.main.presenter;

import android.content.pm.PackageManager;

import androidx.fragment.app.FragmentActivity;

import com.zentafen.library.mvp.presenter.BasePresenter;
import com.zentafen.library.mvp.view.IBaseView;
import com.zentafen.library.utils.Constants;
import com.zentafen.main.model.MainModel;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The main screens' requests; each request's tag is its method's name.
 */
public class MainPresenter extends BasePresenter<IBaseView> {
    private MainModel model = new MainModel();

    /**
     * Drops the request when wef.get() is null, since there is then no activity to send it with.
     */
    private void post(String tag, String path, Object body, Object obj, boolean loading) {
        if (wef.get() != null) {
            FragmentActivity activity = wef.get().getMyActivity();
            model.post(tag, path, body, obj, activity, loading, this);
        }
    }

    /** a version newer than this one, or no data */
    public void versionCompare() {
        if (wef.get() != null) {
            Map<String, String> map = new HashMap<>();
            try {
                FragmentActivity activity = wef.get().getMyActivity();
                // The installed versionName; if the package lookup fails, an empty string is sent
                // instead.
                map.put("versionName", activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName);
            } catch (PackageManager.NameNotFoundException e) {
                map.put("versionName", "");
            }
            post("versionCompare", MainModel.VERSION_COMPARE_URL, map, null, false);
        }
    }

    public void findDailyTaskInfo(boolean loading) {
        post("findDailyTaskInfo", MainModel.DAILY_TASK_URL, Collections.emptyMap(), null, loading);
    }

    /** type: 0 everyone, 1 women, 2 men */
    public void findActiveUsers(int pageIndex, int pageSize, int type) {
        // Body example: findActiveUsers(1, 20, 2) posts {"page": PageParam(1, 20), "type": 2}.
        post("findActiveUsers", MainModel.ACTIVE_USERS_URL, model.page(pageIndex, pageSize, "type", type), null, false);
    }

    public void findAnchors(int pageIndex, int pageSize) {
        // A null key makes page() add nothing beyond "page".
        post("findAnchors", MainModel.ANCHORS_URL, model.page(pageIndex, pageSize, null, null), null, false);
    }

    /** flips the free-try-call switch; the reply is its new state, "true" or "false" */
    public void setPowerConfig() {
        post("setPowerConfig", MainModel.POWER_CONFIG_URL, Collections.emptyMap(), null, true);
    }

    public void updateBasic(String jsonData, boolean loading) {
        // The JSON string goes out unchanged, as MainModel.post serialises only non-String bodies;
        // updateAlbums sends its string the same way.
        post("updateBasic", Constants.UPDATE_USER_BASE_INFO_URL, jsonData, null, loading);
    }

    /** obj is the token */
    public void updateFcmToken(String token) {
        Map<String, String> map = new HashMap<>();
        map.put("fcmToken", token);
        // The token rides along as obj, so the reply handler can keep exactly the value that was
        // uploaded.
        post("updateFcmToken", MainModel.FCM_TOKEN_URL, map, token, false);
    }

    public void findMyCoins() {
        post("findMyCoins", MainModel.MY_COINS_URL, Collections.emptyMap(), null, false);
    }

    public void findGifts() {
        post("findGifts", MainModel.GIFTS_URL, Collections.emptyMap(), null, false);
    }

    public void findCallRecords(int pageIndex, int pageSize, int status) {
        // "status" joins the page map the way "type" does in findActiveUsers.
        post("findCallRecords", MainModel.CALL_RECORDS_URL, model.page(pageIndex, pageSize, "status", status), null, false);
    }

    /** the album, the avatar first */
    public void updateAlbums(String jsonData) {
        post("updateAlbums", MainModel.UPDATE_ALBUMS_URL, jsonData, null, true);
    }
}
