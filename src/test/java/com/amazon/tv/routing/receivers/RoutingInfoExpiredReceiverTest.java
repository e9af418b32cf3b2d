/*
 * Covers the TTL path. A ROUTINGINFO_EXPIRED broadcast starts a ttl_expired refresh only when the
 * stored expiry has passed, and first pushes the expiry a minute ahead. A full refresh against a
 * MockWebServer shows that the stored expiry is wall-clock time plus ttlSeconds. Expiry values are
 * read back through Host.expiry, which returns 0 when none is stored.
 */
package com.amazon.tv.routing.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.amazon.tv.karma.Contract;
import com.amazon.tv.karma.RoutingInfoManager;
import com.amazon.tv.routing.Host;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RoutingInfoExpiredReceiverTest {
    @Before
    public void setUp() throws Exception {
        Host.reset();
    }

    private static Intent deliverExpired() {
        Host.app().sendBroadcast(new Intent("com.amazon.tv.ROUTINGINFO_EXPIRED"));
        shadowOf(Looper.getMainLooper()).idle();
        return Host.nextStartedService();
    }

    @Test
    public void expiredTtlIsPushedBackAMinuteAndRefreshed() {
        long now = System.currentTimeMillis();
        // One millisecond in the past is enough for the receiver to treat the info as expired.
        Settings.Global.putLong(Host.app().getContentResolver(), Contract.EXPIRATION_KEY, now - 1);
        Intent service = deliverExpired();
        assertEquals("ttl_expired", service.getStringExtra("com.amazon.tv.routing.refresher.REQUEST_TRIGGER"));
        // This only checks that the start does not ask for the start-up config fetch; a missing
        // extra would also read false.
        assertFalse(service.getBooleanExtra("fetchAppStartUpConfig", false));
        // The bounds bracket the receive time, so the new expiry is one minute (60000 ms) after
        // the broadcast was handled.
        assertTrue(Host.expiry() >= now + 60_000 && Host.expiry() <= System.currentTimeMillis() + 60_000);
    }

    @Test
    public void unexpiredTtlIsLeftAlone() {
        long later = System.currentTimeMillis() + 5_000;
        Settings.Global.putLong(Host.app().getContentResolver(), Contract.EXPIRATION_KEY, later);
        // An expiry five seconds ahead starts nothing and is not rewritten.
        assertNull(deliverExpired());
        assertEquals(later, Host.expiry());
    }

    @Test
    public void refreshedRoutingInfoExpiresAfterItsTtlOfWallClockTime() throws Exception {
        MockWebServer server = new MockWebServer();
        // MockWebServer answers in queue order, so the first refresh gets a TTL of 300 seconds and
        // the second a TTL of 0.
        server.enqueue(new MockResponse().setBody("{\"experience\":\"DOZER\",\"ttlSeconds\":300}"));
        server.enqueue(new MockResponse().setBody("{\"experience\":\"DOZER\",\"ttlSeconds\":0}"));
        server.start();
        Host.putSetting("routingEndpoint", server.url("/").toString());
        // The refresh is run with an account signed in through the host's AccountManager.
        Host.signIn("SE", "A1F83G8C2ARO7P", "token-3");
        RoutingInfoManager manager = RoutingInfoManager.getInstance(Host.app());

        long before = System.currentTimeMillis();
        // runService waits until the service stops itself, so the settings are written before the
        // checks.
        Host.runService(Host.refreshIntent("debug", 0));
        assertFalse(manager.isTtlExpired());
        // A TTL of 300 s becomes 300000 ms added to the wall clock around the refresh.
        assertTrue(Host.expiry() >= before + 300_000 && Host.expiry() <= System.currentTimeMillis() + 300_000);

        before = System.currentTimeMillis();
        Host.runService(Host.refreshIntent("debug", 0));
        // A ttlSeconds of 0 does not expire the info at once: the expiry is set one hour (3600000
        // ms) ahead instead.
        assertTrue(Host.expiry() >= before + 3_600_000 && Host.expiry() <= System.currentTimeMillis() + 3_600_000);
        server.shutdown();
    }
}
