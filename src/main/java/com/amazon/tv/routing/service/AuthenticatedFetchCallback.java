package com.amazon.tv.routing.service;

import android.text.TextUtils;
import android.util.Log;

import b.l;

import com.amazon.tv.routing.metrics.MetricDefinitions;
import com.amazon.tv.routing.model.RoutingInfo;

/** Generate callback methods for server responses */
public final class AuthenticatedFetchCallback implements b.d<RoutingInfo> {
    final RoutingClient client;
    final ResultCallback callback;

    public AuthenticatedFetchCallback(RoutingClient client, ResultCallback callback) {
        this.client = client;
        this.callback = callback;
    }

    /** This function is called when the response has been received from the server */
    @Override
    public final void a(l<RoutingInfo> response) {
        final RoutingInfo routingInfo = response.a;

        if ( routingInfo != null ) {
            final String endpoint = routingInfo.routingEndpoint;
            // APIs are rebuilt only for a non-empty endpoint that differs from baseUrl, so a
            // repeated endpoint keeps the existing instances. The endpoint must end in a slash, or
            // create throws.
            if ( !TextUtils.isEmpty(endpoint) && !endpoint.equals( client.baseUrl ) ) {
                client.baseUrl = endpoint;
                if ( client.experienceApi != null ) {
                    // Only the route API carries the token; the experience API is rebuilt with
                    // metrics alone.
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
        // The caller is notified after the rebuild, so calls it makes from the callback already
        // use the new endpoint.
        Log.i(RoutingClient.TAG, "sending response using callback");
        callback.onResult(response.a);
        // An experience metric is logged only when there is a body, and it is named by that body's
        // experience.
        if (response.a != null) {
            client.metrics.logMetric((MetricDefinitions.Experience.experience.getMetric(response.a.experience)));
        }
    }

    /** This function is called when an exception has been thrown */
    @Override
    public final void a(Throwable throwable) {
        Log.e(RoutingClient.TAG, "Fetching the routing info failed.", throwable);
        // Counted as an unknown routing failure, in addition to anything the interceptor recorded.
        callback.onResult (null);
        client.metrics.logMetric(MetricDefinitions.RoutingInfoServiceRequest.failure.getMetric("unknown"));
    }
}
