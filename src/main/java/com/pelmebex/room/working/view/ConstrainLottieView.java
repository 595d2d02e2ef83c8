/*
 * A Lottie animation view that always measures itself as a square whose side is the width it is
 * offered.
 */
package com.pelmebex.room.working.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;

@SuppressLint("AppCompatCustomView")
public class ConstrainLottieView extends LottieAnimationView {

    public ConstrainLottieView(Context context) {
        super(context);
    }

    public ConstrainLottieView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ConstrainLottieView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize yields the spec size for AT_MOST and EXACTLY and 0 for UNSPECIFIED. Only
        // the width is used below.
        int w = getDefaultSize(0, widthMeasureSpec);
        int h = getDefaultSize(0, heightMeasureSpec);
        super.setMeasuredDimension(w, h);
        int r = super.getMeasuredWidth();
        int rSpec = MeasureSpec.makeMeasureSpec(r, MeasureSpec.EXACTLY);
        // Both specs become EXACTLY at the width, so a width of AT_MOST 300 with a height of 500
        // gives a 300×300 view. An UNSPECIFIED width gives 0×0.
        super.onMeasure(rSpec, rSpec);
    }
}
