package com.amazon.tv.routing.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.amazon.tv.device2.DeviceInfo;
import com.amazon.tv.karma.Contract;
import com.amazon.tv.karma.RoutingInfoManager;
import com.amazon.tv.routing.metrics.RequestTracker;
import com.amazon.tv.routing.model.RequestTrigger;
import com.amazon.tv.routing.refresher.DataService;
import com.amazon.tv.routing.refresher.GlobalSettings;

import java.util.concurrent.TimeUnit;

/* Receives an alarm when the Routing Info is expired, and initiates a Routing Info fetch if required */
public class RoutingInfoExpiredReceiver extends BroadcastReceiver {
    private static final String logTag = DeviceInfo.truncateTag("RoutingInfoExpiredReceiver");
    // use a constant delay of 60 seconds to set the Expiration key
    static final long expiryDelayMillis = TimeUnit.MINUTES.toMillis(1);

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i(logTag, "Received a Routing Info Expired event");
        // only fetch the Routing Info when it has expired
        if (RoutingInfoManager.getInstance(context).isTtlExpired()) {
            GlobalSettings settings = new GlobalSettings(context);
            // For example, at 1,000,000 ms the expiration becomes 1,060,000 ms.
            long expirationTime = System.currentTimeMillis() + expiryDelayMillis;
            settings.putLong(Contract.EXPIRATION_KEY, expirationTime);
            // No fetchAppStartUpConfig extra is set, so DataService reads false and fetches only
            // the Routing Info.
            Intent serviceIntent = new Intent(context, DataService.class);
            serviceIntent.putExtra("com.amazon.tv.routing.refresher.REQUEST_TRIGGER", RequestTrigger.TTL_EXPIRED.toString());
            serviceIntent.putExtra("TIME_TRACKING_ID_KEY", RequestTracker.getInstance().startRequest());
            context.startService(serviceIntent);
        }
    }
}
