/*
 * Overlays a centered spinner or a failure message, and setLoadingType picks which one is visible.
 * In the Failed state a tap anywhere on the view calls the failure listener.
 */
package com.zentafen.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentafen.library.R;

/**
 * Covers a screen while its data loads: a spinner while Loading, nothing once Complete, and a
 * message that retries on a tap when Failed.
 */
public class EmptyRelativeView extends RelativeLayout {

    public enum RefreshEnum {
        Loading, Complete, Failed
    }

    public interface FailedListener {
        void failedClick();
    }

    private final ProgressBar progressBar;
    private final TextView messageTv;
    private FailedListener failedListener;
    private RefreshEnum type = RefreshEnum.Loading;

    public EmptyRelativeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Being clickable, the overlay takes touches so they do not reach the views beneath it.
        setClickable(true);
        progressBar = new ProgressBar(context);
        messageTv = new TextView(context);
        messageTv.setGravity(Gravity.CENTER);
        messageTv.setText(R.string.lab_load_failed);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_IN_PARENT);
        addView(progressBar, params);
        // Copies the rules, so the message is centered too but owns its own params object.
        addView(messageTv, new LayoutParams(params));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps while Loading are ignored, and so are taps when no listener is set.
                if (type == RefreshEnum.Failed && failedListener != null) {
                    failedListener.failedClick();
                }
            }
        });
        // Starts with the spinner shown and the message hidden.
        setLoadingType(RefreshEnum.Loading);
    }

    public void setFailedListener(FailedListener failedListener) {
        this.failedListener = failedListener;
    }

    public void setLoadingType(RefreshEnum type) {
        this.type = type;
        // Complete hides the whole overlay, so the content beneath shows and gets touches again.
        setVisibility(type == RefreshEnum.Complete ? GONE : VISIBLE);
        progressBar.setVisibility(type == RefreshEnum.Loading ? VISIBLE : GONE);
        messageTv.setVisibility(type == RefreshEnum.Failed ? VISIBLE : GONE);
    }
}
