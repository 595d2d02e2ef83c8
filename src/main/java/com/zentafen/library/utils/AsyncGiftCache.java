/*
 * Fetches a gift animation in the background unless it is already cached. It writes to a ".part"
 * file and renames it into place, so a half-written download is never taken for a cached file. The
 * result goes to the listener when one was given; otherwise a downloaded file is played for the
 * gift.
 */
package com.zentafen.library.utils;

import android.os.AsyncTask;

import com.zentafen.library.application.App;
import com.zentafen.library.entity.GiftInfo;
import com.zentafen.library.network.RequestManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads a gift's animation to cacheDir/svga/<md5 of the URL><extension>; then plays the gift,
 * or hands the file (null on failure) to the listener.
 */
public class AsyncGiftCache extends AsyncTask<String, Void, File> {

    public interface OnGiftCacheListener {
        void onPostExecute(File file);
    }

    private GiftInfo giftInfo;
    private OnGiftCacheListener listener;

    public AsyncGiftCache(GiftInfo giftInfo) {
        this.giftInfo = giftInfo;
    }

    public AsyncGiftCache(OnGiftCacheListener listener) {
        this.listener = listener;
    }

    /**
     * Where the animation of that URL is cached.
     */
    public static File getCacheFile(String url) {
        File dir = new File(App.mContext.getCacheDir(), "svga");
        // The name is the URL's MD5 plus everything from its last dot, so the same URL always maps
        // to the same file and keeps its extension.
        return new File(dir, Tools.md5(url) + url.substring(url.lastIndexOf(".")));
    }

    @Override
    protected File doInBackground(String... urls) {
        File file = getCacheFile(urls[0]);
        // A cached file is returned without any network call.
        if (file.exists()) {
            return file;
        }
        file.getParentFile().mkdirs();
        File part = new File(file.getPath() + ".part");
        try (Response response = RequestManager.getClient().newCall(new Request.Builder().url(urls[0]).build()).execute()) {
            if (!response.isSuccessful()) {
                return null;
            }
            try (OutputStream out = new FileOutputStream(part)) {
                out.write(response.body().bytes());
            }
            // Null when the rename fails, so callers are only ever given the final file name.
            return part.renameTo(file) ? file : null;
        } catch (Exception e) {
            UIHelper.log("gift download failed: " + e.getMessage());
            return null;
        }
    }

    @Override
    protected void onPostExecute(File file) {
        // With a listener the result goes there even when it is null; playing happens only without
        // a listener and with an existing file.
        if (listener != null) {
            listener.onPostExecute(file);
        } else if (giftInfo != null && file != null && file.exists()) {
            GiftPlayUtils.giftPlay(file, giftInfo);
        }
    }
}
