/*
 * Handles incoming Firebase pushes by checking keys in the data payload. An "appPush" value is
 * always reported as a statistics event. After that, only the first present key of "fakeCall",
 * "beingCall", "beingSendGift", "web" and "message" is acted on. The first four treat their value
 * as a URI that is opened on tap. "fakeCall" opens the URI at once when the app is in front and no
 * call is running; otherwise these keys raise an ongoing notification with a fixed id per key.
 * "message" pushes go to the Rong base class. A refreshed token is posted on the event bus only
 * when it differs from the stored push token.
 */
package com.pelmebex.room.working.fcm;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.google.firebase.messaging.RemoteMessage;
import com.pelmebex.room.working.R;
import com.zentafen.interact.manager.AgoraEngineManager;
import com.zentafen.library.application.App;
import com.zentafen.library.manager.AppUserManager;
import com.zentafen.library.manager.EventBusManager;
import com.zentafen.library.utils.NotificationUtils;
import com.zentafen.library.utils.StringUtils;
import com.zentafen.library.utils.Tools;
import com.zentafen.library.utils.UIHelper;
import com.zentafen.main.event.FcmTokenInfo;

import io.rong.push.platform.google.RongFirebaseMessagingService;

import java.util.Map;

/**
 * 消息通知服务
 */
public class FirebaseMessagingService extends RongFirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        if (remoteMessage != null) {
            try {
                Map<String, String> data = remoteMessage.getData();
                // The statistics check stands apart from the if/else chain below, so an "appPush"
                // key can come along with any of the action keys.
                if (data.get("appPush") != null) {
                    //推送统计事件
                    String channel = data.get("appPush");
                    if (!StringUtils.isEmpty(channel)) {
                        Tools.statisticsEvent(channel);
                    }
                }
                // The chain below is ordered. A payload that holds both "fakeCall" and "web" acts
                // only on "fakeCall", and a payload with none of these keys is dropped.
                if (data.get("fakeCall") != null) {
                    String channel = data.get("fakeCall");
                    if (Tools.isAppOnForeground(App.mContext) && !AgoraEngineManager.Instance().isCalling()) {//App在前台运行且未通话时
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(channel));
                        // Starting an activity from outside an Activity context needs
                        // FLAG_ACTIVITY_NEW_TASK.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        App.mContext.startActivity(intent);
                    } else {//在后台运行或通话中时
                        RemoteMessage.Notification notification = remoteMessage.getNotification();
                        // A data-only push has no notification part: it is then notified without texts.
                        notificationOperate(channel, notification != null ? notification.getTicker() : null,
                                notification != null ? notification.getTitle() : null,
                                notification != null ? notification.getBody() : null, 10017);
                    }
                } else if (data.get("beingCall") != null) {
                    String channel = data.get("beingCall");
                    RemoteMessage.Notification notification = remoteMessage.getNotification();
                    // Each kind has its own notification id (10017, 10018, 10019, 10012), so a new
                    // push replaces only the earlier notification of the same kind.
                    notificationOperate(channel, notification != null ? notification.getTicker() : null,
                            notification != null ? notification.getTitle() : null,
                            notification != null ? notification.getBody() : null, 10018);
                } else if (data.get("beingSendGift") != null) {
                    String channel = data.get("beingSendGift");
                    RemoteMessage.Notification notification = remoteMessage.getNotification();
                    notificationOperate(channel, notification != null ? notification.getTicker() : null,
                            notification != null ? notification.getTitle() : null,
                            notification != null ? notification.getBody() : null, 10019);
                } else if (data.get("web") != null) {
                    String channel = data.get("web");
                    RemoteMessage.Notification notification = remoteMessage.getNotification();
                    notificationOperate(channel, notification != null ? notification.getTicker() : null,
                            notification != null ? notification.getTitle() : null,
                            notification != null ? notification.getBody() : null, 10012);
                } else if (data.get("message") != null) {
                    // Only "message" payloads reach the Rong push handling; the keys above are
                    // handled here and never passed on.
                    super.onMessageReceived(remoteMessage);
                }
            } catch (Exception e) {
                // Any failure while reading or acting on one push is only logged, so the service
                // keeps taking later messages.
                UIHelper.log("推送通知事件失败了:" + e.getMessage());
            }
        }
    }

    /**
     * The notification is ongoing, so the user cannot swipe it away. Its vibration pattern waits 0
     * ms, vibrates 500 ms, pauses 1000 ms, then vibrates 1500 ms.
     */
    private void notificationOperate(String channel, String tickerText, String title, String message, int notificationId) {
        Uri sound = Settings.System.DEFAULT_NOTIFICATION_URI;
        PendingIntent pendingIntent = getIntentNotification(channel);

        NotificationUtils notificationUtils = new NotificationUtils(App.mContext,
                "NotificationService",
                "NotificationChannel",
                sound);
        notificationUtils.setOngoing(true)
                .setContentIntent(pendingIntent)
                .setPriority(Notification.PRIORITY_DEFAULT)
                .setVibrate(new long[]{0, 500, 1000, 1500})
                .setTicker(tickerText)
                .sendNotification(notificationId, title, message, R.mipmap.icon_notification_small);
    }

    private PendingIntent getIntentNotification(String channel) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(channel));
        // Every kind shares request code 10012. PendingIntents still differ when their data URIs
        // differ, because intent matching compares the data. FLAG_UPDATE_CURRENT reuses the
        // existing one when the URI repeats.
        return PendingIntent.getActivity(App.mContext, 10012, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    //监测Token刷新
    @Override
    public void onNewToken(String token) {
        String oldToken = AppUserManager.Instance().getPushToken();
        // An empty token, or one equal to the stored push token, is not posted.
        boolean sendToken = !StringUtils.isEmpty(token) && !token.equals(oldToken);
        if (sendToken) {
            EventBusManager.Instance().post(new FcmTokenInfo(token));
        }
        // The base class is called in every case, so Rong receives each new token even when none
        // is posted here.
        super.onNewToken(token);
    }
}
