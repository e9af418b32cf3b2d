/*
 * Runs as a started service that turns each request intent into one or more fetches and stops
 * itself once they have all reported back. onStartCommand maps the trigger string and picks up the
 * retry count and tracking id. It then either fetches account-bound Routing Info, plus the App
 * Start-up Config when asked, or, with no account, waits for a country code by posting
 * CorRetryTask on the handler once a second. Each fetch raises pendingFetches and gets a
 * FetchTracker, whose onFetchFinished lowers the count, records timing and may ask the
 * connectivity requester to rebroadcast a network event.
 */
package com.amazon.tv.routing.refresher;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.amazon.tv.karma.Contract;
import com.amazon.tv.location.LogUtils;
import com.amazon.tv.routing.metrics.MetricDefinitions;
import com.amazon.tv.routing.metrics.MetricsReporter;
import com.amazon.tv.routing.metrics.RequestTracker;
import com.amazon.tv.routing.model.RequestTrigger;
import com.amazon.tv.routing.model.KarmaSnapshot;
import com.amazon.tv.routing.platform.AccountProvider;
import com.amazon.tv.routing.platform.AmazonConnectivityRequester;
import com.amazon.tv.routing.platform.ConnectivityRequester;
import com.amazon.tv.routing.platform.NetworkCallbackRequester;
import com.amazon.tv.routing.service.AppStartupConfigCallback;
import com.amazon.tv.routing.service.AppStartupConfigClient;

import java.util.UUID;

/* Performs the actual fetch of the Routing Info and the App Start-up Config */
public class DataService extends Service {
    private static final String logTag = LogUtils.truncateTag("RoutingDataService");
    private RoutingController routingController;
    private AccountProvider accountProvider;
    private AppStartUpConfigController configController;
    private Handler handler;
    private RequestTrigger trigger;
    /**
     * Fetches started but not yet finished; every increment sits right before a fetch call, and
     * FetchTracker.onFetchFinished holds the only decrement, so the service stops when the count
     * reaches zero.
     */
    private int pendingFetches;
    private MetricsReporter metrics;
    private ConnectivityRequester networkRetryScheduler;
    /**
     * Network retries already spent in this chain, seeded from the intent and capped at 3.
     */
    private int networkRetryCount;
    /**
     * COR checks done by CorRetryTask; after 20 the wait is abandoned.
     */
    private int corRetryCount;

    @Override
    public IBinder onBind(Intent intent) {
        // Started, not bound: returning null refuses binding.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        this.routingController = RoutingController.getInstance(this);
        this.accountProvider = new AccountProvider(this);
        this.configController = AppStartUpConfigController.getInstance(this);
        this.metrics = new MetricsReporter(this.getApplicationContext());
        // Above N_MR1 (25) means API 26 and above.
        this.networkRetryScheduler = (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) ?
                new NetworkCallbackRequester(this.getApplicationContext()) : new AmazonConnectivityRequester();
        // Created on the thread running onCreate, which is the main thread for a service, so
        // CorRetryTask runs there too.
        this.handler = new Handler();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        Log.i(logTag, "DataService started");
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                String triggerAsString = extras.getString("com.amazon.tv.routing.refresher.REQUEST_TRIGGER");
                Log.i(logTag, "got trigger as " + triggerAsString);
                if (triggerAsString != null) {
                    // map the incoming trigger string to its RequestTrigger, unknown values fall back to DEBUG
                    RequestTrigger trigger;
                    switch (triggerAsString) {
                        case "reboot":
                            trigger = RequestTrigger.REBOOT;
                            break;
                        case "network_connected":
                            trigger = RequestTrigger.NETWORK_CONNECTED;
                            break;
                        case "account_change":
                            trigger = RequestTrigger.ACCOUNT_CHANGE;
                            break;
                        case "locale_change":
                            trigger = RequestTrigger.LOCALE_CHANGE;
                            break;
                        case "sync_amazon_content":
                            trigger = RequestTrigger.SYNC_AMAZON_CONTENT;
                            break;
                        case "ttl_expired":
                            trigger = RequestTrigger.TTL_EXPIRED;
                            break;
                        case "debug":
                        default:
                            trigger = RequestTrigger.DEBUG;
                            break;

                    }
                    this.trigger = trigger;
                    // Restores the count carried by the broadcast that started this run, so the
                    // cap of 3 holds across service starts.
                    networkRetryCount = extras.getInt("NETWORK_RETRY_COUNT_KEY", 0);
                    UUID trackingId = (UUID) extras.getSerializable("TIME_TRACKING_ID_KEY");
                    // Intents without a tracking id get a fresh one, so the fetch is still timed.
                    if (trackingId == null) {
                        trackingId = RequestTracker.getInstance().startRequest();
                    }
                    // check if there are any signed in accounts. if so, fetch the Routing Info tied to the account
                    final boolean accountAvailable = accountProvider.getAccount() != null;
                    if (accountAvailable) {
                        // Counted before the fetch is started, so the matching decrement in
                        // onFetchFinished always has an increment to pair with.
                        pendingFetches ++;
                        // when the trigger is ACCOUNT_CHANGE, reset the cached Routing Info before fetching the new one
                        if (this.trigger == RequestTrigger.ACCOUNT_CHANGE) {
                            Log.i(RoutingController.logTag, "clearing routing info");
                            // Every other attribute carries over; only the Alexa experience is
                            // reset to UNKNOWN.
                            KarmaSnapshot current = routingController.routingInfo;
                            KarmaSnapshot.KarmaSnapshotBuilder builder = new KarmaSnapshot.KarmaSnapshotBuilder();
                            builder.experience = current.experience;
                            builder.geoBasedExperience = current.geoBasedExperience;
                            builder.alexaExperience = Contract.AlexaExperience.UNKNOWN;
                            builder.routingEndpoint = current.routingEndpoint;
                            builder.mediaBrowseEndpoint = current.mediaBrowseEndpoint;
                            builder.liveServicesEndpoint = current.liveServicesEndpoint;
                            builder.catalogToken = current.catalogToken;
                            builder.geoContext = current.geoContext;
                            builder.endpointMap = current.endpointMap;
                            builder.ttlSeconds = current.ttlSeconds;
                            routingController.updateRoutingInfo(builder.build(), false);
                        }
                        // The true flag marks this as the account-bound fetch; the no-account
                        // paths pass false.
                        routingController.fetchRoutingInfo(this.trigger, true, new FetchTracker(trackingId));
                        // only retrieve the App Start-up Config when it is needed (determined by the fetchAppStartUpConfig extra)
                        if (extras.getBoolean("fetchAppStartUpConfig", false)) {
                            pendingFetches ++;
                            // The config fetch gets its own tracker with a null id, so it lowers
                            // pendingFetches but logs no timing metric; assigning it to the shared
                            // controller replaces any earlier listener.
                            configController.refreshListener = new FetchTracker(null);
                            Log.i(AppStartUpConfigController.logTag, "Fetching AppStartUpConfig");
                            AppStartupConfigClient client = configController.fetcher;
                            // The call is enqueued asynchronously, and once responseCallback runs
                            // it reports back through refreshListener.
                            client.service.getAppStartupConfig(client.params)
                                    .enqueue(new AppStartupConfigCallback(client, configController.responseCallback));
                        }
                    // handle the scenario where there are no signed in accounts
                    } else {
                        Log.i(logTag, "no account, check for cor");
                        // without an account the fetch needs the cor, retry until it is available
                        if (routingController.getCountryCode() != null) {
                            // With a country code already available, the fetch starts at once with
                            // no retry wait.
                            pendingFetches ++;
                            routingController.fetchRoutingInfo(this.trigger, false, new FetchTracker(trackingId));
                        } else {
                            // No count is taken yet; CorRetryTask adds one only when it actually
                            // starts the fetch, and nothing calls stopSelf while it waits.
                            handler.postDelayed(new CorRetryTask(trackingId), 1000L);
                        }
                    }
               }
            }
        }
        // If the process is killed, the system restarts the service and redelivers this intent,
        // which repeats its fetches.
        return Service.START_REDELIVER_INTENT;
    }

    // retry implementation for the case when the Routing Info fetch is waiting for the cor
    private final class CorRetryTask implements Runnable {
        private final UUID trackingId;

        private CorRetryTask(UUID trackingId) {
            this.trackingId = trackingId;
        }

        @Override
        public final void run() {
            // With one second between checks this gives up after roughly 21 seconds: the first
            // check comes a second after onStartCommand, and the 21st run finds 20 retries done.
            if (corRetryCount >= 20) {
                Log.e(logTag, "Max # of retries done for COR, aborting");
                // Starting from 0 this schedules retries 1, 2 and 3; once the count is 3, no
                // further network event is requested.
                if (networkRetryCount < 3) {
                    networkRetryCount ++;
                    Log.i(logTag, "Listen for the network connection retry #" + networkRetryCount);
                    Intent networkIntent = new Intent("com.amazon.tv.routing.NETWORK_CONNECTED_ACTION");
                    networkIntent.putExtra("NETWORK_RETRY_COUNT_KEY", networkRetryCount);
                    // Request code 0 with FLAG_CANCEL_CURRENT replaces any earlier pending
                    // broadcast of this action, so only the newest retry count is delivered;
                    // NetworkConnectionReceiver copies that extra into the next service start.
                    PendingIntent pendingIntent = PendingIntent.getBroadcast(DataService.this, 0, networkIntent, PendingIntent.FLAG_CANCEL_CURRENT);
                    networkRetryScheduler.requestConnectivity(DataService.this, pendingIntent);
                } else {
                    Log.wtf(logTag, "Max # of retries done for network connection.");
                }
                // Stops without touching pendingFetches, since this task started no fetch on this
                // path.
                DataService.this.stopSelf();
            } else {
                corRetryCount ++;
                Log.i(logTag, "checking for cor on retry #" + corRetryCount);
                if (routingController.getCountryCode() != null) {
                    pendingFetches ++;
                    routingController.fetchRoutingInfo(trigger, false, new FetchTracker(trackingId));
                } else {
                    Log.e(logTag, "no cor yet, posting again");
                    // Reposting the same task keeps its tracking id, so timing still counts from
                    // the original request.
                    handler.postDelayed(this, 1000L);
                }
            }
        }
    }

    // tracks a fetch request, reports how long it took, schedules a network retry when asked and stops the service once all fetches are done
    public final class FetchTracker {
        /**
         * Null for the config fetch, which then skips timing.
         */
        private final UUID trackingId;

        FetchTracker(UUID trackingId) {
            this.trackingId = trackingId;
        }

        /**
         * retrySchedule asks for another network event; AppStartUpConfigController always passes
         * false.
         */
        final void onFetchFinished(boolean retrySchedule) {
            if (this.trackingId != null) {
                RequestTracker tracker = RequestTracker.getInstance();
                // A start time missing from the tracker yields -1, and no metric is logged.
                Long startTime = tracker.startTimes.get(this.trackingId);
                long delay;
                if (startTime == null) {
                    delay = -1L;
                } else {
                    // Start times are clock.uptime() milliseconds, e.g. a start at 5000 ms and a
                    // clock at 7500 ms give 2500 ms.
                    delay = tracker.clock.uptime() - startTime;
                }
                if (delay != -1) {
                    DataService.this.metrics.logTimedMetric(MetricDefinitions.Performance.totalDelay, delay);
                    Log.i(logTag, "Fetching the routing info took " + delay + "[ms]");
                }
            }

            // Decremented before the retry logic, so the stop check below counts this fetch as
            // done either way.
            pendingFetches -= 1;
            if (retrySchedule) {
                // Uses the same cap as CorRetryTask and shares networkRetryCount with it, so the
                // two paths together schedule at most three retries per chain.
                if (networkRetryCount < 3) {
                    networkRetryCount ++;
                    Log.i(logTag, "Listen for the network connection retry #" + networkRetryCount);
                    Intent networkIntent = new Intent("com.amazon.tv.routing.NETWORK_CONNECTED_ACTION");
                    networkIntent.putExtra("NETWORK_RETRY_COUNT_KEY", networkRetryCount);
                    PendingIntent pendingIntent = PendingIntent.getBroadcast(DataService.this, 0, networkIntent, PendingIntent.FLAG_CANCEL_CURRENT);
                    networkRetryScheduler.requestConnectivity(DataService.this, pendingIntent);
                } else {
                    Log.wtf(logTag, "Max # of retries done for network connection.");
                }
            }
            // Using <= 0 rather than == 0 still stops the service if completions outnumber counted
            // fetches.
            if (pendingFetches <= 0) {
                Log.i(logTag, "finished fetching, stopping service");
                DataService.this.stopSelf();
            }
        }
    }
}
