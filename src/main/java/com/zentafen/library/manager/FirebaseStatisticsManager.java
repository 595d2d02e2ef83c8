/*
 * Sends analytics events to Firebase Analytics through one lazily created instance, stamping each
 * event with the device language, the platform name and a fixed app version string.
 */
package com.zentafen.library.manager;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.os.LocaleList;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.zentafen.library.application.App;

import java.util.Locale;

public class FirebaseStatisticsManager {
    private static volatile FirebaseStatisticsManager instance;

    public static FirebaseStatisticsManager Instance() {
        if (instance == null) {
            synchronized (FirebaseStatisticsManager.class) {
                if (instance == null)
                    instance = new FirebaseStatisticsManager();
            }
        }
        return instance;
    }

    /**
     * The extra keys go into the caller's bundle itself, so it must not be null and it keeps them
     * after the call. A caller's own language, deviceType or versionName entry is overwritten.
     */
    @SuppressLint("MissingPermission")
    public void statisticsEvent(String event, Bundle bundle) {
        Locale locale = Build.VERSION.SDK_INT >= 24 ? LocaleList.getDefault().get(0) : Locale.getDefault();
        bundle.putString("language", locale.getLanguage());
        bundle.putString("deviceType", "Android");
        bundle.putString("versionName", "1.2.5");
        FirebaseAnalytics.getInstance(App.mContext).logEvent(event, bundle);
    }

    /**
     * Forwards to FirebaseAnalytics so that later logged events are tied to this user id.
     */
    @SuppressLint("MissingPermission")
    public void setUserId(String userId) {
        FirebaseAnalytics.getInstance(App.mContext).setUserId(userId);
    }
}
