/*
 * Exercises the client-facing reads of RoutingInfoManager against Settings.Global. It covers
 * attributes, the experience enums and their defaults and errors, the absence of the routing app,
 * and the TTL check. Every test reads through one manager, fetched after Host.reset so the
 * singleton is rebuilt for this test's application. The last test also counts the
 * ROUTINGINFO_EXPIRED broadcasts that a read past the expiry sends.
 */
package com.amazon.tv.karma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;

import com.amazon.tv.routing.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ClientApiTest {
    private RoutingInfoManager manager;

    @Before
    public void setUp() throws Exception {
        // Reset must come before getInstance, or the manager kept from an earlier test, with its
        // old context, would be returned.
        Host.reset();
        manager = RoutingInfoManager.getInstance(Host.app());
    }

    private static void setExpiry(long millis) {
        // Writes the expiry directly under the contract's key, bypassing the refresh path, so
        // tests can put it in the past or the future.
        Settings.Global.putLong(Host.app().getContentResolver(), Contract.EXPIRATION_KEY, millis);
    }

    @Test
    public void attributesAreReadUnderThePrefix() {
        Host.putSetting("geoContext", "SE:A1F83G8C2ARO7P");
        assertEquals("SE:A1F83G8C2ARO7P", manager.getAttributeValue(Contract.Attribute.GEO_CONTEXT));
        // Both reads take the bare name; Host.putSetting added the prefix, so the manager must add
        // the same prefix when it reads.
        assertEquals("SE:A1F83G8C2ARO7P", manager.getString("geoContext"));
    }

    @Test
    public void experienceIsLoadingWhenAbsentAndAnUnknownNameThrows() throws Exception {
        assertEquals(Contract.Experience.LOADING, manager.getExperience(Contract.Attribute.EXPERIENCE));
        Host.putSetting("experience", "DOZER");
        assertEquals(Contract.Experience.DOZER, manager.getExperience(Contract.Attribute.EXPERIENCE));
        Host.putSetting("experience", "dozer");
        // Matching is case-sensitive: "DOZER" parses, but "dozer" throws instead of falling back
        // to LOADING.
        assertThrows(UnsupportedExperienceException.class, () -> manager.getExperience(Contract.Attribute.EXPERIENCE));
    }

    @Test
    public void alexaExperienceIsUnknownWhenAbsentAndAnUnknownNameThrows() throws Exception {
        assertEquals(Contract.AlexaExperience.UNKNOWN, manager.getAlexaExperience());
        Host.putSetting("alexaExperience", "LEGACY");
        assertEquals(Contract.AlexaExperience.LEGACY, manager.getAlexaExperience());
        Host.putSetting("alexaExperience", "PARTIAL");
        assertThrows(UnsupportedAlexaExperienceException.class, () -> manager.getAlexaExperience());
    }

    @Test
    public void alexaExperienceNeedsTheRoutingApp() throws Exception {
        // The package is removed before a second reset so that the new manager is built while the
        // routing app is already missing.
        shadowOf(Host.app().getPackageManager()).removePackage("com.amazon.tv.routing");
        Host.reset();
        RoutingInfoManager withoutApp = RoutingInfoManager.getInstance(Host.app());
        assertThrows(RoutingAppUnavailableException.class, () -> withoutApp.getAlexaExperience());
    }

    @Test
    public void ttlExpiresOnlyStrictlyAfterANonZeroExpiry() {
        // With no expiry stored, the manager reports the TTL as not expired.
        assertFalse(manager.isTtlExpired());
        long now = System.currentTimeMillis();
        setExpiry(now + 1000);
        assertFalse(manager.isTtlExpired());
        // One millisecond in the past is enough to count as expired.
        setExpiry(now - 1);
        assertTrue(manager.isTtlExpired());
    }

    @Test
    public void aReadAfterTheExpirySendsOneExpiredBroadcast() throws Exception {
        setExpiry(System.currentTimeMillis() - 1);
        manager.getString("experience");
        Host.await(() -> expiredBroadcasts() == 1);
        // The sleeps give background work time to run; the second await only idles the main looper
        // once, so a second broadcast would be counted.
        Thread.sleep(100);
        manager.getString("experience");
        Thread.sleep(100);
        Host.await(() -> true);
        assertEquals(1, expiredBroadcasts());
    }

    private static int expiredBroadcasts() {
        int count = 0;
        for (Intent intent : shadowOf(Host.app()).getBroadcastIntents()) {
            if ("com.amazon.tv.ROUTINGINFO_EXPIRED".equals(intent.getAction())) {
                count++;
            }
        }
        return count;
    }
}
