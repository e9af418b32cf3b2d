/*
 * Stand-in for the device's network monitor service: sends the PendingIntent when the active
 * network is connected.
 */
package com.amazon.android.service.networkmonitor;

import android.app.PendingIntent;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.util.Log;

public final class AmazonNetworkMonitor {
    private static final String TAG = "AmazonNetworkMonitor";

    private AmazonNetworkMonitor() {
    }

    public static void getCurrentConnectivity(Context context, PendingIntent pendingIntent, Handler handler, long timeoutMillis) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
        if (network != null && network.isConnected()) {
            try {
                pendingIntent.send();
            } catch (PendingIntent.CanceledException e) {
                Log.e(TAG, "Connectivity intent was cancelled", e);
            }
        }
    }
}
