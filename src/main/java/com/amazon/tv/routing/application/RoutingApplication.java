/*
 * Disables this whole app package at startup when the process runs for any user whose serial
 * number is not 0, so the app stays enabled only for the user with serial 0. onCreate reads that
 * serial through UserManager; if the service is unavailable, the user is treated as the system
 * user.
 */
package com.amazon.tv.routing.application;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;
import android.os.UserManager;
import android.util.Log;

import com.amazon.tv.device2.DeviceInfo;

public class RoutingApplication extends Application {
    private static final String tag = DeviceInfo.truncateTag("RoutingApplication");

    @Override
    public void onCreate() {
        super.onCreate();

        // Defaults to the system user, so a missing UserManager leaves the app enabled.
        boolean systemUser = true;
        UserManager userManager = (UserManager) getSystemService(Context.USER_SERVICE);
        if (userManager != null) {
            long userSerial = userManager.getSerialNumberForUser(Process.myUserHandle());
            // Serial 0 is taken as the system user, and any other serial marks a secondary user.
            if (userSerial != 0L) {
                systemUser = false;
            }
        }

        if (!systemUser) {
            Log.i(tag, "Disabling for non System User");
            // Flags 0 omits DONT_KILL_APP, so the system may stop the running process once the
            // package is disabled.
            getPackageManager().setApplicationEnabledSetting(getPackageName(),
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
        }
    }
}
