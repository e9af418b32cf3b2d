/*
 * Starts DataService with the LOCALE_CHANGE trigger and a fresh tracking id on each broadcast it
 * gets.
 */
package com.amazon.tv.routing.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.amazon.tv.device2.DeviceInfo;
import com.amazon.tv.routing.metrics.RequestTracker;
import com.amazon.tv.routing.model.RequestTrigger;
import com.amazon.tv.routing.refresher.DataService;

public class LocaleChangedReceiver extends BroadcastReceiver {
    private static final String logTag = DeviceInfo.truncateTag("RoutingLocaleChangedReceiver");

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i(logTag, "Received a Locale Change event.");
        Intent serviceIntent = new Intent(context, DataService.class);
        serviceIntent.putExtra("com.amazon.tv.routing.refresher.REQUEST_TRIGGER", RequestTrigger.LOCALE_CHANGE.toString());
        // Unlike the account, boot, sync and network receivers, this one asks for routing info
        // only. With false, DataService skips the start-up config call and counts a single pending
        // fetch.
        serviceIntent.putExtra("fetchAppStartUpConfig", false);
        serviceIntent.putExtra("TIME_TRACKING_ID_KEY", RequestTracker.getInstance().startRequest());
        context.startService(serviceIntent);
    }
}
