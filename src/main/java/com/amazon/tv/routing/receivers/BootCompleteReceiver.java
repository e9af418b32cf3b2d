/*
 * On boot, either starts DataService with the REBOOT trigger right away or, when no connected
 * network is reported, asks the platform to broadcast NETWORK_CONNECTED_ACTION once an
 * internet-capable network appears. In that case it only creates the RoutingController for now.
 * Intents with any other action are logged and ignored.
 */
package com.amazon.tv.routing.receivers;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.util.Log;

import com.amazon.tv.location.LogUtils;
import com.amazon.tv.routing.metrics.RequestTracker;
import com.amazon.tv.routing.model.RequestTrigger;
import com.amazon.tv.routing.refresher.DataService;
import com.amazon.tv.routing.refresher.RoutingController;

public class BootCompleteReceiver extends BroadcastReceiver {
    private static final String logTag = LogUtils.truncateTag("RoutingBootCompleteReceiver");

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i(logTag, "Received a Boot Complete event.");
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            final ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // If the connectivity service is unavailable, the network check is skipped and the
            // fetch is started as though a network were present.
            if (manager != null) {
                final NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
                if (activeNetwork == null || !activeNetwork.isConnected()) {
                    Log.i(logTag, "There is no network connection.");
                    // there is no network, request a broadcast once the network connection is available so the routing info gets fetched then
                    NetworkRequest.Builder builder = new NetworkRequest.Builder();
                    NetworkRequest networkRequest = builder.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET).build();
                    Intent networkIntent = new Intent("com.amazon.tv.routing.NETWORK_CONNECTED_ACTION");
                    // Request code 0 with FLAG_CANCEL_CURRENT replaces any earlier pending intent
                    // for the same action. This intent carries no retry count, so the network path
                    // starts counting retries from 0.
                    PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, networkIntent, PendingIntent.FLAG_CANCEL_CURRENT);
                    manager.requestNetwork(networkRequest, pendingIntent);
                    Log.i(logTag, "there is no network, but init routing controller to set default exp");
                    // Called only for its side effect of building the singleton; the return value
                    // is not kept.
                    RoutingController.getInstance(context);
                    // Returning skips the DataService start below and leaves the fetch to the
                    // network broadcast.
                    return;
                }
            }
            Log.i(logTag, "There is network connection.");
            Intent serviceIntent = new Intent(context, DataService.class);
            serviceIntent.putExtra("com.amazon.tv.routing.refresher.REQUEST_TRIGGER", RequestTrigger.REBOOT.toString());
            serviceIntent.putExtra("fetchAppStartUpConfig", true);
            serviceIntent.putExtra("TIME_TRACKING_ID_KEY", RequestTracker.getInstance().startRequest());
            context.startService(serviceIntent);
        }
    }
}
