package com.zentafen.library.entity;

import android.os.Parcel;

/**
 * The app's configuration for the signed-in user; each app adds its own switches.
 */
public class AppConfigInfo extends BaseInfo {

    public AppConfigInfo() {
    }

    protected AppConfigInfo(Parcel in) {
        super(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }
}
