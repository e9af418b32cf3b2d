/*
 * Reports whether the routing package is installed and enabled, by asking the PackageManager for
 * its ApplicationInfo; RoutingInfoManager calls it once at construction.
 */
package com.amazon.tv.karma;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

final class RoutingAppChecker {
    private static final String TAG = RoutingAppChecker.class.getSimpleName();

    static boolean isRoutingAppEnabled(Context context) {
        PackageManager packageManager = context.getPackageManager();
        ApplicationInfo ai;
        try {
            ai = packageManager.getApplicationInfo("com.amazon.tv.routing", 0);
        } catch (PackageManager.NameNotFoundException e) {
            Log.i(TAG, "Routing app not found.");
            // Not installed counts as unavailable, the same as installed but disabled.
            return false;
        }
        Log.i(TAG, "Routing app is " + ((ai.enabled) ? "enabled." : "disabled."));
        return ai.enabled;
    }
}
