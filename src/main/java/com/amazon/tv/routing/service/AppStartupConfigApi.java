package com.amazon.tv.routing.service;

import b.b.u;

import com.amazon.tv.routing.model.TerritoryConfigResponse;

import java.util.Map;

/** This class is to interact with the service using okhttp */
public interface AppStartupConfigApi {
    /**
     * The params map is sent with the GET. The leading slash makes the path ignore any path in the
     * base URL.
     */
    @b.b.f(a = "/cdp/usage/GetAppStartupConfig")
    b.b_2<TerritoryConfigResponse> getAppStartupConfig(@u Map<String, String> parameters);
}
