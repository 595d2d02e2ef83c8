/*
 * Application base. In onCreate it initialises ARouter and the RongIM client against this app's
 * server, and registers four custom message types plus the subclass's item provider and receive
 * listener. It mirrors the unread count into stored data and an event, and opens the dictionary
 * database. Subclasses supply the provider and the listener; connectRong and setCurrentUserInfo
 * serve the later IM connection and sender.
 */
package com.zentafen.library.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zentafen.library.entity.BaseUserInfo;
import com.zentafen.library.event.MainNotifyInfo;
import com.zentafen.library.listener.OnActivityLifecycleCallbacks;
import com.zentafen.library.manager.AppDataManager;
import com.zentafen.library.manager.EventBusManager;
import com.zentafen.library.rong.CallRecordMessage;
import com.zentafen.library.rong.CenteredMessage;
import com.zentafen.library.rong.CustomizeMessage;
import com.zentafen.library.rong.CustomizeMessageItemProvider;
import com.zentafen.library.rong.GeneralCallMessage;
import com.zentafen.library.utils.StringUtils;
import com.zentafen.library.utils.Tools;
import com.zentafen.library.utils.UIHelper;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

/**
 * The application: sets up routing, the IM client with the app's message types, listener and item
 * provider, the dictionary database and the foreground-screen tracking.
 */
public abstract class App extends Application {
    /**
     * Set first in onCreate and never cleared, so code such as CallAlertDialog's Glide call can
     * use it at any later point.
     */
    public static Context mContext;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
        ARouter.init(this);
        // Set before RongIM.init, so the client starts with these IM and file addresses.
        RongIMClient.setServerInfo(Tools.getCompleteUrl("/im"), Tools.getCompleteUrl("/file"));
        RongIM.init(this);
        // The app's message classes are registered before any listener is set. GiftsDialog sends
        // CustomizeMessage and GeneralCallMessage.
        RongIM.registerMessageType(CustomizeMessage.class);
        RongIM.registerMessageType(CenteredMessage.class);
        RongIM.registerMessageType(CallRecordMessage.class);
        RongIM.registerMessageType(GeneralCallMessage.class);
        // Both abstract getters are called here, during onCreate, so a subclass must be able to
        // build them before its own code after super.onCreate runs.
        RongIM.registerMessageTemplate(getCustomizeMessageItemProvider());
        RongIM.setOnReceiveMessageListener(getOnReceiveMessageWrapperListener());
        RongIMClient.getInstance().addUnreadCountListener(new RongIMClient.UnreadCountListener() {
            @Override
            public void onCountChanged(int count) {
                // The count is stored as a string under the cache key, then posted as a
                // MainNotifyInfo for screens on the event bus.
                Tools.updateDataSp(Tools.getCacheKey("messageUnReadCount"), String.valueOf(count));
                EventBusManager.Instance().post(new MainNotifyInfo(count));
            }
        });
        AppDataManager.Instance().getReadableDatabase();
        registerActivityLifecycleCallbacks(new OnActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(@NonNull Activity activity) {
            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {
            }
        });
    }

    /**
     * Connects the IM client as the user the token belongs to.
     */
    public void connectRong(String ryToken) {
        // A null or empty token does nothing, and the method reports neither that nor a connection
        // failure to the caller; outcomes are only logged.
        if (StringUtils.isEmpty(ryToken)) {
            return;
        }
        RongIM.connect(ryToken, new RongIMClient.ConnectCallback() {
            @Override
            public void onSuccess(String userId) {
                UIHelper.log("IM connected as " + userId);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                UIHelper.log("IM connection failed: " + errorCode);
            }
        });
    }

    /**
     * The user the IM client shows as the sender of this app's messages.
     */
    public void setCurrentUserInfo(BaseUserInfo userInfo) {
        // Uses the same Tools.getCacheRongUser conversion that SayHiCommunicationDialog uses to
        // open a chat.
        RongIM.getInstance().setCurrentUserInfo(Tools.getCacheRongUser(userInfo));
    }

    /**
     * The session ended (logout or an expired sign-in): the app's subclass clears its state and
     * opens the landing screen.
     */
    public void exitAppStartSplash() {
    }

    public abstract CustomizeMessageItemProvider getCustomizeMessageItemProvider();

    public abstract RongIMClient.OnReceiveMessageWrapperListener getOnReceiveMessageWrapperListener();
}
