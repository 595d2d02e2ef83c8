/*
 * Stand-in for the RongCloud push SDK (not served by any registry): the app's push receiver. An
 * arrived push that the app doesn't handle itself is shown as a notification; tapping it comes back
 * here as a click.
 */
package io.rong.push.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import io.rong.push.PushType;

public abstract class PushMessageReceiver extends BroadcastReceiver {
    public static final String MESSAGE_ARRIVED = "io.rong.push.intent.MESSAGE_ARRIVED";
    public static final String MESSAGE_CLICKED = "io.rong.push.intent.MESSAGE_CLICKED";
    public static final int NOTIFICATION_ID = 10020;

    public abstract boolean onNotificationMessageArrived(Context context, PushType pushType, PushNotificationMessage message);

    public abstract boolean onNotificationMessageClicked(Context context, PushType pushType, PushNotificationMessage message);

    @Override
    public void onReceive(Context context, Intent intent) {
        PushNotificationMessage message = intent.getParcelableExtra("message");
        PushType pushType = PushType.valueOf(intent.getStringExtra("pushType"));
        if (MESSAGE_ARRIVED.equals(intent.getAction())) {
            if (!onNotificationMessageArrived(context, pushType, message)) {
                showNotification(context, intent, message);
            }
        } else if (MESSAGE_CLICKED.equals(intent.getAction())) {
            // The return value is ignored here; in the SDK, false makes it open its default
            // conversation screen, while this stub opens nothing.
            onNotificationMessageClicked(context, pushType, message);
        }
    }

    private void showNotification(Context context, Intent arrived, PushNotificationMessage message) {
        Intent click = new Intent(arrived).setAction(MESSAGE_CLICKED).setClass(context, getClass());
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, NOTIFICATION_ID, click,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel("rc_notification", "Messages", NotificationManager.IMPORTANCE_DEFAULT));
        }
        manager.notify(NOTIFICATION_ID, new NotificationCompat.Builder(context, "rc_notification")
                .setSmallIcon(context.getApplicationInfo().icon != 0 ? context.getApplicationInfo().icon : android.R.drawable.sym_action_chat)
                .setContentTitle(message.getPushTitle()).setContentText(message.getPushContent())
                .setContentIntent(pendingIntent).setAutoCancel(true).build());
    }
}
