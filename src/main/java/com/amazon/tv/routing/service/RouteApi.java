/*
 * Retrofit description of the routing request, a GET that sends its inputs as headers and returns
 * RoutingInfo.
 */
package com.amazon.tv.routing.service;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;

import com.amazon.tv.routing.model.RequestTrigger;
import com.amazon.tv.routing.model.RoutingInfo;

public interface RouteApi {
    /**
     * The first path segment "route" selects the routing metrics in the metrics interceptor.
     */
    @GET("/route")
    Call<RoutingInfo> getRoute(
            @Header("Accept-Language") String language,
            @Header("x-amzn-system-version") String clientOsVersion,
            @Header("x-amzn-request-trigger") RequestTrigger requestTrigger,
            @Header("x-amzn-cor") String cor,
            @Header("x-amzn-pfm") String pfm,
            @Header("x-amzn-app-store-user-agent") String appStoreUserAgent);
}
