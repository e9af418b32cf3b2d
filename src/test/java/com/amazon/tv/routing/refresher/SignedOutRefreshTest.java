/*
 * Robolectric tests of DataService refreshing routing data without signing an account in. Each
 * test clears the app's singletons, starts the routing service replacement on a local port and
 * points the routingEndpoint setting at it. It then drives DataService through Host and checks the
 * recorded HTTP request, the routinginfo settings and the ROUTINGINFO_CHANGED broadcasts. Other
 * tests cover waiting for a country code and giving up with a network-retry intent, the experience
 * computed while the routing app is disabled, and the OFFLINE state after a failed fetch.
 */
package com.amazon.tv.routing.refresher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.amazon.tv.device.DeviceModel;
import com.amazon.tv.karma.Contract;
import com.amazon.tv.routing.Host;

import java.time.Duration;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.QueueDispatcher;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class SignedOutRefreshTest {
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        // Must run before anything touches RoutingController or DeviceModel, because their cached
        // instances otherwise carry over from an earlier test in the same process.
        Host.reset();
        // serveRouting writes routingEndpoint, so the service under test talks to this local
        // server; tearDown shuts it down.
        server = Host.serveRouting();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        // amazon.os.Build.MODEL is a static that some tests set to AFTT; restoring it keeps that
        // model from reaching the next test.
        amazon.os.Build.MODEL = android.os.Build.MODEL;
    }

    @Test
    public void knownCountryGetsTheGeoBasedExperienceFromTheStoredEndpoint() throws Exception {
        // setCountry stores {"countryCode":"SE"} in atz_response_provider, and the test expects
        // that value back as the x-amzn-cor header.
        Host.setCountry("SE");
        Host.putSetting("alexaExperience", "FULL");
        // Each named setting is seeded with a "-1" suffix, e.g. catalogToken = "catalogToken-1".
        // The refresh must leave all four unchanged and send no changed broadcast for
        // catalogToken.
        String[] kept = {"mediaBrowseEndpoint", "liveServicesEndpoint", "catalogToken", "geoContext"};
        for (String name : kept) {
            Host.putSetting(name, name + "-1");
        }
        // runService idles the main looper until the service stops itself, so by the next line the
        // request has already been sent.
        Host.runService(Host.refreshIntent("locale_change", 0));

        RecordedRequest request = server.takeRequest();
        assertEquals("/experience", request.getPath());
        assertEquals("SE", request.getHeader("x-amzn-cor"));
        assertEquals("locale_change", request.getHeader("x-amzn-request-trigger"));
        assertEquals(android.os.Build.getSerial(), request.getHeader("x-amzn-dsn"));
        assertEquals(DeviceModel.getInstance().getModel(), request.getHeader("x-amzn-device-type"));
        assertEquals("en-US", request.getHeader("Accept-Language"));
        // The expected values come from the replacement server's answer: DOZER, alexaExperience
        // reset from the seeded FULL to UNKNOWN, and a 900 second TTL.
        assertEquals("DOZER", Host.setting("geoBasedExperience"));
        assertEquals("UNKNOWN", Host.setting("alexaExperience"));
        assertEquals("900", Host.setting("ttlSeconds"));
        // A 900 s TTL puts expiry 900,000 ms after the fetch; checking against 800,000 ms leaves
        // 100 s of slack for the test's own run time.
        assertTrue(Host.expiry() > System.currentTimeMillis() + 800_000);
        assertTrue(Host.changedBroadcasts().contains("geoBasedExperience"));
        for (String name : kept) {
            assertEquals(name + "-1", Host.setting(name));
        }
        assertFalse(Host.changedBroadcasts().contains("catalogToken"));
    }

    @Test
    public void withTheRoutingAppOffAnAfttInAFullExperienceCountryGetsCaltrain() throws Exception {
        // Disables this app's own package, the condition under which the controller is expected to
        // work out the experience itself.
        Host.app().getPackageManager().setApplicationEnabledSetting(Host.app().getPackageName(),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
        amazon.os.Build.MODEL = "AFTT";
        ShadowBuild.setSerial("G070AB1234");
        Host.setCountry("US");
        // No service runs here: the experience is read straight from the RoutingController
        // singleton. CALTRAIN is expected for model AFTT with this serial in the US.
        assertEquals(Contract.Experience.CALTRAIN, RoutingController.getInstance(Host.app()).routingInfo.geoBasedExperience);
    }

    @Test
    public void countryIsAwaitedEverySecondAndTheServiceGivesUpAfterTwentyChecks() throws Exception {
        // With no country stored yet, the service must keep waiting rather than send a request.
        ServiceController<DataService> waiting = Host.startService(Host.refreshIntent("reboot", 0));
        // idleFor advances the main looper's simulated clock by three seconds and runs the checks
        // that fall due in that time; none may reach the server.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(0, server.getRequestCount());
        Host.setCountry("FR");
        // One more simulated second lets the next check see FR and go on to the fetch.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Host.await(() -> shadowOf(waiting.get()).isStoppedBySelf());
        assertEquals("/experience", server.takeRequest().getPath());

        // Writing null clears the country, so the second case starts with no country again.
        Host.setCountry(null);
        ServiceController<DataService> givingUp = Host.startService(Host.refreshIntent("reboot", 0));
        // After 20 simulated seconds the service must still be running; one more second makes it
        // stop itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertFalse(shadowOf(givingUp.get()).isStoppedBySelf());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(shadowOf(givingUp.get()).isStoppedBySelf());
        ConnectivityManager cm = (ConnectivityManager) Host.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // When it gives up, the service is expected to register a network callback whose
        // PendingIntent holds the retry intent, with NETWORK_RETRY_COUNT_KEY raised from 0 to 1.
        Intent retry = shadowOf(shadowOf(cm).getNetworkCallbackPendingIntents().iterator().next()).getSavedIntent();
        assertEquals(1, retry.getIntExtra("NETWORK_RETRY_COUNT_KEY", -1));
        // The count stays at 1, the FR request from the first half, so giving up sent nothing.
        assertEquals(1, server.getRequestCount());
    }

    @Test
    public void failureTurnsALoadingGeoBasedExperienceOffline() throws Exception {
        amazon.os.Build.MODEL = "AFTT";
        Host.setCountry("SE");
        // A fresh QueueDispatcher replaces the replacement server's answers, so only the enqueued
        // response is served.
        server.setDispatcher(new QueueDispatcher());
        // A 200 with an empty body counts as a failed fetch here; geoBasedExperience is expected
        // to end as OFFLINE.
        server.enqueue(new MockResponse().setResponseCode(200).setBody(""));
        Host.runService(Host.refreshIntent("reboot", 0));
        assertEquals("OFFLINE", Host.setting("geoBasedExperience"));
    }
}
