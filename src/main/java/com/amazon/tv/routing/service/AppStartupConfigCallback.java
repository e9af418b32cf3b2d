package com.amazon.tv.routing.service;

import android.util.Log;

import b.l;

import com.amazon.tv.routing.model.TerritoryConfigResponse;

/** This class handles the callback */
public final class AppStartupConfigCallback implements b.d<TerritoryConfigResponse> {
    final AppStartupConfigClient client;
    final ResultCallback callback;

    public AppStartupConfigCallback(AppStartupConfigClient client, ResultCallback callback) {
        this.client = client;
        this.callback = callback;
    }

    /** This function is called when the response has been received from the server */
    @Override
    public final void a(l<TerritoryConfigResponse> response) {
        Log.i(AppStartupConfigClient.TAG, "sending response using callback");
        callback.onResult(response.a);
    }

    /** This function is called when an exception has been thrown */
    @Override
    public final void a(Throwable throwable) {
        // Any exception ends in a null result, per the ResultCallback contract. The Throwable
        // itself goes only to the log.
        Log.e(AppStartupConfigClient.TAG, "Fetching the AppStartUpConfig failed. Message "
                + throwable.getMessage() );
        callback.onResult(null);
    }
}
