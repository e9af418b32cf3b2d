/*
 * Supplies elapsed real time and uptime readings, letting code take time from an interface rather
 * than from static system calls.
 */
package com.amazon.tv.routing.platform;

public interface Clock {
    long elapsedRealtime();

    long uptime();
}
