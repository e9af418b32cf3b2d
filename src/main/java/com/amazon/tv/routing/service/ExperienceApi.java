package com.amazon.tv.routing.service;

import com.amazon.tv.routing.model.ExperienceInfo;
import com.amazon.tv.routing.model.RequestTrigger;

/** This is a Interface to get experience information from the server */
public interface ExperienceApi {
    /**
     * RoutingMetricsInterceptor matches the first path segment, experience.
     * AuthenticatedFetchCallback builds this API without the auth interceptor.
     */
    @b.b.f(a = "/experience")
    b.b_2<ExperienceInfo> getExperience(
            @b.b.i(a="Accept-Language") String language,
            @b.b.i(a="x-amzn-system-version") String clientOsVersion,
            @b.b.i(a="x-amzn-request-trigger") RequestTrigger requestTrigger,
            @b.b.i(a="x-amzn-dsn") String dsn,
            @b.b.i(a="x-amzn-device-type") String dt,
            @b.b.i(a="x-amzn-cor") String cor);
}
