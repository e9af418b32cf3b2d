package com.amazon.tv.animation;

import com.amazon.tv.location.FrameTimer;

import java.util.concurrent.TimeUnit;

/**
 * An AnimationTimer takes a duration and provides progress toward that duration. Progress is
 * passed through an Interpolator.
 * <p/>
 * AnimationTimer also provides a way to control whether the real frame timer or the simulated
 * (frame-driven) time is used.
 * <p/>
 * Subclasses provide static factories in which parameters can be passed in
 * for creating the specific animation.
 */

public abstract class AnimationTimer {
    private static final long ONE_SECOND_NANOS = TimeUnit.SECONDS.toNanos(1);
    /**
     * 0.1 s, i.e. 100,000,000 ns; the most progress a single advance can add.
     */
    public static final long MAX_DELTA_NANOS = Math.round(0.1 * ONE_SECOND_NANOS);
    /**
     * One 60 Hz frame: round(1e9 / 60) = 16,666,667 ns.
     */
    public static final long FRAME_NANOS = Math.round(ONE_SECOND_NANOS / 60.0);
    public static boolean SIMULATED_ONLY = false;
    private static Placeholder placeholder = null;
    public long simulatedNanos = 0;

    protected Interpolator interpolator;
    protected long durationNanos;
    private long progressNanos = 0;
    private long lastTime = 0;
    protected boolean simulated;

    public AnimationTimer(Interpolator i, float durSec) {
        interpolator = i;

        /*This can be static but is here not to give the illusion of some global duration
         * we might want to track. Each timer handles it's own.*/
        durationNanos = (long) (ONE_SECOND_NANOS * durSec);
        progressNanos = 0;
        /* Run the AnimationTimer in frame-driven (simulated) mode. */
        simulatedNanos = 0;
        simulated = true;
        lastTime = currentTime();
    }

    public static void init(){ };

    /**
     * Reads the simulated clock unless both this timer and the global flag allow the frame timer.
     */
    private   long currentTime() { return ((!simulated && !SIMULATED_ONLY) ? FrameTimer.getFrameTimeNanos() : simulatedNanos); }

    public final void reset() {
        progressNanos = 0;
        simulatedNanos = 0;
        lastTime = currentTime();
    }

    public final boolean isComplete() {
        // A negative duration never completes.
        return (durationNanos >= 0 && progressNanos >= durationNanos);
    }

    public final float advance() {
        // The simulated clock moves one frame per call, so 30 calls reach 0.5 s.
        simulatedNanos += FRAME_NANOS;
        long deltaNs = currentTime() - lastTime;
        lastTime += deltaNs;
        progressNanos += Math.min(deltaNs, MAX_DELTA_NANOS);
        // Progress never exceeds the duration; e.g. durSec 0.5 stops at 500,000,000 ns.
        progressNanos = Math.min(progressNanos, durationNanos);
        // Passed in seconds, not as a fraction of the duration.
        double progress = (double) progressNanos / ONE_SECOND_NANOS;
        return interpolator.interpolate(progress);
    }

    private static final class Placeholder {}
}
