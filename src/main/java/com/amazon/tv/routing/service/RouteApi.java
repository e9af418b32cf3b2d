package com.amazon.tv.routing.service;

import com.amazon.tv.routing.model.RequestTrigger;
import com.amazon.tv.routing.model.RoutingInfo;

public interface RouteApi {
    /**
     * RoutingMetricsInterceptor picks its metrics by the first path segment, route. Renaming the
     * path stops those metrics.
     */
    @b.b.f(a = "/route")
    b.b_2<RoutingInfo> getRoute(
            @b.b.i(a="Accept-Language") String language,
            @b.b.i(a="x-amzn-system-version") String clientOsVersion,
            @b.b.i(a="x-amzn-request-trigger") RequestTrigger requestTrigger,
            @b.b.i(a="x-amzn-cor") String cor,
            @b.b.i(a="x-amzn-pfm") String pfm,
            @b.b.i(a="x-amzn-app-store-user-agent") String appStoreUserAgent);
}
