package com.amazon.tv.routing.service;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

import com.amazon.tv.routing.model.TerritoryConfigResponse;

import java.util.Map;

/** This class is to interact with the service using okhttp */
public interface AppStartupConfigApi {
    /**
     * The params map is sent with the GET. The leading slash makes the path ignore any path in the
     * base URL.
     */
    @GET("/cdp/usage/GetAppStartupConfig")
    Call<TerritoryConfigResponse> getAppStartupConfig(@QueryMap Map<String, String> parameters);
}
