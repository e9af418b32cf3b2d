package com.amazon.tv.animation;

/**
 * The linear interpolator is a basic interpolator that maps the progress supplied by
 * the Animation Timer linearly. This could be used for zooming or panning values.
 *
 * @see LinearTimer
 */
public final class LinearInterpolator implements Interpolator {
    private  final float scale;
    private  final float offset;

    /**
     * Creates an interpolator returning {@code scale * progress + offset}.
     */
    public LinearInterpolator(float scale, float offset) {
        this.scale = scale;
        this.offset = offset;
    }

    @Override
    public final float interpolate(double progress) {
        // progress is elapsed seconds; scale 0.5 and offset 1 at 2 s give 2.0, narrowed to float.
        return (float) (scale * progress + offset);
    }
}
