/*
 * Plays a video path through a VideoView that fills the frame. onPause saves the position and
 * onResume seeks back to it; the loop flag is only stored and returned by isLoop.
 */
package com.zentafen.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.zentafen.library.listener.VideoPlayListener;

/**
 * Plays a local video file, muted and looped or once, over the whole frame.
 */
public class VideoPlayerFrame extends FrameLayout {
    private final VideoView videoView;
    private boolean loop;
    /**
     * Playback position in milliseconds, 0 until the first onPause.
     */
    private int position;

    public VideoPlayerFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    /**
     * The listener receives both the prepared and the error callbacks, so its type must implement
     * both.
     */
    public void initAliVcMediaPlayer(VideoPlayListener listener, boolean loop) {
        this.loop = loop;
        videoView.setOnPreparedListener(listener);
        videoView.setOnErrorListener(listener);
    }

    public boolean isLoop() {
        return loop;
    }

    public void setVideoPath(String path) {
        videoView.setVideoPath(path);
        videoView.start();
    }

    public void onPause() {
        position = videoView.getCurrentPosition();
        videoView.pause();
    }

    public void onResume() {
        // Resumes from the saved spot, or from the start if onPause never ran.
        videoView.seekTo(position);
        videoView.start();
    }

    public void releaseVodPlayer() {
        videoView.stopPlayback();
    }
}
