package com.amazon.tv.routing.service;

import android.util.Log;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.amazon.tv.routing.model.TerritoryConfigResponse;

/** This class handles the callback */
public final class AppStartupConfigCallback implements Callback<TerritoryConfigResponse> {
    final AppStartupConfigClient client;
    final ResultCallback callback;

    public AppStartupConfigCallback(AppStartupConfigClient client, ResultCallback callback) {
        this.client = client;
        this.callback = callback;
    }

    /** This function is called when the response has been received from the server */
    @Override
    public final void onResponse(Call<TerritoryConfigResponse> call, Response<TerritoryConfigResponse> response) {
        Log.i(AppStartupConfigClient.TAG, "sending response using callback");
        callback.onResult(response.body());
    }

    /** This function is called when an exception has been thrown */
    @Override
    public final void onFailure(Call<TerritoryConfigResponse> call, Throwable throwable) {
        // Any exception ends in a null result, per the ResultCallback contract. The Throwable
        // itself goes only to the log.
        Log.e(AppStartupConfigClient.TAG, "Fetching the AppStartUpConfig failed. Message "
                + throwable.getMessage() );
        callback.onResult(null);
    }
}
