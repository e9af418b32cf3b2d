/*
 * Reacts to a connectivity broadcast by starting DataService with a NETWORK_CONNECTED trigger. It
 * also asks for the App Start-up Config, passes on the network retry count carried by the incoming
 * broadcast and adds a fresh tracking id from RequestTracker.
 */
package com.amazon.tv.routing.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.amazon.tv.location.LogUtils;
import com.amazon.tv.routing.metrics.RequestTracker;
import com.amazon.tv.routing.model.RequestTrigger;
import com.amazon.tv.routing.refresher.DataService;

/* Listens for the network connectivity and initiates a Routing Info fetch */
public class NetworkConnectionReceiver extends BroadcastReceiver {
    private static final String logTag = LogUtils.truncateTag("NetworkConnectionReceiver");
    private final RequestTracker requestTracker;

    public NetworkConnectionReceiver() {
        this(RequestTracker.getInstance());
    }

    /**
     * Takes the tracker directly instead of the shared RequestTracker instance that the
     * no-argument constructor uses.
     */
    NetworkConnectionReceiver(RequestTracker requestTracker) {
        this.requestTracker = requestTracker;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i(logTag, "Received a network connection event.");
        Intent serviceIntent = new Intent(context, DataService.class);
        serviceIntent.putExtra("com.amazon.tv.routing.refresher.REQUEST_TRIGGER", RequestTrigger.NETWORK_CONNECTED.toString());
        serviceIntent.putExtra("fetchAppStartUpConfig", true);
        // A first connection event has no count and yields 0; DataService reads this value back to
        // decide whether it may schedule another network retry.
        serviceIntent.putExtra("NETWORK_RETRY_COUNT_KEY", intent.getIntExtra("NETWORK_RETRY_COUNT_KEY", 0));
        // Starting the timer here means the measured delay runs from this event until
        // DataService's FetchTracker finishes.
        serviceIntent.putExtra("TIME_TRACKING_ID_KEY", requestTracker.startRequest());
        context.startService(serviceIntent);
    }
}
