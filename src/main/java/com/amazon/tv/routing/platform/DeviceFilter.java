package com.amazon.tv.routing.platform;

/**
 * Lets callers supply the model check instead of reading Build directly.
 */
public interface DeviceFilter {
    // returns true if running on AFTT device
    boolean isAftt();
}
