/*
 * Wraps one NotificationCompat builder for one channel. The constructor registers the channel on
 * Android 8+ and sets auto-cancel and the sound, the chained setters add options, and
 * sendNotification sets title, text and icon and posts it. The same builder is kept, so options
 * set for one notification stay on later ones sent from this instance.
 */
package com.zentafen.library.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

/**
 * Builds and shows a notification on its own channel (created on Android 8+ with the given sound).
 */
public class NotificationUtils {
    private final Context context;
    private final NotificationCompat.Builder builder;

    public NotificationUtils(Context context, String channelId, String channelName, Uri sound) {
        this.context = context;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // High importance lets the notification pop up. On Android 8+ a notification plays its
            // channel's sound, so the sound is set on the channel here, with ringtone usage.
            NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
            if (sound != null) {
                channel.setSound(sound, new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE).build());
            }
            getManager().createNotificationChannel(channel);
        }
        // Auto-cancel removes the notification when it is tapped. The builder's sound covers
        // versions before Android 8, which have no channels.
        builder = new NotificationCompat.Builder(context, channelId).setAutoCancel(true);
        if (sound != null) {
            builder.setSound(sound);
        }
    }

    private NotificationManager getManager() {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public NotificationUtils setOngoing(boolean ongoing) {
        builder.setOngoing(ongoing);
        return this;
    }

    public NotificationUtils setContentIntent(PendingIntent intent) {
        builder.setContentIntent(intent);
        return this;
    }

    public NotificationUtils setPriority(int priority) {
        builder.setPriority(priority);
        return this;
    }

    public NotificationUtils setContent(RemoteViews remoteViews) {
        builder.setContent(remoteViews);
        return this;
    }

    public NotificationUtils setVibrate(long[] pattern) {
        builder.setVibrate(pattern);
        return this;
    }

    public NotificationUtils setTicker(String ticker) {
        builder.setTicker(ticker);
        return this;
    }

    public void sendNotification(int id, String title, String content, int smallIcon) {
        builder.setContentTitle(title).setContentText(content).setSmallIcon(smallIcon);
        // Posting again with the same id replaces the notification already shown under that id.
        getManager().notify(id, builder.build());
    }
}
