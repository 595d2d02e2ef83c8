/*
 * Stand-in for the app-update downloader (not served by any registry): it downloads the APK from
 * its URL into the app's downloads folder off the main thread and shows a notification when done.
 */
package com.azhon.appupdate.manager;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The setters only store values, and download reads them when it is called. It copies the URL's
 * body on a thread of its own to a file named apkName in the app's external downloads folder, then
 * posts a completion notification; failures are only logged.
 */
public class DownloadManager {
    private final Context context;
    private String apkName;
    private String apkUrl;
    private int smallIcon;

    private DownloadManager(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Each call makes a new manager, unlike the library, which keeps one instance.
     */
    public static DownloadManager getInstance(Context context) {
        return new DownloadManager(context);
    }

    public DownloadManager setApkName(String apkName) {
        this.apkName = apkName;
        return this;
    }

    public DownloadManager setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
        return this;
    }

    public DownloadManager setSmallIcon(int smallIcon) {
        this.smallIcon = smallIcon;
        return this;
    }

    /** the file the APK is saved to */
    private File getApkFile() {
        return new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), apkName);
    }

    public void download() {
        final String url = apkUrl;
        final File file = getApkFile();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    file.getParentFile().mkdirs();
                    try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] chunk = new byte[8192];
                        for (int n; (n = in.read(chunk)) > 0; ) out.write(chunk, 0, n);
                    } finally {
                        connection.disconnect();
                    }
                    notifyDone();
                } catch (Exception e) {
                    Log.w("DownloadManager", "download failed: " + e);
                }
            }
        }, "apk-download").start();
    }

    private void notifyDone() {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel("appUpdate", "App update", NotificationManager.IMPORTANCE_LOW));
        }
        manager.notify(1001, new NotificationCompat.Builder(context, "appUpdate").setSmallIcon(smallIcon)
                .setContentTitle(apkName).setContentText("Download complete").build());
    }
}
