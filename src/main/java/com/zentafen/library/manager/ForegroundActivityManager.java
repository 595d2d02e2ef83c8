/*
 * Remembers the most recently created or resumed activity and whether the app is currently in
 * front; the lifecycle callbacks write these values and the message listener reads them.
 */
package com.zentafen.library.manager;

import android.app.Activity;

import java.lang.ref.WeakReference;

public class ForegroundActivityManager {
    private static volatile ForegroundActivityManager instance;
    /**
     * Weak so that holding the reference never keeps a finished activity alive.
     */
    private WeakReference<Activity> currentActivityWeakRef;
    private boolean mIsActive;

    public static ForegroundActivityManager Instance() {
        if (instance == null) {
            synchronized (ForegroundActivityManager.class) {
                if(instance == null)
                    instance = new ForegroundActivityManager();
            }
        }
        return instance;
    }

    /**
     * Null when nothing has been recorded yet or the activity has since been garbage-collected.
     */
    public Activity getCurrentActivity() {
        return currentActivityWeakRef != null ? currentActivityWeakRef.get() : null;
    }

    public void setCurrentActivity(Activity currentActivity) {
        this.currentActivityWeakRef = new WeakReference<>(currentActivity);
    }

    public boolean isActive() {
        return mIsActive;
    }

    public void setActive(boolean mIsActive) {
        this.mIsActive = mIsActive;
    }

}
