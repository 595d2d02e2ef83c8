/*
 * Application subclass that sets up shared managers at start and tears down the user session on
 * exit. onCreate runs the base setup, then creates a WorkUserManager and the AgoraEngineManager
 * singleton. exitAppStartSplash first opens the splash route through ARouter. It then logs out of
 * RongIM, clears the stored user info and deletes the Firebase messaging token. Last, it posts an
 * ActivityFinish event naming SplashActivity on the event bus. The two getters give the base App
 * this app's own Rong message item provider and receive listener.
 */
package com.pelmebex.room.working.application;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.firebase.messaging.FirebaseMessaging;
import com.pelmebex.room.working.activity.SplashActivity;
import com.pelmebex.room.working.listener.OnReceiveMessageWrapperListener;
import com.pelmebex.room.working.manager.WorkUserManager;
import com.zentafen.interact.manager.AgoraEngineManager;
import com.zentafen.library.application.App;
import com.zentafen.library.entity.ActivityFinish;
import com.zentafen.library.manager.AppUserManager;
import com.zentafen.library.manager.EventBusManager;
import com.zentafen.library.rong.CustomizeMessageItemProvider;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

/**
 * @describe 应用
 */
public class WorkApp extends App {


    /**
     * 创建应用
     */
    @Override
    public void onCreate() {
        // The base App setup runs before this app's managers are created.
        super.onCreate();
        // The new instance is not kept in a field here.
        new WorkUserManager();
        AgoraEngineManager.Instance();
    }

    /**
     * 应用退出启动SplashActivity
     */
    @Override
    public void exitAppStartSplash() {
        super.exitAppStartSplash();
        // Navigation to the splash route is started before the session state below is cleared.
        startSplashActivity();
        RongIM.getInstance().logout();
        AppUserManager.Instance().clearUserInfo();
        FirebaseMessaging.getInstance().deleteToken();

        // ActivityFinish is built with the simple class name, so it carries "SplashActivity" with
        // no package.
        String activity = SplashActivity.class.getSimpleName();
        ActivityFinish activityFinish = new ActivityFinish(true, activity);
        EventBusManager.Instance().post(activityFinish);
    }

    /**
     * 启动SplashActivity
     */
    private void startSplashActivity() {
        // ARouter resolves this path string to the activity registered under it.
        String path = "/app/SplashActivity";
        ARouter.getInstance().build(path).navigation();
    }

    /**
     * 获取融云消息项提供者
     */
    @Override
    public CustomizeMessageItemProvider getCustomizeMessageItemProvider() {
        // The fully qualified name picks this app's provider over the library class of the same
        // simple name that is imported above.
        return new com.pelmebex.room.working.rong.CustomizeMessageItemProvider();
    }

    /**
     * A new listener object is built on each call.
     */
    @Override
    public RongIMClient.OnReceiveMessageWrapperListener getOnReceiveMessageWrapperListener() {
        return new OnReceiveMessageWrapperListener();
    }
}
