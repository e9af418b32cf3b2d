package com.amazon.tv.routing;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.amazon.identity.auth.device.api.MAPAccountManager;
import com.amazon.identity.auth.device.api.TokenKeys;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockWebServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import com.amazon.tv.device.DeviceModel;
import com.amazon.tv.routing.metrics.RequestTracker;
import com.amazon.tv.routing.refresher.DataService;

import routingservice.RoutingServiceReplacement;

/** Test helper: the host's side of a run (singletons reset, accounts, settings, services). */
public final class Host {
    public static final String PREFIX = "com.amazon.tv.routinginfo.attribute.";

    private Host() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Clears the app's process-wide singletons and the cached device model, which outlive a Robolectric test. */
    public static void reset() throws Exception {
        clear("com.amazon.tv.karma.RoutingInfoManager", "INSTANCE");
        clear("com.amazon.tv.routing.refresher.RoutingController", "instance");
        clear("com.amazon.tv.routing.refresher.AppStartUpConfigController", "instance");
        clear("com.amazon.tv.routing.service.ClientHolder", "sharedClient");
        clear("com.amazon.tv.UnhandledExceptionHandler", "instance");
        Field model = DeviceModel.class.getDeclaredField("deviceType");
        model.setAccessible(true);
        model.set(DeviceModel.getInstance(), null);
        ShadowLog.setWtfIsFatal(false);
    }

    private static void clear(String className, String fieldName) throws Exception {
        Field field = Class.forName(className).getDeclaredField(fieldName);
        field.setAccessible(true);
        field.set(null, null);
    }

    public static void setStatic(String className, String fieldName, Object value) throws Exception {
        Field field = Class.forName(className).getDeclaredField(fieldName);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Signs an account in through the host's AccountManager, with COR, PFM and an access token. */
    public static Account signIn(String cor, String pfm, String token) {
        AccountManager manager = AccountManager.get(app());
        Account account = new Account("viewer@example.com", MAPAccountManager.ACCOUNT_TYPE);
        manager.addAccountExplicitly(account, null, null);
        manager.setUserData(account, "COR", cor);
        manager.setUserData(account, "PFM", pfm);
        manager.setAuthToken(account, TokenKeys.getAccessTokenKeyForPackage(app().getPackageName()), token);
        return account;
    }

    public static String setting(String name) {
        return Settings.Global.getString(app().getContentResolver(), PREFIX + name);
    }

    public static void putSetting(String name, String value) {
        Settings.Global.putString(app().getContentResolver(), PREFIX + name, value);
    }

    /** Starts the routing service replacement and points the routingEndpoint setting at it. */
    public static MockWebServer serveRouting() throws Exception {
        MockWebServer server = RoutingServiceReplacement.startHttp();
        putSetting("routingEndpoint", "http://127.0.0.1:" + server.getPort() + "/");
        return server;
    }

    public static void setCountry(String country) {
        Settings.Global.putString(app().getContentResolver(), "atz_response_provider",
                country == null ? null : "{\"countryCode\":\"" + country + "\"}");
    }

    /** Runs the main looper and waits for background work until the condition holds (10 s at most). */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("condition not reached");
    }

    /** Starts DataService as the host does for a start intent, and returns its controller. */
    public static ServiceController<DataService> startService(Intent intent) {
        return Robolectric.buildService(DataService.class, intent).create().startCommand(0, 1);
    }

    /** A DataService start intent as the receivers build it. */
    public static Intent refreshIntent(String trigger, int networkRetries) {
        return new Intent(app(), DataService.class)
                .putExtra("com.amazon.tv.routing.refresher.REQUEST_TRIGGER", trigger)
                .putExtra("NETWORK_RETRY_COUNT_KEY", networkRetries)
                .putExtra("TIME_TRACKING_ID_KEY", RequestTracker.getInstance().startRequest());
    }

    /** Starts DataService for the intent and runs it until it stops itself. */
    public static ServiceController<DataService> runService(Intent intent) throws InterruptedException {
        ServiceController<DataService> service = startService(intent);
        await(() -> shadowOf(service.get()).isStoppedBySelf());
        return service;
    }

    /** The last path segments of the ROUTINGINFO_CHANGED broadcasts sent so far. */
    public static List<String> changedBroadcasts() {
        List<String> paths = new ArrayList<>();
        for (Intent intent : shadowOf(app()).getBroadcastIntents()) {
            if ("com.amazon.tv.ROUTINGINFO_CHANGED".equals(intent.getAction())) {
                paths.add(intent.getData().getLastPathSegment());
            }
        }
        return paths;
    }

    public static long expiry() {
        return Settings.Global.getLong(app().getContentResolver(), PREFIX + "expirationInMillis", 0);
    }

    /** The next service intent the app started, or null. */
    public static Intent nextStartedService() {
        return shadowOf(app()).getNextStartedService();
    }
}
