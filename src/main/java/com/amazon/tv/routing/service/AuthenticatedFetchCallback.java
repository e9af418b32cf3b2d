/*
 * Handles the asynchronous result of a routing-info request. When the body names a new routing
 * endpoint, it repoints the shared RoutingClient at that URL and rebuilds whichever service
 * proxies already exist. It then hands the body, or null, to the ResultCallback and logs a metric,
 * so later calls through the client use the new endpoint.
 */
package com.amazon.tv.routing.service;

import android.text.TextUtils;
import android.util.Log;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.amazon.tv.routing.metrics.MetricDefinitions;
import com.amazon.tv.routing.model.RoutingInfo;

/** Generate callback methods for server responses */
public final class AuthenticatedFetchCallback implements Callback<RoutingInfo> {
    final RoutingClient client;
    final ResultCallback callback;

    public AuthenticatedFetchCallback(RoutingClient client, ResultCallback callback) {
        this.client = client;
        this.callback = callback;
    }

    /** This function is called when the response has been received from the server */
    @Override
    public final void onResponse(Call<RoutingInfo> call, Response<RoutingInfo> response) {
        final RoutingInfo routingInfo = response.body();

        if ( routingInfo != null ) {
            final String endpoint = routingInfo.routingEndpoint;
            // Empty or unchanged endpoints are skipped so proxies are not rebuilt for responses
            // that repeat the current URL.
            if ( !TextUtils.isEmpty(endpoint) && !endpoint.equals( client.baseUrl ) ) {
                client.baseUrl = endpoint;
                // Only proxies that already exist are rebuilt, and a null one stays null. The
                // experience proxy gets only the metrics interceptor, while the route proxy also
                // gets the auth interceptor.
                if ( client.experienceApi != null ) {
                    client.experienceApi = client.serviceFactory.create(
                            ExperienceApi.class,
                            client.baseUrl,
                            client.metricsInterceptor);
                }

                if ( client.routeApi != null ) {
                    client.routeApi = client.serviceFactory.create(
                            RouteApi.class,
                            client.baseUrl,
                            client.authInterceptor,
                            client.metricsInterceptor);
                }
            }
        }
        Log.i(RoutingClient.TAG, "sending response using callback");
        // Retrofit leaves the body null for non-2xx responses, so the callback can get null here
        // as well as from onFailure.
        callback.onResult(response.body());
        if (response.body() != null) {
            client.metrics.logMetric(MetricDefinitions.Experience.experience.getMetric(response.body().experience));
        }
    }

    /** This function is called when an exception has been thrown */
    @Override
    public final void onFailure(Call<RoutingInfo> call, Throwable throwable) {
        Log.e(RoutingClient.TAG, "Fetching the routing info failed.", throwable);
        // A network or conversion failure reaches the callback as a null result, the same as a
        // response with no body.
        callback.onResult (null);
        client.metrics.logMetric(MetricDefinitions.RoutingInfoServiceRequest.failure.getMetric("unknown"));
    }
}
