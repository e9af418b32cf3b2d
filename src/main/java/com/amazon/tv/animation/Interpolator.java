package com.amazon.tv.animation;

/**
 * This provides the interface for the class to interpret the given progress value as well as
 * allow for extended functionality through specific Interpolator instances.
 */
public interface Interpolator {
    /**
     * @param progress elapsed progress in seconds
     *
     * @return the interpolated value
     */
    float interpolate(double progress);
}
