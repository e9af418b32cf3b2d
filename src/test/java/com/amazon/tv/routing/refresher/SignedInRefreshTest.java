package com.amazon.tv.routing.refresher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.Settings;

import com.amazon.tv.routing.Host;
import com.amazon.tv.routing.metrics.RequestTracker;

import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;

import routingservice.RoutingServiceReplacement;

@RunWith(RobolectricTestRunner.class)
public class SignedInRefreshTest {
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        Host.reset();
        server = RoutingServiceReplacement.startHttp();
        Host.putSetting("routingEndpoint", "http://127.0.0.1:" + server.getPort() + "/");
        Host.signIn("SE", "A1F83G8C2ARO7P", "token-1");
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    static Intent start(String trigger, int networkRetries) {
        return new Intent(Host.app(), DataService.class)
                .putExtra("com.amazon.tv.routing.refresher.REQUEST_TRIGGER", trigger)
                .putExtra("NETWORK_RETRY_COUNT_KEY", networkRetries)
                .putExtra("TIME_TRACKING_ID_KEY", RequestTracker.getInstance().startRequest());
    }

    /** Starts DataService for the intent and runs it until it stops itself. */
    static ServiceController<DataService> run(Intent intent) throws InterruptedException {
        ServiceController<DataService> service = Host.startService(intent);
        Host.await(() -> shadowOf(service.get()).isStoppedBySelf());
        return service;
    }

    static List<String> changedBroadcasts() {
        List<String> paths = new ArrayList<>();
        for (Intent intent : shadowOf(Host.app()).getBroadcastIntents()) {
            if ("com.amazon.tv.ROUTINGINFO_CHANGED".equals(intent.getAction())) {
                paths.add(intent.getData().getLastPathSegment());
            }
        }
        return paths;
    }

    static long expiry() {
        return Settings.Global.getLong(Host.app().getContentResolver(), Host.PREFIX + "expirationInMillis", 0);
    }

    @Test
    public void refreshWritesTheRoutingAnswerAndBroadcastsEachChange() throws Exception {
        long before = System.currentTimeMillis();
        run(start("reboot", 0));

        RecordedRequest request = server.takeRequest();
        assertEquals("/route", request.getPath());
        assertEquals("token-1", request.getHeader("x-amz-access-token"));
        assertEquals("SE", request.getHeader("x-amzn-cor"));
        assertEquals("A1F83G8C2ARO7P", request.getHeader("x-amzn-pfm"));
        assertEquals("reboot", request.getHeader("x-amzn-request-trigger"));
        assertEquals("en-US", request.getHeader("Accept-Language"));
        assertEquals(android.os.Build.FINGERPRINT, request.getHeader("x-amzn-system-version"));
        assertNull(request.getHeader("x-amzn-app-store-user-agent"));

        assertEquals("DOZER", Host.setting("experience"));
        assertEquals("ROW", Host.setting("alexaExperience"));
        assertEquals("https://search-eu.routing.test/", Host.setting("searchEndpoint"));
        assertEquals("https://mediabrowse-eu.routing.test/", Host.setting("mediaBrowseEndpoint"));
        assertEquals("https://live-eu.routing.test/", Host.setting("liveServicesEndpoint"));
        assertEquals("SE:A1F83G8C2ARO7P", Host.setting("geoContext"));
        assertEquals("900", Host.setting("ttlSeconds"));
        long expiry = expiry();
        assertTrue(expiry >= before + 900_000 && expiry <= System.currentTimeMillis() + 900_000);
        assertTrue(changedBroadcasts().containsAll(List.of("searchEndpoint", "playbackEndpoint", "geoContext",
                "catalogToken", "mediabrowse", "liveservices", "alexaExperience", "experience")));
        boolean delayLogged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("RoutingDataService")) {
            if (item.msg.startsWith("Fetching the routing info took ")) {
                long ms = Long.parseLong(item.msg.replaceAll("\\D", ""));
                delayLogged = ms >= 0 && ms < 10_000;
            }
        }
        assertTrue(delayLogged);
    }

    @Test
    public void unchangedAnswerOnlyMovesTheExpiryAndUnknownTriggersAreSentAsDebug() throws Exception {
        run(start("reboot", 0));
        server.takeRequest();
        shadowOf(Host.app()).clearBroadcastIntents();
        Settings.Global.putLong(Host.app().getContentResolver(), Host.PREFIX + "expirationInMillis", 1L);

        run(start("no-such-trigger", 0));
        assertEquals("debug", server.takeRequest().getHeader("x-amzn-request-trigger"));
        assertTrue(changedBroadcasts().isEmpty());
        assertTrue(expiry() > System.currentTimeMillis());
    }

    @Test
    public void newRoutingEndpointMovesLaterFetchesToIt() throws Exception {
        MockWebServer other = RoutingServiceReplacement.startHttp();
        server.setDispatcher(new RoutingServiceReplacement("http://127.0.0.1:" + other.getPort() + "/"));
        run(start("reboot", 0));
        run(start("reboot", 0));
        assertEquals(1, server.getRequestCount());
        assertEquals(1, other.getRequestCount());
        assertEquals("http://127.0.0.1:" + other.getPort() + "/", Host.setting("routingEndpoint"));
        other.shutdown();
    }

    @Test
    public void failureMarksTheAlexaExperienceOfflineAndAsksForTheNetworkAtMostThreeTimes() throws Exception {
        server.setDispatcher(new okhttp3.mockwebserver.QueueDispatcher());
        for (int i = 0; i < 8; i++) {
            server.enqueue(new MockResponse().setResponseCode(503));
        }
        ConnectivityManager cm = (ConnectivityManager) Host.app().getSystemService(Context.CONNECTIVITY_SERVICE);

        run(start("reboot", 3));
        assertEquals(4, server.getRequestCount());
        assertEquals("OFFLINE", Host.setting("alexaExperience"));
        assertTrue(shadowOf(cm).getNetworkCallbackPendingIntents().isEmpty());

        run(start("reboot", 2));
        Intent retry = shadowOf(shadowOf(cm).getNetworkCallbackPendingIntents().iterator().next()).getSavedIntent();
        assertEquals("com.amazon.tv.routing.NETWORK_CONNECTED_ACTION", retry.getAction());
        assertEquals(3, retry.getIntExtra("NETWORK_RETRY_COUNT_KEY", -1));
    }

    @Test
    public void accountChangeResetsTheAlexaExperienceBeforeTheFetchWithoutBroadcast() throws Exception {
        Host.putSetting("alexaExperience", "FULL");
        Intent intent = start("account_change", 0);
        ServiceController<DataService> service = Host.startService(intent);
        assertEquals("UNKNOWN", Host.setting("alexaExperience"));
        assertTrue(!changedBroadcasts().contains("alexaExperience"));
        Host.await(() -> shadowOf(service.get()).isStoppedBySelf());
        assertEquals("ROW", Host.setting("alexaExperience"));
    }
}
