/*
 * Checks the signed-in refresh of DataService. Each test runs the service on an intent from
 * Host.refreshIntent, which takes a trigger name and an int that the failure test varies. It then
 * reads back what reached the MockWebServer, the values under Host.setting, the stored expiry and
 * Host.changedBroadcasts(). Because setUp signs in before every test, each fetch here goes to
 * /route and carries the token. The tests cover a first answer, a repeated answer, a routing
 * endpoint that moves, server failures with network retries, and an account change.
 */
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
    /**
     * Routing server for one test; it is set in setUp and shut down in tearDown.
     */
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        // Host.reset() comes first so that the server and the sign-in start from the state it
        // gives. The sign-in values SE, the pfm string and token-1 are the ones the header checks
        // below expect.
        Host.reset();
        server = Host.serveRouting();
        Host.signIn("SE", "A1F83G8C2ARO7P", "token-1");
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void refreshWritesTheRoutingAnswerAndBroadcastsEachChange() throws Exception {
        // Taken before the run so the expiry can be bracketed. With ttlSeconds 900, a run from
        // time 1_000_000 that ends at 1_000_050 must store an expiry between 1_900_000 and
        // 1_900_050.
        long before = System.currentTimeMillis();
        Host.runService(Host.refreshIntent("reboot", 0));

        // takeRequest waits for the next recorded request; the service has already run, so this is
        // its single fetch.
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
        long expiry = Host.expiry();
        assertTrue(expiry >= before + 900_000 && expiry <= System.currentTimeMillis() + 900_000);
        // containsAll allows extra broadcasts. Keys such as playbackEndpoint and catalogToken must
        // be announced even though no setting for them is checked above.
        assertTrue(Host.changedBroadcasts().containsAll(List.of("searchEndpoint", "playbackEndpoint", "geoContext",
                "catalogToken", "mediabrowse", "liveservices", "alexaExperience", "experience")));
        boolean delayLogged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("RoutingDataService")) {
            if (item.msg.startsWith("Fetching the routing info took ")) {
                // Every non-digit is stripped, so "took 123 ms" gives 123; any other digit in the
                // message would be joined into the number.
                long ms = Long.parseLong(item.msg.replaceAll("\\D", ""));
                // Only the last matching log line decides the result, and its value must lie
                // between 0 and 9999 ms.
                delayLogged = ms >= 0 && ms < 10_000;
            }
        }
        assertTrue(delayLogged);
    }

    @Test
    public void unchangedAnswerOnlyMovesTheExpiryAndUnknownTriggersAreSentAsDebug() throws Exception {
        // The first run stores an answer; the second run gets the same answer from the server and
        // must not announce any change.
        Host.runService(Host.refreshIntent("reboot", 0));
        server.takeRequest();
        // Broadcasts from the first run are cleared so that the emptiness check below sees only
        // the second run.
        shadowOf(Host.app()).clearBroadcastIntents();
        // Puts the stored expiry at 1 ms after the epoch, long past. The check at the end then
        // proves that the second run moved it forward.
        Settings.Global.putLong(Host.app().getContentResolver(), Host.PREFIX + "expirationInMillis", 1L);

        Host.runService(Host.refreshIntent("no-such-trigger", 0));
        // A trigger name the service does not know is sent as "debug".
        assertEquals("debug", server.takeRequest().getHeader("x-amzn-request-trigger"));
        assertTrue(Host.changedBroadcasts().isEmpty());
        assertTrue(Host.expiry() > System.currentTimeMillis());
    }

    @Test
    public void newRoutingEndpointMovesLaterFetchesToIt() throws Exception {
        MockWebServer other = RoutingServiceReplacement.startHttp();
        // The dispatcher's answer names the other server's root as the routing endpoint, so the
        // second run must fetch from there.
        server.setDispatcher(new RoutingServiceReplacement("http://127.0.0.1:" + other.getPort() + "/"));
        Host.runService(Host.refreshIntent("reboot", 0));
        Host.runService(Host.refreshIntent("reboot", 0));
        // Exactly one fetch each: the first run used the stored endpoint and the second used the
        // new one.
        assertEquals(1, server.getRequestCount());
        assertEquals(1, other.getRequestCount());
        assertEquals("http://127.0.0.1:" + other.getPort() + "/", Host.setting("routingEndpoint"));
        other.shutdown();
    }

    @Test
    public void failureMarksTheAlexaExperienceOfflineAndAsksForTheNetworkAtMostThreeTimes() throws Exception {
        // A QueueDispatcher replaces the routing answers so that the eight queued 503s answer in
        // order: four for each run below.
        server.setDispatcher(new okhttp3.mockwebserver.QueueDispatcher());
        for (int i = 0; i < 8; i++) {
            server.enqueue(new MockResponse().setResponseCode(503));
        }
        ConnectivityManager cm = (ConnectivityManager) Host.app().getSystemService(Context.CONNECTIVITY_SERVICE);

        // With the int at 3, the request is sent 4 times (one try and three retries, as in
        // RequestPolicyTest). No network callback is registered, so 3 is the limit.
        Host.runService(Host.refreshIntent("reboot", 3));
        assertEquals(4, server.getRequestCount());
        assertEquals("OFFLINE", Host.setting("alexaExperience"));
        assertTrue(shadowOf(cm).getNetworkCallbackPendingIntents().isEmpty());

        // With the int at 2, the failed run registers a network callback. Its saved intent carries
        // the count 3 for the next attempt.
        Host.runService(Host.refreshIntent("reboot", 2));
        Intent retry = shadowOf(shadowOf(cm).getNetworkCallbackPendingIntents().iterator().next()).getSavedIntent();
        assertEquals("com.amazon.tv.routing.NETWORK_CONNECTED_ACTION", retry.getAction());
        assertEquals(3, retry.getIntExtra("NETWORK_RETRY_COUNT_KEY", -1));
    }

    @Test
    public void accountChangeResetsTheAlexaExperienceBeforeTheFetchWithoutBroadcast() throws Exception {
        Host.putSetting("alexaExperience", "FULL");
        Intent intent = Host.refreshIntent("account_change", 0);
        // startService rather than runService, so the check below sees the state before the fetch
        // has finished.
        ServiceController<DataService> service = Host.startService(intent);
        // The account change sets UNKNOWN right away, and the next line checks that this reset is
        // not broadcast.
        assertEquals("UNKNOWN", Host.setting("alexaExperience"));
        assertTrue(!Host.changedBroadcasts().contains("alexaExperience"));
        // Host.await waits until the service stops itself, after which the fetched answer has
        // written ROW.
        Host.await(() -> shadowOf(service.get()).isStoppedBySelf());
        assertEquals("ROW", Host.setting("alexaExperience"));
    }
}
