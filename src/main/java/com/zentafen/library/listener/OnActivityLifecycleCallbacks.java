/*
 * Feeds the shared ForegroundActivityManager from Android's activity lifecycle. Creation and
 * resume record the activity as current, resume marks the app active and pause marks it inactive.
 * Started and stopped are left abstract for subclasses.
 */
package com.zentafen.library.listener;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zentafen.library.manager.ForegroundActivityManager;

public abstract class OnActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        ForegroundActivityManager.Instance().setCurrentActivity(activity);
    }

    @Override
    public abstract void onActivityStarted(@NonNull Activity activity);

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        // Setting the activity here as well as on creation makes an activity that comes back to
        // the front after another one current again.
        ForegroundActivityManager.Instance().setCurrentActivity(activity);
        ForegroundActivityManager.Instance().setActive(true);
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
        ForegroundActivityManager.Instance().setActive(false);
    }

    @Override
    public abstract void onActivityStopped(@NonNull Activity activity);

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

    }

    /**
     * Nothing is cleared on destroy; the manager holds only a weak reference, so a destroyed
     * activity can still be collected.
     */
    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {

    }

}
