/*
 * Boots the app in Robolectric against local routing service servers and prints what it did. The
 * routing endpoint goes to a plain HTTP server, and the app start-up config host goes through an
 * HTTPS proxy that the JVM trust store is made to accept. Then the device country is set and an
 * account is optionally signed in. A boot broadcast is sent, and each service it starts is run in
 * turn until it stops itself. Finally it prints the ROUTINGINFO_CHANGED broadcasts and every
 * prefixed Settings.Global value that is set.
 */
package com.amazon.tv.routing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.amazon.tv.karma.Contract;

import java.io.File;
import java.io.FileOutputStream;
import java.security.KeyStore;
import java.time.Duration;
import java.util.LinkedHashSet;
import java.util.Set;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.tls.HeldCertificate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import routingservice.RoutingServiceReplacement;

/**
 * README's start command: boots the app in its host against the routing service replacement.
 * Not a test (surefire runs it only when named): -Dcountry=DE sets the device country, and
 * -Dcor=DE -Dpfm=A1PA6795UKMFR9 signs an account in.
 */
@RunWith(RobolectricTestRunner.class)
public class RoutingAppHost {
    @Test
    public void boot() throws Exception {
        // serveRouting also writes the routingEndpoint setting, so this must come before the boot
        // broadcast.
        MockWebServer routing = Host.serveRouting();
        // The certificate is made for the configured start-up config base URL, so HTTPS to that
        // host validates through the proxy.
        HeldCertificate certificate = RoutingServiceReplacement.certificateFor(
                Host.app().getString(R.string.getappstartupconfig_base_url));
        // The proxy reuses the routing server's dispatcher, so both servers answer the same way.
        MockWebServer config = RoutingServiceReplacement.startHttpsProxy(routing.getDispatcher(), certificate);
        // The JVM properties must be set before any HTTPS connection is made, or the default trust
        // store and the direct route would be used.
        reachThroughJvmSettings(config, certificate);

        Host.setCountry(System.getProperty("country", "US"));
        String cor = System.getProperty("cor");
        if (cor != null) {
            Host.signIn(cor, System.getProperty("pfm", ""), "runner-token");
        }
        System.out.println("== routing service replacement on http://127.0.0.1:" + routing.getPort()
                + "/, HTTPS proxy on 127.0.0.1:" + config.getPort() + "; country " + System.getProperty("country", "US")
                + (cor == null ? ", signed out" : ", signed in with COR " + cor + " PFM " + System.getProperty("pfm")));

        Host.app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        // Draining the started-service queue also picks up services that a running service starts
        // itself, until none are left.
        for (Intent start = Host.nextStartedService(); start != null; start = Host.nextStartedService()) {
            System.out.println("== started " + start.getComponent().getShortClassName() + " " + start.getExtras());
            @SuppressWarnings("unchecked")
            Class<? extends Service> type = (Class<? extends Service>) Class.forName(start.getComponent().getClassName());
            ServiceController<? extends Service> service = Robolectric.buildService(type, start).create().startCommand(0, 1);
            // At most 30 rounds of 200 ms of real sleep plus one second of looper time each: about
            // 6 s of wall time and 30 s of looper time, which matches the "30 s" message.
            for (int second = 0; second < 30 && !shadowOf(service.get()).isStoppedBySelf(); second++) {
                Thread.sleep(200);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            }
            System.out.println("== " + (shadowOf(service.get()).isStoppedBySelf() ? "stopped itself" : "still running after 30 s"));
        }

        // A LinkedHashSet keeps the contract order first, then adds broadcast names once each, so
        // every setting prints a single time.
        Set<String> names = new LinkedHashSet<>();
        for (Contract.Attribute attribute : Contract.Attribute.values()) {
            names.add(attribute.toString());
        }
        System.out.println("== ROUTINGINFO_CHANGED broadcasts");
        for (Intent intent : shadowOf(Host.app()).getBroadcastIntents()) {
            if ("com.amazon.tv.ROUTINGINFO_CHANGED".equals(intent.getAction())) {
                names.add(intent.getData().getLastPathSegment());
                System.out.println(intent.getDataString()
                        + (intent.hasExtra("MB_ATTRIBUTES_CHANGED_LIST_EXTRA") ? " " + intent.getSerializableExtra("MB_ATTRIBUTES_CHANGED_LIST_EXTRA") : ""));
            }
        }
        // These two keys are added explicitly, so the TTL and expiry print even when no broadcast
        // named them.
        names.add("ttlSeconds");
        names.add("expirationInMillis");
        System.out.println("== Settings.Global");
        for (String name : names) {
            // Unset names read as null and are skipped.
            String value = Settings.Global.getString(Host.app().getContentResolver(), Host.PREFIX + name);
            if (value != null) {
                System.out.println(Host.PREFIX + name + " = " + value);
            }
        }
        routing.shutdown();
        config.shutdown();
    }

    /** HTTPS goes through the replacement's proxy, which the JVM's trust store trusts. */
    private static void reachThroughJvmSettings(MockWebServer proxy, HeldCertificate certificate) throws Exception {
        // Loading with null gives an empty PKCS12 store that holds only the replacement's
        // certificate.
        KeyStore store = KeyStore.getInstance("PKCS12");
        store.load(null, null);
        store.setCertificateEntry("routing-service-replacement", certificate.certificate());
        File file = File.createTempFile("replacement", ".p12");
        file.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(file)) {
            store.store(out, "changeit".toCharArray());
        }
        // The same password is used to write the file and is given to the JVM to read it back.
        System.setProperty("javax.net.ssl.trustStore", file.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(proxy.getPort()));
    }
}
