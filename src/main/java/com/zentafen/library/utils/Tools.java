/*
 * Static helpers used across the library: building backend URLs, MD5 names, finding resources by
 * name, checking app state, and reading and writing the "working" shared preferences. They also
 * turn gender dictionary entries into icon resources and format ages, durations, dates and places.
 * Most of them read resources and storage through App.mContext.
 */
package com.zentafen.library.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.zentafen.library.R;
import com.zentafen.library.application.App;
import com.zentafen.library.entity.BaseUserInfo;
import com.zentafen.library.entity.KeyValue;
import com.zentafen.library.manager.AppDataManager;
import com.zentafen.library.manager.AppUserManager;
import com.zentafen.library.manager.FirebaseStatisticsManager;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import io.rong.imlib.model.UserInfo;

/**
 * Static helpers: URLs, hashes, stored values, the gender dictionary, ages, dates and app state.
 */
public class Tools {
    private static final String SP_NAME = "working";

    /**
     * The backend's base URL (the "app.baseUrl" property when set, else the base_url setting)
     * followed by the path.
     */
    public static String getCompleteUrl(String path) {
        // A system property overrides the built-in base URL; an empty property counts as unset.
        String base = System.getProperty("app.baseUrl");
        if (StringUtils.isEmpty(base)) {
            base = UIHelper.getString(R.string.base_url);
        }
        // The path is appended as it is, so it is expected to start with "/", as the Constants
        // paths do.
        return base + path;
    }

    public static String md5(String value) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(value.getBytes("UTF-8"));
            // BigInteger with signum 1 reads the digest as positive. %032x keeps leading zeros, so
            // the result is 32 lowercase hex characters.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            // Fallback when MD5 or UTF-8 is unavailable: the decimal hashCode, which can be
            // negative.
            return String.valueOf(value.hashCode());
        }
    }

    public static int getResourceMipmapIDByName(String name) {
        // 0 when no mipmap of that name exists.
        return App.mContext.getResources().getIdentifier(name, "mipmap", App.mContext.getPackageName());
    }

    private static int getResourceIDByName(String name, String type) {
        return App.mContext.getResources().getIdentifier(name, type, App.mContext.getPackageName());
    }

    /**
     * The numeric code the backend knows this app by, from the app_code_<name> setting.
     */
    public static int getAppCode(String appName) {
        int id = getResourceIDByName("app_code_" + appName, "integer");
        // getIdentifier gives 0 for a missing resource, so a missing app_code_<name> yields 0
        // rather than an exception.
        return id == 0 ? 0 : App.mContext.getResources().getInteger(id);
    }

    public static boolean isAppOnForeground(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A null manager or a null process list is treated as an empty list, which gives false.
        List<ActivityManager.RunningAppProcessInfo> processes = manager == null ? null : manager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo process : processes == null ? Collections.<ActivityManager.RunningAppProcessInfo>emptyList() : processes) {
            if (process.processName.equals(context.getPackageName())) {
                // The first process named like the package decides; any importance other than
                // foreground, visible included, gives false.
                return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    /**
     * Whether a task of that package is open.
     */
    public static boolean isAppRunning(Context context, String packageName) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Looks at up to 100 tasks; getRunningTasks is deprecated and since Android 5 reports
        // mainly the caller's own tasks.
        List<ActivityManager.RunningTaskInfo> tasks = manager == null ? null : manager.getRunningTasks(100);
        for (ActivityManager.RunningTaskInfo task : tasks == null ? Collections.<ActivityManager.RunningTaskInfo>emptyList() : tasks) {
            if (task.baseActivity != null && packageName.equals(task.baseActivity.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    public static void statisticsEvent(String event) {
        FirebaseStatisticsManager.Instance().statisticsEvent(event, new Bundle());
    }

    /**
     * The user as the IM client shows them; the extra carries the gender.
     */
    public static UserInfo getCacheRongUser(BaseUserInfo userInfo) {
        String avatar = userInfo.getAvatar();
        // A null or empty avatar gives a null portrait Uri instead of parsing "".
        UserInfo rongUser = new UserInfo(userInfo.getUserId(), userInfo.getNickName(),
                StringUtils.isEmpty(avatar) ? null : Uri.parse(avatar));
        // Example: gender 2 gives the extra {"gender":2}.
        rongUser.setExtra("{\"gender\":" + userInfo.getGender() + "}");
        return rongUser;
    }

    private static SharedPreferences getSp() {
        return App.mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static void updateDataSp(String key, String value) {
        getSp().edit().putString(key, value).apply();
    }

    public static String getDataParam(String key, String defValue) {
        return getSp().getString(key, defValue);
    }

    /**
     * The key under which a value of the signed-in user is kept.
     */
    public static String getCacheKey(String key) {
        BaseUserInfo userInfo = AppUserManager.Instance() == null ? null : AppUserManager.Instance().getBaseUserInfo();
        // Example: key "coins" for user 42 becomes "coins_42". With no signed-in user the bare key
        // is used, so values are then not kept per user.
        return userInfo == null ? key : key + "_" + userInfo.getUserId();
    }

    /**
     * Whole years since a "yyyy-MM-dd" birthday; 0 when it can't be read.
     */
    public static int getAgeByBirth(String birthday) {
        try {
            Calendar birth = Calendar.getInstance();
            // Locale.US keeps the parse independent of the device language; a null or malformed
            // birthday throws and returns 0.
            birth.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(birthday));
            Calendar now = Calendar.getInstance();
            int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
            // Subtracts a year when today's day of year comes before the birthday's, that is, when
            // this year's birthday has not come yet.
            if (now.get(Calendar.DAY_OF_YEAR) < birth.get(Calendar.DAY_OF_YEAR)) {
                age--;
            }
            // A birthday in the future gives 0 rather than a negative age.
            return Math.max(age, 0);
        } catch (Exception e) {
            return 0;
        }
    }

    private static String getGenderKey(int gender, int... dictTypes) {
        // Only the first dict type is read, so callers must pass at least one. An unknown gender
        // falls back to the "man" key.
        KeyValue keyValue = AppDataManager.Instance().findDataById(gender, dictTypes[0]);
        return keyValue == null ? "man" : keyValue.getKey();
    }

    public static String getGenderName(int gender, int... dictTypes) {
        KeyValue keyValue = AppDataManager.Instance().findDataById(gender, dictTypes[0]);
        // An unknown gender gives an empty name.
        return keyValue == null ? "" : keyValue.getValue();
    }

    /**
     * The round avatar placeholder of that gender.
     */
    public static int getUserGenderAvatarSvgCircleImg(int gender, int... dictTypes) {
        // Example: key "man" gives svg_man_avatar_nor; the result is 0 when no such drawable
        // exists.
        return getResourceIDByName("svg_" + getGenderKey(gender, dictTypes) + "_avatar_nor", "drawable");
    }

    /**
     * The large avatar placeholder of that gender.
     */
    public static int getUserGenderAvatarBigImg(int gender, int... dictTypes) {
        return getResourceIDByName("big_" + getGenderKey(gender, dictTypes) + "_avatar", "drawable");
    }

    public static int getUserGenderIcon(int gender, int... dictTypes) {
        return getResourceIDByName("icon_" + getGenderKey(gender, dictTypes) + "_2", "mipmap");
    }

    public static int getUserGenderIconBg(int gender, int... dictTypes) {
        return getResourceIDByName("bg_gender_" + getGenderKey(gender, dictTypes), "drawable");
    }

    /**
     * The place shown for an account without its own: the signed-in user's.
     */
    public static String getVestParallelAddress() {
        // Joins the signed-in user's country, state and city with ", ", leaving out empty ones.
        BaseUserInfo userInfo = AppUserManager.Instance().getBaseUserInfo();
        if (userInfo == null) {
            return "";
        }
        return UIHelper.getLocationParallelStr(userInfo.getCountryName(), userInfo.getStateName(), userInfo.getCityName());
    }

    /**
     * Seconds as "HH:mm:ss".
     */
    public static String formatDateTime(int seconds) {
        // Example: 3725 seconds gives 3725/3600 = 1, 125/60 = 2 and 3725%60 = 5, so "01:02:05".
        // Hours above 99 take more digits.
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
    }

    public static String getDateStr(Date date, String pattern) {
        // Uses the device locale, so month and day names follow the device language.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /**
     * The file path behind a file or media Uri; "" when there is none.
     */
    public static String getPathForUri(Uri uri) {
        if (uri == null) {
            return "";
        }
        if ("file".equals(uri.getScheme())) {
            // A file Uri carries its path directly.
            return uri.getPath();
        }
        // Other Uris are looked up in the content resolver's DATA column. The try-with-resources
        // closes the cursor, and any failure is logged and gives "".
        try (Cursor cursor = App.mContext.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                String path = cursor.getString(0);
                return path == null ? "" : path;
            }
        } catch (Exception e) {
            UIHelper.log(e.getMessage());
        }
        return "";
    }
}
