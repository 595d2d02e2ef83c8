/*
 * Handles taps on push notifications by bringing the app forward. When the package is running, it
 * opens MainActivity if a running task is based on it, and LauncherActivity otherwise. When the
 * package is not running, it starts the package's launch intent instead. Arrival callbacks only
 * log and return false.
 */
package com.pelmebex.room.working.register;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.pelmebex.room.working.activity.LauncherActivity;
import com.pelmebex.room.working.activity.MainActivity;
import com.zentafen.library.utils.Tools;
import com.zentafen.library.utils.UIHelper;

import io.rong.push.PushType;
import io.rong.push.notification.PushMessageReceiver;
import io.rong.push.notification.PushNotificationMessage;

import java.util.List;

/**
 * 自定义接收器
 */
public class AppNotificationReceiver extends PushMessageReceiver {
    @Override
    public boolean onNotificationMessageArrived(Context context, PushType pushType, PushNotificationMessage pushNotificationMessage) {
        // Only logs; the message is returned untouched and no custom intent is built.
        UIHelper.log("onNotificationMessageArrived");
        // 此处可以对消息意图定制
        return false;
    }

    @Override
    public boolean onNotificationMessageClicked(Context context, PushType pushType, PushNotificationMessage pushNotificationMessage) {
        try {
            // The application context is used for both the running check and startActivity. The
            // receiver's own context is kept only when getApplicationContext returns null.
            Context applicationContext = context.getApplicationContext();
            if (applicationContext != null) {
                context = applicationContext;
            }
            if (Tools.isAppRunning(context, "com.pelmebex.room.working")) {
                boolean existMainActivity = isExistMainActivity(context, MainActivity.class);
                Intent intent = new Intent();
                // FLAG_ACTIVITY_NEW_TASK is needed because the start comes from a non-activity
                // context.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setClass(context, existMainActivity ? MainActivity.class : LauncherActivity.class);
                context.startActivity(intent);
            } else {
                // getLaunchIntentForPackage can return null. The resulting exception, like any
                // other in this block, is caught and the method returns false.
                Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.pelmebex.room.working");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                context.startActivity(intent);
            }
            // true reports the click as handled once an activity start has been requested.
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 判断主activity是否在运行
     */
    private boolean isExistMainActivity(Context context, Class<?> mainAcitivityClass) {
        Intent intent = new Intent(context, mainAcitivityClass);
        ComponentName cmpName = intent.resolveActivity(context.getPackageManager());
        boolean flag = false;
        // If MainActivity does not resolve through the package manager, the task list is never
        // queried and the result is false.
        if (cmpName != null) { // 说明系统中存在这个activity
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Only the ten most recent tasks are inspected. A match needs MainActivity to be a
            // task's base activity, not just somewhere on its back stack.
            List<ActivityManager.RunningTaskInfo> taskInfoList = am.getRunningTasks(10);
            for (ActivityManager.RunningTaskInfo taskInfo : taskInfoList) {
                if (taskInfo.baseActivity.equals(cmpName)) { // 说明它已经启动了
                    flag = true;
                    break; // 跳出循环，优化效率
                }
            }
        }
        return flag;
    }
}
