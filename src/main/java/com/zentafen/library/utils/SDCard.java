package com.zentafen.library.utils;

import com.zentafen.library.application.App;

import java.io.File;

/**
 * The app's folders on the device's storage.
 */
public class SDCard {

    /**
     * The app's own folder of that kind (a DIRECTORY_* name), created when missing.
     */
    public static String getFilePath(String environmentDir) {
        File dir = App.mContext.getExternalFilesDir(environmentDir);
        if (dir == null) {
            dir = new File(App.mContext.getFilesDir(), environmentDir);
        }
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    public static String getCachePath() {
        File dir = App.mContext.getExternalCacheDir();
        if (dir == null) {
            dir = App.mContext.getCacheDir();
        }
        return dir.getAbsolutePath();
    }

    /**
     * A new image file name each call.
     */
    public static String getImageName() {
        return "IMG_" + System.currentTimeMillis() + "_" + System.nanoTime() % 1000000 + ".jpg";
    }
}
