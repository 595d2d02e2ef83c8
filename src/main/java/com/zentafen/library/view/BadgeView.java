/*
 * Draws a small red pill with white centered text in a corner of another view, and starts hidden.
 * setTargetView moves the target into a new FrameLayout and adds the badge after it. setTextValue
 * then sets the text and shows the badge unless the value is null, empty or "0"; after
 * setShowNum(false) the badge still shows, but with no text.
 */
package com.zentafen.library.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A count shown on a corner of a target view; hidden while the count is empty or 0.
 */
public class BadgeView extends AppCompatTextView {
    /**
     * When false, setTextValue still decides visibility but clears the text.
     */
    private boolean showNum = true;

    public BadgeView(Context context) {
        super(context);
        setTextColor(Color.WHITE);
        setTextSize(10);
        setGravity(Gravity.CENTER);
        int padding = (int) (3 * getResources().getDisplayMetrics().density);
        setPadding(padding * 2, 0, padding * 2, 0);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.RED);
        background.setCornerRadius(100);
        setBackground(background);
        // These params are kept when setTargetView adds the badge without params, and the cast in
        // setBadgeGravity relies on them being FrameLayout params.
        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        setVisibility(GONE);
    }

    public void setBadgeGravity(int gravity) {
        ((FrameLayout.LayoutParams) getLayoutParams()).gravity = gravity;
    }

    public void setShowNum(boolean showNum) {
        this.showNum = showNum;
    }

    /**
     * Puts the badge over the target, wrapping the target in a frame in its place.
     */
    public void setTargetView(View target) {
        ViewGroup parent = (ViewGroup) target.getParent();
        int index = parent.indexOfChild(target);
        ViewGroup.LayoutParams params = target.getLayoutParams();
        // The target must leave its parent before the frame can take it, because a view has only
        // one parent at a time.
        parent.removeView(target);
        FrameLayout frame = new FrameLayout(getContext());
        frame.setId(View.generateViewId());
        // The frame takes the target's old index and layout params, so the surrounding layout sees
        // no change.
        parent.addView(frame, index, params);
        frame.addView(target, new FrameLayout.LayoutParams(params.width, params.height));
        // Added last, so it is drawn above the target.
        frame.addView(this);
    }

    public void setTextValue(String value) {
        boolean empty = value == null || value.isEmpty() || "0".equals(value);
        setText(showNum ? value : "");
        setVisibility(empty ? GONE : VISIBLE);
    }
}
