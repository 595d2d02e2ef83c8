/*
 * Stand-in for the RongCloud push SDK (not served by any registry): turns a chat push that came by
 * FCM (its data "message" is JSON with title, content, targetId and senderName) into a
 * PushNotificationMessage for the app's push receiver.
 */
package io.rong.push.platform.google;

import android.content.Intent;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONObject;

import io.rong.push.PushType;
import io.rong.push.notification.PushMessageReceiver;
import io.rong.push.notification.PushNotificationMessage;

public class RongFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        try {
            JSONObject push = new JSONObject(remoteMessage.getData().get("message"));
            PushNotificationMessage message = new PushNotificationMessage(push.optString("title"),
                    push.optString("content"), push.optString("targetId"), push.optString("senderName"));
            Intent intent = new Intent(PushMessageReceiver.MESSAGE_ARRIVED).setPackage(getPackageName())
                    .putExtra("message", message).putExtra("pushType", PushType.GOOGLE_FCM.name());
            sendBroadcast(intent, getPackageName() + ".permission.RONG_ACCESS_RECEIVER");
        } catch (Exception e) {
            Log.w("RongPush", "unreadable push: " + e);
        }
    }

    @Override
    public void onNewToken(String token) {
        Log.i("RongPush", "FCM token " + token);
    }
}
