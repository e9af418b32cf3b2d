/*
 * Sends each system or app broadcast through the host and checks the DataService start intent that
 * the matching receiver builds. The checks cover the trigger name, whether the app start-up config
 * is fetched, the network retry count, and a tracking id registered with RequestTracker. Cases
 * where no start is expected are checked as a null next started service: no network at boot, and a
 * failed deregistration.
 */
package com.amazon.tv.routing.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.amazon.tv.routing.Host;
import com.amazon.tv.routing.metrics.RequestTracker;
import com.amazon.tv.routing.refresher.DataService;

import java.util.List;
import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {
    @Before
    public void setUp() throws Exception {
        Host.reset();
    }

    /** Sends the broadcast through the host and returns the service intent it started, or null. */
    private static Intent deliver(Intent broadcast) {
        Host.app().sendBroadcast(broadcast);
        // Idling the main looper runs the registered receivers before the started-service queue is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        return Host.nextStartedService();
    }

    private static void assertStart(Intent service, String trigger, boolean config) {
        assertEquals(DataService.class.getName(), service.getComponent().getClassName());
        assertEquals(trigger, service.getStringExtra("com.amazon.tv.routing.refresher.REQUEST_TRIGGER"));
        // The default is the opposite of the expected value, so a missing extra fails instead of
        // passing by accident.
        assertEquals(config, service.getBooleanExtra("fetchAppStartUpConfig", !config));
        UUID id = (UUID) service.getSerializableExtra("TIME_TRACKING_ID_KEY");
        // Each start must carry a UUID already in the tracker's start times, so the request
        // duration can be measured from the receiver.
        assertTrue(RequestTracker.getInstance().startTimes.containsKey(id));
    }

    @Test
    public void bootWithNetworkStartsTheRefreshWithConfig() {
        assertStart(deliver(new Intent(Intent.ACTION_BOOT_COMPLETED)), "reboot", true);
    }

    @Test
    public void bootWithoutNetworkWaitsForItAndSetsTheDefaultExperience() {
        ConnectivityManager cm = (ConnectivityManager) Host.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline at boot.
        shadowOf(cm).setActiveNetworkInfo(null);

        assertNull(deliver(new Intent(Intent.ACTION_BOOT_COMPLETED)));
        // FLAG_NO_CREATE returns null unless a matching PendingIntent exists, so this proves the
        // receiver registered a wait for NETWORK_CONNECTED_ACTION.
        assertNotNull(PendingIntent.getBroadcast(Host.app(), 0,
                new Intent("com.amazon.tv.routing.NETWORK_CONNECTED_ACTION"), PendingIntent.FLAG_NO_CREATE));
        assertEquals("CALTRAIN", Host.setting("experience"));
        assertEquals("CALTRAIN", Host.setting("geoBasedExperience"));
        List<Intent> sent = shadowOf(Host.app()).getBroadcastIntents();
        // Index 0 is the test's own boot broadcast; the two default-experience change broadcasts
        // follow in this order.
        assertEquals("amzn://com.amazon.tv.routinginfo/experience", sent.get(1).getDataString());
        assertEquals("amzn://com.amazon.tv.routinginfo/geoBasedExperience", sent.get(2).getDataString());
    }

    @Test
    public void networkBackCarriesTheRetryCountOn() {
        Intent service = deliver(new Intent("com.amazon.tv.routing.NETWORK_CONNECTED_ACTION").putExtra("NETWORK_RETRY_COUNT_KEY", 2));
        assertStart(service, "network_connected", true);
        assertEquals(2, service.getIntExtra("NETWORK_RETRY_COUNT_KEY", -1));
        // Without the extra, the retry count passed on is 0.
        assertEquals(0, deliver(new Intent("com.amazon.tv.routing.NETWORK_CONNECTED_ACTION")).getIntExtra("NETWORK_RETRY_COUNT_KEY", -1));
    }

    @Test
    public void accountRemovedRefreshesUnlessDeregistrationFailed() {
        Intent done = new Intent("amazon.tv.oobe.extras.deregistrationFinished");
        assertStart(deliver(done), "account_change", true);
        // A deregistration counts as failed only when the success extra is explicitly false;
        // without it, the first delivery refreshed.
        assertNull(deliver(new Intent(done).putExtra("amazon.tv.oobe.extras.deregistrationSuccess", false)));
    }

    @Test
    public void accountSyncRefreshesWithConfig() {
        // The extra shows that a sync broadcast carrying unrelated extras still triggers the
        // refresh.
        assertStart(deliver(new Intent("com.amazon.tv.routing.SYNC_AMAZON_CONTENT_ACTION").putExtra("any", 1)), "sync_amazon_content", true);
    }

    @Test
    public void localeChangeRefreshesWithoutConfig() {
        // A locale change refreshes routing info but does not fetch the start-up config.
        assertStart(deliver(new Intent(Intent.ACTION_LOCALE_CHANGED)), "locale_change", false);
    }
}
