package com.amazon.tv.routing.service;

import android.util.Log;

import b.l;

import com.amazon.tv.routing.metrics.MetricDefinitions;
import com.amazon.tv.routing.model.ExperienceInfo;

/** Generate callback methods for server responses */
public final class UnauthenticatedFetchCallback implements b.d<ExperienceInfo> {
    final RoutingClient client;
    final ResultCallback callback;

    public UnauthenticatedFetchCallback(RoutingClient client, ResultCallback callback) {
        this.client = client;
        this.callback = callback;
    }

    /** This function is called when the response has been received from the server */
    @Override
    public final void a(l<ExperienceInfo> response) {
        // Unlike AuthenticatedFetchCallback, no endpoint change or metric is handled here. The
        // body is passed on as it is.
        callback.onResult(response.a);
    }

    /** This function is called when an exception has been thrown */
    @Override public final void a(Throwable throwable) {
        Log.e(RoutingClient.TAG, "Fetching the experience info failed.");
        // Callers get null, and the Throwable is neither logged nor passed on.
        callback.onResult(null);
        client.metrics.logMetric(MetricDefinitions.ExperienceInfoServiceRequest.failure.getMetric("unknown"));
    }
}
