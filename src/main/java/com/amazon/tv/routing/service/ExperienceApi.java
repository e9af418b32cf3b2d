/*
 * Retrofit description of the experience request: a GET whose locale and device values travel only
 * as headers.
 */
package com.amazon.tv.routing.service;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;

import com.amazon.tv.routing.model.ExperienceInfo;
import com.amazon.tv.routing.model.RequestTrigger;

/** This is a Interface to get experience information from the server */
public interface ExperienceApi {
    /**
     * The leading slash resolves against the host root, and the first path segment "experience" is
     * what the metrics interceptor matches on.
     */
    @GET("/experience")
    Call<ExperienceInfo> getExperience(
            @Header("Accept-Language") String language,
            @Header("x-amzn-system-version") String clientOsVersion,
            @Header("x-amzn-request-trigger") RequestTrigger requestTrigger,
            @Header("x-amzn-dsn") String dsn,
            @Header("x-amzn-device-type") String dt,
            @Header("x-amzn-cor") String cor);
}
