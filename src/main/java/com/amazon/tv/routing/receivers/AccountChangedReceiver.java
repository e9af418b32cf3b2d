/*
 * Turns a finished account deregistration broadcast into a routing refresh. When the action
 * matches and the success extra is true or absent, it starts DataService with the ACCOUNT_CHANGE
 * trigger, asks for the start-up config as well, and attaches a tracking id from RequestTracker so
 * the service can time the request.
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

/* Receives an intent when the Account De-registration process is complete, and initiates a Routing Info fetch */
public class AccountChangedReceiver extends BroadcastReceiver {
    private static final String logTag = DeviceInfo.truncateTag("RoutingAccountChangedReceiver");

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean deregistrationSuccessful = false;
        if ("amazon.tv.oobe.extras.deregistrationFinished".equals(intent.getAction())) {
            // A missing success extra counts as success, so only an explicit false skips the
            // refresh.
            deregistrationSuccessful = intent.getBooleanExtra("amazon.tv.oobe.extras.deregistrationSuccess", true);
        }
        if (deregistrationSuccessful) {
            Log.i(logTag, "Received a De-registration Finished event");
            Intent serviceIntent = new Intent(context, DataService.class);
            serviceIntent.putExtra("com.amazon.tv.routing.refresher.REQUEST_TRIGGER", RequestTrigger.ACCOUNT_CHANGE.toString());
            serviceIntent.putExtra("fetchAppStartUpConfig", true);
            // startRequest returns the UUID that DataService's FetchTracker later uses to look up
            // when this request started.
            serviceIntent.putExtra("TIME_TRACKING_ID_KEY", RequestTracker.getInstance().startRequest());
            context.startService(serviceIntent);
        } else {
            Log.w(logTag, "Received an unknown intent and cannot handle it");
        }
    }
}
