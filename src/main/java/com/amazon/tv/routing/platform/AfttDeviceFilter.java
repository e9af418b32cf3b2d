/*
 * Reports whether the device's Build.MODEL is exactly AFTT.
 */
package com.amazon.tv.routing.platform;

import amazon.os.Build;

public final class AfttDeviceFilter implements DeviceFilter {
    @Override
    public final boolean isAftt() {
        return "AFTT".equals(Build.MODEL);
    }
}
