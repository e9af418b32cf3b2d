/*
 * Returns a timestamp in System.nanoTime units, preferring the Choreographer's last frame time
 * when it is recent. The first call caches the calling thread's Choreographer in a static field.
 * Through reflection it also caches the private last-frame field, but only when the USE_FRAME_TIME
 * flag is set; later calls reuse both.
 */
package com.amazon.tv.location;

import android.view.Choreographer;

import java.lang.reflect.Field;

public final class FrameTimer {
    private static Choreographer choreographer = null;
    private static Field lastFrameTimeField = null;

    public static long getFrameTimeNanos() {
        long nanoTime = System.nanoTime();
        if (FrameTimer.choreographer == null) {
            FrameTimer.choreographer = Choreographer.getInstance();
            try {
                // If either private field is missing or inaccessible, the stack trace is printed
                // and lastFrameTimeField stays null. The lookup is never retried, because
                // choreographer is already set, so every later call returns System.nanoTime.
                Field declaredField = FrameTimer.choreographer.getClass().getDeclaredField("USE_FRAME_TIME");
                declaredField.setAccessible(true);
                if (declaredField.getBoolean(FrameTimer.choreographer)) {
                    FrameTimer.lastFrameTimeField = FrameTimer.choreographer.getClass().
                            getDeclaredField("mLastFrameTimeNanos");
                    FrameTimer.lastFrameTimeField.setAccessible(true);
                }
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        if (FrameTimer.lastFrameTimeField != null) {
            try {
                long lastFrameTimeNanos = FrameTimer.lastFrameTimeField.getLong(choreographer);
                if (lastFrameTimeNanos > 0) {
                    // Only use a frame time that is at most 33.3 ms old.
                    if (nanoTime - lastFrameTimeNanos <= 33333333L) {
                        return lastFrameTimeNanos;
                    }
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return nanoTime;
    }
}
