/*
 * Tests the app start-up config fetch that DataService performs when its start intent carries
 * fetchAppStartUpConfig. Routing goes to the plain HTTP replacement, while the config host is
 * served over HTTPS by a proxy holding a certificate for the app's configured base URL.
 * ClientHolder.sharedClient is swapped for a client that trusts that certificate. A signed-in
 * account supplies the access token, and the tests check the request sent and which prime URL
 * settings get written.
 */
package com.amazon.tv.routing.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;


import com.amazon.tv.routing.Host;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.QueueDispatcher;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.tls.HeldCertificate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import routingservice.RoutingServiceReplacement;

@RunWith(RobolectricTestRunner.class)
public class StartupConfigTest {
    private MockWebServer routing;
    private MockWebServer config;
    private HeldCertificate certificate;

    @Before
    public void setUp() throws Exception {
        Host.reset();
        routing = Host.serveRouting();
        // The certificate is issued for the host in the getappstartupconfig_base_url resource, so
        // the TLS host check passes against the proxy.
        certificate = RoutingServiceReplacement.certificateFor(
                Host.app().getString(com.amazon.tv.routing.R.string.getappstartupconfig_base_url));
        config = RoutingServiceReplacement.startHttpsProxy(new RoutingServiceReplacement("unused"), certificate);
        // Host.reset nulls sharedClient, so it must be assigned after every reset, as the second
        // test does again.
        ClientHolder.sharedClient = RoutingServiceReplacement.trusting(config, certificate);
        // The token-2 stored here is expected in the config request's x-amz-access-token header.
        Host.signIn("US", "ATVPDKIKX0DER", "token-2");
    }

    @After
    public void tearDown() throws Exception {
        routing.shutdown();
        config.shutdown();
        amazon.os.Build.MODEL = android.os.Build.MODEL;
    }

    private static void refresh() throws InterruptedException {
        // The extra asks DataService to fetch the start-up config along with the refresh.
        Host.runService(Host.refreshIntent("reboot", 0).putExtra("fetchAppStartUpConfig", true));
    }

    @Test
    public void configStoresThePrimeUrlsFromTheTerritoryAnswer() throws Exception {
        amazon.os.Build.MODEL = "AFTP0001";
        refresh();
        // Traffic through the proxy is recorded as a CONNECT naming a host built from the
        // lowercased model, and the next recorded request is the tunnelled GET.
        RecordedRequest connect = config.takeRequest();
        assertEquals("CONNECT andr-35-aftp0001-1.amazon.com:443 HTTP/1.1", connect.getRequestLine());
        RecordedRequest request = config.takeRequest();
        // getPath holds path and query only, so a placeholder origin is added to let HttpUrl parse
        // the query parameters.
        HttpUrl url = HttpUrl.parse("https://host" + request.getPath());
        assertEquals("/cdp/usage/GetAppStartupConfig", url.encodedPath());
        // The fixed deviceTypeID the app is expected to send for model AFTP0001.
        assertEquals("A2095X0TE4N6MG", url.queryParameter("deviceTypeID"));
        assertEquals(android.os.Build.getSerial(), url.queryParameter("deviceId"));
        assertEquals(android.os.Build.DEVICE, url.queryParameter("firmware"));
        assertEquals(android.os.Build.MANUFACTURER, url.queryParameter("manufacturer"));
        assertEquals("AFTP0001", url.queryParameter("model"));
        assertEquals("android", url.queryParameter("operatingSystem"));
        assertEquals("true", url.queryParameter("territory"));
        assertEquals("token-2", request.getHeader("x-amz-access-token"));
        // Both URLs are expected to come from the territory part of the replacement's answer.
        assertEquals("https://www.amazon.com", Host.setting("primeBaseUrl"));
        assertEquals("https://www.amazon.com/gp/video/signup", Host.setting("primeSubscriptionUrl"));
    }

    @Test
    public void anUnchangedOrFailedAnswerWritesNothing() throws Exception {
        Host.putSetting("primeBaseUrl", "https://www.amazon.com");
        refresh();
        // Two recorded requests (CONNECT plus GET) show the fetch happened. Because primeBaseUrl
        // already held the answered value, nothing is written and primeSubscriptionUrl stays
        // unset.
        assertEquals(2, config.getRequestCount());
        assertNull(Host.setting("primeSubscriptionUrl"));

        // The second case starts over: the reset clears the shared client again, so it is
        // reassigned below.
        Host.reset();
        Host.putSetting("primeBaseUrl", null);
        ClientHolder.sharedClient = RoutingServiceReplacement.trusting(config, certificate);
        QueueDispatcher failing = new QueueDispatcher();
        // tunnelling lets the CONNECT succeed and serves the tunnelled request from the failing
        // queue, which answers 500.
        config.setDispatcher(RoutingServiceReplacement.tunnelling(failing));
        failing.enqueueResponse(new MockResponse().setResponseCode(500));
        refresh();
        // The server's count is cumulative: 2 from the first case plus CONNECT and GET here.
        assertEquals(4, config.getRequestCount());
        // After a failed answer primeBaseUrl must remain unset.
        assertNull(Host.setting("primeBaseUrl"));
    }
}
