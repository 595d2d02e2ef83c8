/*
 * Measures an image view square by giving its height the same constraint as its width.
 */
package com.zentafen.library.view;

import android.content.Context;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image as tall as it is wide.
 */
public class ConstrainImageView extends AppCompatImageView {

    public ConstrainImageView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // For example, an exact 300px width spec yields a 300px height as well.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
