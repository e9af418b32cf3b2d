/*
 * Holds the state shared by calls to the routing and experience services: the current base URL,
 * the interceptors and the service proxies. AuthenticatedFetchCallback replaces these in place
 * when the server returns a different endpoint. The nested Builder gives one MetricsReporter to
 * both its metrics field and the metrics interceptor.
 */
package com.amazon.tv.routing.service;

import android.content.Context;

import com.amazon.tv.routing.metrics.MetricsReporter;

/**
 * This class is to get routing and experience information from the service
 */
public class RoutingClient {

    public static final String TAG = RoutingClient.class.getSimpleName();
    final ServiceFactory serviceFactory;

    /**
     * Not final because AuthenticatedFetchCallback overwrites it with the endpoint the server
     * returns.
     */
    String baseUrl;
    final AuthTokenInterceptor authInterceptor;
    /**
     * May be null, and a null proxy stays null when the base URL changes.
     */
    public ExperienceApi experienceApi;
    public RouteApi routeApi;
    final RoutingMetricsInterceptor metricsInterceptor;
    public final MetricsReporter metrics;

    public RoutingClient(final String baseUrl,
                         final ServiceFactory serviceFactory,
                         final AuthTokenInterceptor authTokenInterceptor,
                         final RouteApi routeApi,
                         final ExperienceApi experienceApi,
                         final RoutingMetricsInterceptor metricsInterceptor,
                         final MetricsReporter metrics) {
        this.baseUrl = baseUrl;
        this.authInterceptor = authTokenInterceptor;
        this.serviceFactory = serviceFactory;
        this.routeApi = routeApi;
        this.experienceApi = experienceApi;
        this.metricsInterceptor = metricsInterceptor;
        this.metrics = metrics;
    }

    public static final class Builder {
        public final Context context;
        public String baseUrl;
        public AuthTokenInterceptor authInterceptor;
        public final MetricsReporter metrics;
        public final RoutingMetricsInterceptor metricsInterceptor;

        public Builder(final Context context) {
            this.context = context;
            // The interceptor is built with this same reporter, so request metrics and response
            // metrics go to one place.
            metrics = new MetricsReporter(context);
            metricsInterceptor = new RoutingMetricsInterceptor(this.metrics);
        }
    }
}
