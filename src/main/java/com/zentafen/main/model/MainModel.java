package com.zentafen.main.model;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.zentafen.library.entity.PageParam;
import com.zentafen.library.mvp.model.ResultCallBack;
import com.zentafen.library.network.RequestManager;

import java.util.HashMap;
import java.util.Map;

/**
 * The main screens' requests: each POSTs its JSON body and hands the reply, with the value given
 * as obj, to the callback.
 */
public class MainModel {
    public static final String VERSION_COMPARE_URL = "/version/compare";
    public static final String DAILY_TASK_URL = "/task/daily";
    public static final String ACTIVE_USERS_URL = "/user/activeUsers";
    public static final String ANCHORS_URL = "/user/anchors";
    public static final String POWER_CONFIG_URL = "/config/power";
    public static final String FCM_TOKEN_URL = "/user/fcmToken";
    public static final String MY_COINS_URL = "/user/coins";
    public static final String GIFTS_URL = "/gift/list";
    public static final String CALL_RECORDS_URL = "/call/records";
    public static final String UPDATE_ALBUMS_URL = "/user/updateAlbums";

    public void post(String tag, String path, Object body, Object obj, FragmentActivity activity,
                     boolean loading, ResultCallBack resultCallBack) {
        RequestManager.post(tag, path, body instanceof String ? (String) body : new Gson().toJson(body), obj,
                activity, loading, resultCallBack);
    }

    /** {"page":{…}} plus the given key and value, when a key is given */
    public Map<String, Object> page(int currentPage, int countPage, String key, Object value) {
        Map<String, Object> map = new HashMap<>();
        map.put("page", new PageParam(currentPage, countPage));
        if (key != null) {
            map.put(key, value);
        }
        return map;
    }
}
