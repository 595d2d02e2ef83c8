/*
 * Builds the JSON bodies of the call-channel, gift-list and gift-send requests and hands each to
 * RequestManager.post through one private helper. Each public method also takes the caller's tag.
 * The tag comes back with the result, so one callback can tell the three requests apart.
 */
package com.zentafen.interact.model;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.zentafen.library.mvp.model.ResultCallBack;
import com.zentafen.library.network.RequestManager;
import com.zentafen.library.utils.Constants;

import java.util.HashMap;
import java.util.Map;

/**
 * The call and gift requests.
 */
public class InteractModel {
    public static final String FIND_GIFTS_URL = "/gift/list";
    public static final String SEND_GIFT_URL = "/gift/send";

    /**
     * Serialises the body map with a new Gson and passes every other argument through unchanged.
     * obj reaches the callback alongside the result. The loading flag is true only for sendGift.
     */
    private void post(String tag, String path, Map<String, Object> body, Object obj, FragmentActivity activity,
                      boolean loading, ResultCallBack resultCallBack) {
        RequestManager.post(tag, path, new Gson().toJson(body), obj, activity, loading, resultCallBack);
    }

    /** the channel for a call to that user */
    public void findChannelInfo(String tag, String answerUserId, FragmentActivity activity, ResultCallBack resultCallBack) {
        Map<String, Object> map = new HashMap<>();
        map.put("answerUserId", answerUserId);
        // The server answers with the call channel for the user who is to answer, keyed by
        // answerUserId.
        post(tag, Constants.FIND_RTC_TOKEN_URL, map, null, activity, false, resultCallBack);
    }

    public void findGifts(String tag, FragmentActivity activity, ResultCallBack resultCallBack) {
        // The empty map still serialises to the body {}.
        post(tag, FIND_GIFTS_URL, new HashMap<String, Object>(), null, activity, false, resultCallBack);
    }

    /** pays for count of the gift to that user; obj is the count */
    public void sendGift(String tag, String giftId, int count, String targetId, FragmentActivity activity, ResultCallBack resultCallBack) {
        Map<String, Object> map = new HashMap<>();
        map.put("giftId", giftId);
        map.put("count", count);
        map.put("targetId", targetId);
        // count goes both into the body and into obj. The result handler can then use the number
        // sent without reading the response; GiftsDialog puts it into the gift message.
        post(tag, SEND_GIFT_URL, map, count, activity, true, resultCallBack);
    }
}
