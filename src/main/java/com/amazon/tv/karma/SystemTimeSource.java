/*
 * Supplies System.currentTimeMillis as the clock for RoutingInfoManager's TTL expiry check.
 */
package com.amazon.tv.karma;

final class SystemTimeSource implements TimeSource {

    @Override
    public final long now() {
        return System.currentTimeMillis();
    }
}
