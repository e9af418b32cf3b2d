/*
 * Starts DataService on every broadcast it receives, with no check of the action. Each request is
 * tagged SYNC_AMAZON_CONTENT, also asks for the start-up config, and carries a fresh tracking id
 * so the service can report how long the fetch took.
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

public class AccountSyncReceiver extends BroadcastReceiver {
    private static final String logTag = DeviceInfo.truncateTag("RoutingAccountSyncReceiver");

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i(logTag, "Received an Account Sync event.");
        Intent serviceIntent = new Intent(context, DataService.class);
        serviceIntent.putExtra("com.amazon.tv.routing.refresher.REQUEST_TRIGGER", RequestTrigger.SYNC_AMAZON_CONTENT.toString());
        // set the flag to fetch the App Start-up Config when the Amazon Content is synced
        serviceIntent.putExtra("fetchAppStartUpConfig", true);
        // The id is a UUID; DataService reads it back with getSerializable and makes a new one if
        // it is missing.
        serviceIntent.putExtra("TIME_TRACKING_ID_KEY", RequestTracker.getInstance().startRequest());
        context.startService(serviceIntent);
    }
}
