package com.amazon.tv.routing.service;

import android.util.Log;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.amazon.tv.routing.metrics.MetricDefinitions;
import com.amazon.tv.routing.model.ExperienceInfo;

/** Generate callback methods for server responses */
public final class UnauthenticatedFetchCallback implements Callback<ExperienceInfo> {
    final RoutingClient client;
    final ResultCallback callback;

    public UnauthenticatedFetchCallback(RoutingClient client, ResultCallback callback) {
        this.client = client;
        this.callback = callback;
    }

    /** This function is called when the response has been received from the server */
    @Override
    public final void onResponse(Call<ExperienceInfo> call, Response<ExperienceInfo> response) {
        // Unlike AuthenticatedFetchCallback, no endpoint change or metric is handled here. The
        // body is passed on as it is.
        callback.onResult(response.body());
    }

    /** This function is called when an exception has been thrown */
    @Override public final void onFailure(Call<ExperienceInfo> call, Throwable throwable) {
        Log.e(RoutingClient.TAG, "Fetching the experience info failed.");
        // Callers get null, and the Throwable is neither logged nor passed on.
        callback.onResult(null);
        client.metrics.logMetric(MetricDefinitions.ExperienceInfoServiceRequest.failure.getMetric("unknown"));
    }
}
