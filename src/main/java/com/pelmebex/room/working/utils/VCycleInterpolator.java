/*
 * Makes a shake that moves to one side only by mirroring the negative half-waves of
 * CycleInterpolator.
 */
package com.pelmebex.room.working.utils;

import android.view.animation.CycleInterpolator;

/**
 *  震动动画
 */
public class VCycleInterpolator extends CycleInterpolator {
    public VCycleInterpolator(float cycles) {
        super(cycles);
    }

    @Override
    public float getInterpolation(float input) {
        // The parent returns sin(2π·cycles·input) in -1..1, and abs maps it to 0..1. For example,
        // cycles 1 and input 0.75 give -1, which is returned as 1.
        return Math.abs(super.getInterpolation(input));
    }
}
