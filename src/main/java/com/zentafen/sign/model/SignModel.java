package com.zentafen.sign.model;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.zentafen.library.mvp.model.ResultCallBack;
import com.zentafen.library.network.RequestManager;

import java.util.HashMap;
import java.util.Map;

/**
 * The sign-in and registration requests: each POSTs its JSON body and hands the reply, with the
 * value given as obj, to the callback.
 */
public class SignModel {
    public static final String FIND_USER_INFO_URL = com.zentafen.library.utils.Constants.FIND_USER_BASIC_URL;
    public static final String LOGIN_URL = "/sign/login";
    public static final String FAST_LOGIN_URL = "/sign/fastLogin";
    public static final String REGISTER_URL = "/sign/register";

    /** the profile of the user the stored token belongs to; obj is that token */
    public void findUserInfo(String tag, String token, FragmentActivity activity, ResultCallBack resultCallBack) {
        RequestManager.post(tag, FIND_USER_INFO_URL, "{}", token, activity, false, resultCallBack);
    }

    public void login(String tag, String email, String password, FragmentActivity activity, ResultCallBack resultCallBack) {
        Map<String, String> map = new HashMap<>();
        map.put("email", email);
        map.put("password", password);
        RequestManager.post(tag, LOGIN_URL, new Gson().toJson(map), null, activity, true, resultCallBack);
    }

    public void fastLogin(String tag, String installId, FragmentActivity activity, ResultCallBack resultCallBack) {
        Map<String, String> map = new HashMap<>();
        map.put("installId", installId);
        RequestManager.post(tag, FAST_LOGIN_URL, new Gson().toJson(map), null, activity, true, resultCallBack);
    }

    public void register(String tag, String basicInfoJson, FragmentActivity activity, ResultCallBack resultCallBack) {
        RequestManager.post(tag, REGISTER_URL, basicInfoJson, null, activity, true, resultCallBack);
    }
}
