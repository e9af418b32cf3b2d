/*
 * Gives the Clock interface the Android device clocks in milliseconds: elapsed real time keeps
 * counting through deep sleep, uptime does not.
 */
package com.amazon.tv.routing.platform;

/**
 * The device clocks of android.os.SystemClock, in milliseconds.
 */
public final class SystemClock implements Clock {
    @Override
    public final long elapsedRealtime() {
        return android.os.SystemClock.elapsedRealtime();
    }

    @Override
    public final long uptime() {
        return android.os.SystemClock.uptimeMillis();
    }
}
