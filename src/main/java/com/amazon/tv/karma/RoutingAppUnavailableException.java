/*
 * Checked exception thrown by getAlexaExperience when the routing app is missing or disabled.
 */
package com.amazon.tv.karma;

import com.amazon.fireos.sdk.annotations.FireOsSdk;

public final class RoutingAppUnavailableException extends Exception {
    @FireOsSdk
    public RoutingAppUnavailableException(String message) {
        super(message);
    }
}
