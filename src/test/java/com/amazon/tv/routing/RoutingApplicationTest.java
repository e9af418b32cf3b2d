/*
 * Checks that RoutingApplication leaves the package enabled for the current user and disables it
 * in onCreate once the user's serial number marks another user.
 */
package com.amazon.tv.routing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;
import android.os.UserManager;

import com.amazon.tv.routing.application.RoutingApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RoutingApplicationTest {
    @Test
    public void systemUserKeepsTheAppEnabledAndAnotherUserDisablesIt() {
        RoutingApplication app = (RoutingApplication) Host.app();
        PackageManager pm = app.getPackageManager();
        // Under Robolectric's default user the first onCreate has already run and must not have
        // disabled the package.
        assertTrue(pm.getApplicationEnabledSetting(app.getPackageName()) != PackageManager.COMPONENT_ENABLED_STATE_DISABLED);

        UserManager users = (UserManager) app.getSystemService(Context.USER_SERVICE);
        // Giving the current user handle serial number 10 makes the running process look like a
        // non-system user.
        shadowOf(users).setSerialNumberForUser(Process.myUserHandle(), 10L);
        // onCreate is called again by hand so the user check runs with the new serial number.
        app.onCreate();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getApplicationEnabledSetting(app.getPackageName()));
    }
}
