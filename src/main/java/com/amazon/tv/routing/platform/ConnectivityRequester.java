package com.amazon.tv.routing.platform;

import android.app.PendingIntent;
import android.content.Context;

/**
 * One implementation asks a network monitor; the other registers a lasting validated-network
 * callback.
 */
public interface ConnectivityRequester {
    /**
     * Requests the current connectivity
     * @param context
     *     Context to associate with the request
     * @param pendingIntent
     *     Intent that will be called when the request is fulfilled
     */
    void requestConnectivity(Context context, PendingIntent pendingIntent);
}
