/*
 * Thin wrappers around the application context: resource strings and colors, toasts callable from
 * any thread, and logging under one tag. It also checks permissions, shows the keyboard, joins
 * place names, and opens the chat, call and coin-shop screens. Toasts and the coin shop use
 * App.mContext rather than an activity.
 */
package com.zentafen.library.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zentafen.library.application.App;
import com.zentafen.library.entity.BaseUserInfo;
import com.zentafen.library.entity.Result;

import java.util.HashMap;

import billing.CoinShopActivity;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

/**
 * Strings, toasts, logs, permissions, the keyboard and the screens the library opens.
 */
public class UIHelper {
    private static final String TAG = "Working";

    public static String getString(int resId) {
        return App.mContext.getString(resId);
    }

    public static String getString(int resId, Object... args) {
        return App.mContext.getString(resId, args);
    }

    public static int getColor(int resId) {
        return ContextCompat.getColor(App.mContext, resId);
    }

    public static void showToast(int resId) {
        showToast(getString(resId));
    }

    public static void showToast(final String msg) {
        // Toasts must be shown from the main thread, so from any other thread the toast is posted
        // to the main looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(App.mContext, msg, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(App.mContext, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * The server's message when it sent one, else the fallback string.
     */
    public static void showToast(Result result, int fallbackResId) {
        // A null result or an empty message falls back to the string resource.
        if (result != null && !StringUtils.isEmpty(result.getMessage())) {
            showToast(result.getMessage());
        } else {
            showToast(fallbackResId);
        }
    }

    public static void log(String msg) {
        // String.valueOf turns a null message into "null" instead of throwing.
        Log.i(TAG, String.valueOf(msg));
    }

    public static void log(int resId) {
        log(getString(resId));
    }

    public static boolean isHasPermission(Context context, String[] perms) {
        // Returns false at the first permission that is not granted; an empty array gives true.
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void showKeyBoard(final EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        // The keyboard is asked for 200 ms later, so the focus request has taken effect first.
        editText.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager manager = (InputMethodManager) App.mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (manager != null) {
                    // SHOW_IMPLICIT asks for the keyboard without forcing it; a missing manager is
                    // skipped.
                    manager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        }, 200);
    }

    /**
     * "country, state, city", leaving out the empty levels.
     */
    public static String getLocationParallelStr(String country, String state, String city) {
        return joinLocation(", ", country, state, city);
    }

    /**
     * "country-state-city", leaving out the empty levels.
     */
    public static String getLocationSerialStr(String country, String state, String city) {
        return joinLocation("-", country, state, city);
    }

    /**
     * Skips null and empty parts and puts the separator only between the parts kept. Example:
     * "US", "", "Austin" with ", " gives "US, Austin"; all empty gives "".
     */
    private static String joinLocation(String separator, String... parts) {
        StringBuilder builder = new StringBuilder();
        for (String part : parts) {
            if (!StringUtils.isEmpty(part)) {
                if (builder.length() > 0) {
                    builder.append(separator);
                }
                builder.append(part);
            }
        }
        return builder.toString();
    }

    /**
     * Opens the chat with that user.
     */
    public static void startChatActivity(UserInfo userInfo) {
        // Refreshing the IM user cache first lets the chat show this user's name and avatar.
        RongIM.getInstance().refreshUserInfoCache(userInfo);
        startChatActivity(Conversation.ConversationType.PRIVATE, userInfo.getName(), userInfo.getUserId(), new HashMap<String, String>());
    }

    public static void startChatActivity(Conversation.ConversationType type, String name, String targetId, HashMap<String, String> extras) {
        // Opens the conversation by target id, with the name as its title.
        RongIM.getInstance().startConversation(App.mContext, type, targetId, name);
    }

    /**
     * Opens the outgoing call to that user; the call screen asks for the channel itself.
     */
    public static void startVideoCallActivity(BaseUserInfo userInfo) {
        // The user goes to the call screen as the "objUserInfo" parcelable extra.
        ARouter.getInstance().build("/app/LocalCallActivity").withParcelable("objUserInfo", userInfo).navigation();
    }

    /**
     * Opens the coin shop.
     */
    public static void startBuyCoinsActivity() {
        Intent intent = new Intent(App.mContext, CoinShopActivity.class);
        // NEW_TASK is required when an activity is started from the application context instead of
        // from an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        App.mContext.startActivity(intent);
    }
}
