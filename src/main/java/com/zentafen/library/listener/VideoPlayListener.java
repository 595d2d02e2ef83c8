package com.zentafen.library.listener;

import android.media.MediaPlayer;
import android.view.View;

import com.zentafen.library.view.VideoPlayerFrame;

/**
 * The player's events for a frame: once prepared the video plays (muted, looped when the frame
 * asks); an error hides the frame.
 */
public class VideoPlayListener implements MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener {
    private final VideoPlayerFrame playerFrame;

    public VideoPlayListener(VideoPlayerFrame playerFrame) {
        this.playerFrame = playerFrame;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.setLooping(playerFrame.isLoop());
        mp.setVolume(0f, 0f);
        mp.start();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        playerFrame.setVisibility(View.GONE);
        return true;
    }
}
