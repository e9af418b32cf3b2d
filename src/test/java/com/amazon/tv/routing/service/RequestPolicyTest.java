/*
 * Tests the HTTP layer that ServiceFactory builds. They cover retries and outcome metrics from
 * RoutingMetricsInterceptor, the token header and the local 403 from AuthTokenInterceptor, and
 * base URL checks and interceptor order. They also cover logging by AuthenticatedFetchCallback and
 * the record line MetricsReporter produces. Each test gets a fresh MockWebServer and reads the
 * metrics back from Robolectric's ShadowLog, so the assertions depend on the exact messages logged
 * under the MetricsReporterWrapper and Metrics tags.
 */
package com.amazon.tv.routing.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.amazon.identity.auth.device.api.Callback;
import com.amazon.identity.auth.device.api.MAPFuture;
import com.amazon.identity.auth.device.api.TokenManagement;
import com.amazon.tv.device.token.TokenFetcher;
import com.amazon.tv.routing.Host;
import com.amazon.tv.routing.metrics.MetricsReporter;
import com.amazon.tv.routing.model.RequestTrigger;
import com.amazon.tv.routing.model.RoutingInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.Interceptor;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import retrofit2.Call;
import retrofit2.Response;

@RunWith(RobolectricTestRunner.class)
public class RequestPolicyTest {
    private MockWebServer server;
    /**
     * Built over a fresh MetricsReporter; the metrics it reports are read back through
     * loggedMetrics.
     */
    private RoutingMetricsInterceptor metricsInterceptor;
    private ServiceFactory factory;

    @Before
    public void setUp() throws Exception {
        Host.reset();
        server = new MockWebServer();
        server.start();
        metricsInterceptor = new RoutingMetricsInterceptor(new MetricsReporter(Host.app()));
        factory = new ServiceFactory.Builder().build();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Builds a RouteApi rooted at the server with the given interceptors and prepares a getRoute
     * call with fixed arguments; nothing is sent until execute or enqueue.
     */
    private Call<RoutingInfo> route(Interceptor... interceptors) {
        return factory.create(RouteApi.class, server.url("/").toString(), interceptors)
                .getRoute("en-US", "fp", RequestTrigger.DEBUG, "US", "ATVPDKIKX0DER", null);
    }

    /** The metric names the app logged since the last call, e.g. "RoutingInfoServiceRequest/success". */
    private static List<String> loggedMetrics() {
        List<String> names = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MetricsReporterWrapper")) {
            // Strips the "Logging metric: " prefix, splits the rest on ", " and joins the second
            // and third fields with "/"; a message shaped differently would throw here.
            String[] parts = item.msg.substring("Logging metric: ".length()).split(", ");
            names.add(parts[1] + "/" + parts[2]);
        }
        // Clearing the log is what limits the next call to new entries, so each call also consumes
        // what it returns.
        ShadowLog.clear();
        return names;
    }

    @Test
    public void serverErrorsAreRetriedUpToThreeTimesAndEachOutcomeHasItsMetric() throws Exception {
        // Each row holds the codes served in order, the number of requests expected and the
        // outcome metric. {500, 502, 200} takes 3 requests and gives successOnRetry. Four 503s are
        // the first try plus three retries, then failure:server. In {500, 400} the 4xx stops
        // retrying after 2 requests, and 304 is not retried and gives failure:unknown.
        Object[][] table = {
                {new int[] {200}, 1, "RoutingInfoServiceRequest/success"},
                {new int[] {500, 502, 200}, 3, "RoutingInfoServiceRequest/successOnRetry"},
                {new int[] {503, 503, 503, 503}, 4, "RoutingInfoServiceRequest/failure:server"},
                {new int[] {500, 400}, 2, "RoutingInfoServiceRequest/failure:client"},
                {new int[] {403}, 1, "RoutingInfoServiceRequest/failure:client"},
                {new int[] {304}, 1, "RoutingInfoServiceRequest/failure:unknown"},
        };
        for (Object[] row : table) {
            int before = server.getRequestCount();
            for (int code : (int[]) row[0]) {
                // Successful responses get "{}" so the body parses as JSON; errors get an empty
                // body.
                server.enqueue(new MockResponse().setResponseCode(code).setBody(code == 200 ? "{}" : ""));
            }
            // Drains metrics left by earlier rows or setup, so the check below sees only this
            // call's entries.
            loggedMetrics();
            route(metricsInterceptor).execute();
            // The row's metric name is the assertion message, so a failure names its row; the
            // request count is taken as a difference because the server's count is cumulative.
            assertEquals(row[2].toString(), row[1], server.getRequestCount() - before);
            // Each call must log exactly its outcome and then a delay metric, in that order.
            assertEquals(List.of(row[2], "RoutingInfoServiceRequest/delay"), loggedMetrics());
        }

        server.enqueue(new MockResponse().setBody("{}"));
        // The same interceptor logs ExperienceApi calls under ExperienceInfoServiceRequest
        // instead.
        factory.create(ExperienceApi.class, server.url("/").toString(), metricsInterceptor)
                .getExperience("en-US", "fp", RequestTrigger.DEBUG, "dsn", "dt", "US").execute();
        assertEquals(List.of("ExperienceInfoServiceRequest/success", "ExperienceInfoServiceRequest/delay"), loggedMetrics());
        server.enqueue(new MockResponse().setBody("{}"));
        factory.create(AppStartupConfigApi.class, server.url("/").toString(), metricsInterceptor)
                .getAppStartupConfig(java.util.Collections.emptyMap()).execute();
        // AppStartupConfigApi requests are expected to pass through the interceptor without any
        // metric.
        assertTrue(loggedMetrics().isEmpty());
    }

    @Test
    public void theTokenTravelsInItsHeaderAndWithoutOneNothingIsSent() throws Exception {
        AuthTokenInterceptor auth = new AuthTokenInterceptor(Host.app());
        // With no account signed in, the interceptor answers 403 itself and nothing reaches the
        // server.
        Response<RoutingInfo> blocked = route(auth).execute();
        assertEquals(403, blocked.code());
        assertEquals(0, server.getRequestCount());

        Host.signIn("US", "ATVPDKIKX0DER", "token-4");
        server.enqueue(new MockResponse().setBody("{}"));
        route(auth).execute();
        // signIn stored token-4 as this package's access token; it must arrive in the
        // x-amz-access-token header.
        assertEquals("token-4", server.takeRequest().getHeader("x-amz-access-token"));

        // A TokenManagement whose getToken throws; fetchAccessToken is expected to return null
        // rather than let the exception out.
        TokenManagement failing = new TokenManagement(Host.app()) {
            @Override
            public MAPFuture<Bundle> getToken(String account, String key, Bundle options, Callback callback) {
                throw new IllegalStateException("token service unbound");
            }
        };
        assertNull(TokenFetcher.fetchAccessToken(failing, Host.app(), "viewer@example.com"));
    }

    @Test
    public void baseUrlMustParseAndEndInASlashAndInterceptorsRunInOrder() throws Exception {
        // A base URL without a trailing slash is rejected, an unparseable one is rejected, and
        // null throws NullPointerException.
        assertThrows(IllegalArgumentException.class, () -> factory.create(RouteApi.class, "http://127.0.0.1/api"));
        assertThrows(IllegalArgumentException.class, () -> factory.create(RouteApi.class, "not a url/"));
        assertThrows(NullPointerException.class, () -> factory.create(RouteApi.class, null));

        Interceptor first = chain -> chain.proceed(chain.request().newBuilder().header("x-order", "first").build());
        Interceptor second = chain -> chain.proceed(chain.request().newBuilder()
                .header("x-order", chain.request().header("x-order") + ",second").build());
        server.enqueue(new MockResponse().setBody("{}"));
        // The null in the middle must be skipped. first sets x-order and second appends to it, so
        // "first,second" shows they ran in argument order.
        route(first, null, second).execute();
        assertEquals("first,second", server.takeRequest().getHeader("x-order"));
    }

    @Test
    public void callbacksLogTheExperienceOrAnUnknownFailure() throws Exception {
        // The builder is used only for its metricsInterceptor and metrics; the client is built
        // directly, with null passed for the other constructor arguments.
        RoutingClient.Builder builder = new RoutingClient.Builder(Host.app());
        RouteApi api = factory.create(RouteApi.class, server.url("/").toString(), builder.metricsInterceptor);
        RoutingClient client = new RoutingClient(server.url("/").toString(), factory, null, api, null,
                builder.metricsInterceptor, builder.metrics);
        AtomicReference<RoutingInfo> result = new AtomicReference<>();
        List<Boolean> answered = new ArrayList<>();

        // A body naming experience DOZER is expected to make the callback log Experience/DOZER.
        server.enqueue(new MockResponse().setBody("{\"experience\":\"DOZER\"}"));
        api.getRoute("en-US", "fp", RequestTrigger.DEBUG, "US", "pfm", null)
                .enqueue(new AuthenticatedFetchCallback(client, info -> { result.set((RoutingInfo) info); answered.add(true); }));
        // await polls repeatedly, and each poll clears the log, so loggedMetricsContain
        // accumulates names in seen rather than relying on a single read.
        Host.await(() -> answered.size() == 1 && loggedMetricsContain("Experience/DOZER"));

        // With the server shut down the second call cannot connect; the callback must still
        // answer, with null, and log failure:unknown.
        server.shutdown();
        api.getRoute("en-US", "fp", RequestTrigger.DEBUG, "US", "pfm", null)
                .enqueue(new AuthenticatedFetchCallback(client, info -> { result.set((RoutingInfo) info); answered.add(true); }));
        Host.await(() -> answered.size() == 2 && loggedMetricsContain("RoutingInfoServiceRequest/failure:unknown"));
        assertNull(result.get());
    }

    /**
     * JUnit creates a new test instance per method, so this list starts empty in each test.
     */
    private final List<String> seen = new ArrayList<>();

    private boolean loggedMetricsContain(String name) {
        seen.addAll(loggedMetrics());
        return seen.contains(name);
    }

    @Test
    public void eachMetricReachesTheMetricsClientWithProgramSourceAndVersion() throws Exception {
        // Logs a 42 timer for RoutingInfoServiceRequest.delay. The expected record shows the value
        // as 42.0, the metric's class name as source, FireTVRouting as program and no counters.
        new MetricsReporter(Host.app()).logTimedMetric(
                com.amazon.tv.routing.metrics.MetricDefinitions.RoutingInfoServiceRequest.delay, 42);
        String expected = "record program=FireTVRouting source=RoutingInfoServiceRequest counters={} timers={delay=42.0}"
                + " dataPoints=[softwareVersion=1 (DV, 1)]";
        // Polled with await rather than checked once, so a record written after the call returns
        // is still seen.
        Host.await(() -> ShadowLog.getLogsForTag("Metrics").stream().anyMatch(item -> item.msg.equals(expected)));
    }
}
