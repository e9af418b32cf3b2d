/*
 * Launches DebugActivityDataHandler with amzn URIs and checks three things: which settings it
 * overwrites, which ROUTINGINFO_CHANGED broadcasts it sends and in what order, and the refresh
 * service start it asks for. The activity must finish in every case. The setUp values give each
 * setting a known prior value, so a test can tell changed settings from untouched ones.
 */
package com.amazon.tv.routing.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.amazon.tv.routing.Host;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DebugActivityTest {
    @Before
    public void setUp() throws Exception {
        Host.reset();
        Host.putSetting("experience", "CALTRAIN");
        Host.putSetting("geoBasedExperience", "CALTRAIN");
        Host.putSetting("geoContext", "SE:A1F83G8C2ARO7P");
        Host.putSetting("catalogToken", "old");
    }

    private static Activity launch(Uri data) {
        Intent intent = new Intent(Host.app(), DebugActivityDataHandler.class).setData(data);
        // setup() runs the activity lifecycle up to resumed, so any work done in onCreate has
        // finished before the assertions.
        return Robolectric.buildActivity(DebugActivityDataHandler.class, intent).setup().get();
    }

    private static List<String> changed() {
        List<String> paths = new ArrayList<>();
        for (Intent intent : shadowOf(Host.app()).getBroadcastIntents()) {
            // Every sent broadcast is collected, not only the changed action, so an unexpected
            // broadcast would fail the list comparison.
            paths.add(intent.getData().getLastPathSegment());
        }
        return paths;
    }

    @Test
    public void uriParametersMockTheExperienceAndCatalogTokenAndRefresh() {
        Activity activity = launch(Uri.parse("amzn://routing/debug?experience=DOZER&mbCacheBuster=abc&refreshRoutingInfo=1"));

        assertTrue(activity.isFinishing());
        assertEquals("DOZER", Host.setting("experience"));
        assertEquals("abc", Host.setting("catalogToken"));
        // Parameters absent from the URI leave their settings untouched.
        assertEquals("SE:A1F83G8C2ARO7P", Host.setting("geoContext"));
        // One broadcast is sent per changed attribute, in parameter order, followed by a
        // "mediabrowse" one.
        assertEquals(List.of("experience", "catalogToken", "mediabrowse"), changed());
        Intent service = Host.nextStartedService();
        assertEquals("debug", service.getStringExtra("com.amazon.tv.routing.refresher.REQUEST_TRIGGER"));
        // The default here is true, so this passes only if the debug start explicitly asks for no
        // start-up config fetch.
        assertFalse(service.getBooleanExtra("fetchAppStartUpConfig", true));
    }

    @Test
    public void noUriChangesNothing() {
        Activity activity = launch(null);
        assertTrue(activity.isFinishing());
        assertEquals("CALTRAIN", Host.setting("experience"));
        assertTrue(changed().isEmpty());
        // Without data the activity finishes without writing settings, broadcasting, or starting
        // the service.
        assertNull(Host.nextStartedService());
    }
}
