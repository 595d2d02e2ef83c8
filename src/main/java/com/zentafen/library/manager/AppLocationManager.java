/*
 * Refreshes the signed-in user's coordinates from the newest fix that any enabled provider already
 * holds. No new fix is requested, so nothing changes until some provider has one.
 */
package com.zentafen.library.manager;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.zentafen.library.application.App;
import com.zentafen.library.entity.LocationInfo;
import com.zentafen.library.utils.UIHelper;

/**
 * Hands the device's last known location to the signed-in user.
 */
public class AppLocationManager {
    /**
     * Volatile so that the double-checked locking in Instance never hands a half-built object to
     * another thread.
     */
    private static volatile AppLocationManager instance;

    public static AppLocationManager Instance() {
        if (instance == null) {
            synchronized (AppLocationManager.class) {
                if (instance == null)
                    instance = new AppLocationManager();
            }
        }
        return instance;
    }

    /**
     * With the location permission and a known location, the user's coordinates are updated; the
     * region names stay as the user gave them.
     */
    @SuppressLint("MissingPermission")
    public void startLocation() {
        String[] perms = {Manifest.permission.ACCESS_FINE_LOCATION};
        if (!UIHelper.isHasPermission(App.mContext, perms) || AppUserManager.Instance().getBaseUserInfo() == null) {
            return;
        }
        LocationManager manager = (LocationManager) App.mContext.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        // getProviders(true) lists only enabled providers. The loop keeps the fix with the largest
        // time; for example, a gps fix at 1000 and a network fix at 2000 leave the network one.
        for (String provider : manager.getProviders(true)) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        // When no provider had a cached fix, the stored user stays unchanged.
        if (best != null) {
            LocationInfo info = AppUserManager.Instance().getBaseUserInfo();
            LocationInfo current = new LocationInfo(info.getCountryName(), info.getStateName(), info.getCityName(),
                    best.getLatitude(), best.getLongitude());
            AppUserManager.Instance().refreshLocationInfo(current);
        }
    }
}
