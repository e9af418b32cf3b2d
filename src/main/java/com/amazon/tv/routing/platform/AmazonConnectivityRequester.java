/*
 * Requests current connectivity from AmazonNetworkMonitor, which reports back through the given
 * PendingIntent; null and 5000L are passed as its remaining arguments.
 */
package com.amazon.tv.routing.platform;

import android.app.PendingIntent;
import android.content.Context;

import com.amazon.android.service.networkmonitor.AmazonNetworkMonitor;

public final class AmazonConnectivityRequester implements ConnectivityRequester {
    @Override
    public final void requestConnectivity(Context context, PendingIntent pendingIntent) {
        AmazonNetworkMonitor.getCurrentConnectivity(context, pendingIntent, null, 5000L);
    }
}
