/*
 * Debug entry point that reads query parameters from the launching intent's data URI and acts on
 * each one independently. An experience or mbCacheBuster value is handed to the shared
 * RoutingController as mocked routing info, and a refreshRoutingInfo parameter starts DataService
 * for a debug-triggered routing refresh. The activity closes itself on every path.
 */
package com.amazon.tv.routing.debug;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.amazon.tv.karma.Contract;
import com.amazon.tv.device2.DeviceInfo;
import com.amazon.tv.routing.model.RequestTrigger;
import com.amazon.tv.routing.refresher.DataService;
import com.amazon.tv.routing.refresher.RoutingController;
import com.amazon.tv.routing.metrics.RequestTracker;

public class DebugActivityDataHandler extends Activity {

    private static final String TAG = DeviceInfo.truncateTag(DebugActivityDataHandler.class.getSimpleName());
    RoutingController refresher;

    private final String experienceParam = "experience";
    private final String cacheBusterParam = "mbCacheBuster";
    private final String refreshRoutingParam = "refreshRoutingInfo";

    public DebugActivityDataHandler() {
    }


    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Log.i(TAG, "onCreate");
        Uri intentData = getIntent().getData();
        // Without a data URI there are no parameters to read, so the activity closes before it
        // gets the RoutingController.
        if (intentData == null) {
            Log.wtf(TAG, "onCreate: Got intentData as null");
            finish();
            return;
        }

        refresher = RoutingController.getInstance(getApplicationContext());

        // Each parameter is checked on its own, so one URI such as ?experience=X&mbCacheBuster=Y
        // applies both mocks. A parameter that is missing yields null and is skipped.
        String experience = intentData.getQueryParameter(experienceParam);
        if (experience != null) {
            Log.i(TAG, "Received Mock Experience Value");
            refresher.mockRoutingInfo(Contract.Attribute.EXPERIENCE, experience);
        }
        String mbCacheBuster = intentData.getQueryParameter(cacheBusterParam);
        if (mbCacheBuster != null) {
            Log.i(TAG, "Received Mock CatalogToken Value");
            refresher.mockRoutingInfo(Contract.Attribute.CATALOG_TOKEN, mbCacheBuster);
        }

        String refreshRoutingInfo = intentData.getQueryParameter(refreshRoutingParam);
        // Only the parameter's presence matters; its value is never read. The service is told not
        // to fetch the app start-up config and gets a new tracking id from RequestTracker.
        if (refreshRoutingInfo != null) {
            Log.i(TAG, "Received Refresh Routing Info from DebugActivity");
            Intent i = new Intent(this, DataService.class);
            i.putExtra("com.amazon.tv.routing.refresher.REQUEST_TRIGGER", RequestTrigger.DEBUG.toString());
            i.putExtra("fetchAppStartUpConfig", false);
            i.putExtra("TIME_TRACKING_ID_KEY", RequestTracker.getInstance().startRequest());
            startService(i);
        }
        // Reached on every path past the null check, so the activity never stays open.
        finish();
    }
}
