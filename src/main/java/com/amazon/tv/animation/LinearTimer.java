package com.amazon.tv.animation;

/**
 * This defines a specific way to provide a linear interpolator to the basic AnimationTimer which controls
 * the animation.
 *
 */
public final  class LinearTimer extends AnimationTimer {

    private LinearTimer(Interpolator i, float durSec) {
        super(i, durSec);
    }

    /**
     * Simple linear animator probably fine to let this allocate the interpolator.
     */
    public static LinearTimer createLinear(float durSec, float scale, float offset){
        Interpolator i = new LinearInterpolator(scale, offset);
        return new LinearTimer(i,durSec);
    }
}
