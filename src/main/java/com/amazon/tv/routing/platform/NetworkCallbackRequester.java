/*
 * Requests connectivity through the platform ConnectivityManager: it asks for networks with the
 * validated capability and registers the caller's PendingIntent for them. The manager is looked up
 * once in the constructor, and the context passed to requestConnectivity is not used.
 */
package com.amazon.tv.routing.platform;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;

import com.amazon.tv.location.LogUtils;

public class NetworkCallbackRequester implements ConnectivityRequester {
    private static final String tag = LogUtils.truncateTag(NetworkCallbackRequester.class.getSimpleName());

    private ConnectivityManager connectivityManager;

    public NetworkCallbackRequester(Context context) {
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * NewApi lint is suppressed because registerNetworkCallback with a PendingIntent requires API
     * level 23.
     */
    @SuppressLint("NewApi")
    @Override
    public final void requestConnectivity(Context context, PendingIntent pendingIntent) {
        NetworkRequest networkRequest = new NetworkRequest.Builder().addCapability(
                NetworkCapabilities.NET_CAPABILITY_VALIDATED).build();
        // The intent is sent for matching networks until the registration is removed with
        // unregisterNetworkCallback.
        connectivityManager.registerNetworkCallback(networkRequest, pendingIntent);
    }
}
