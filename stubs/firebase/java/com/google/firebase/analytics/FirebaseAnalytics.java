/*
 * Plain stand-in for Firebase Analytics (the real client needs Google Play services and a cloud
 * project): events and the user id are written to the log.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class FirebaseAnalytics {
    private static final String TAG = "FirebaseAnalytics";
    private static FirebaseAnalytics instance;
    private String userId;

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        Log.i(TAG, "event " + name + " user " + userId + " " + params);
    }

    public void setUserId(String userId) {
        this.userId = userId;
        Log.i(TAG, "user " + userId);
    }
}
