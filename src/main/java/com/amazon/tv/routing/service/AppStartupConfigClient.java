/*
 * Pairs a Retrofit proxy for the startup-config endpoint with the query parameters to send, both
 * set through Builder; build() asks a new ServiceFactory, which shares one OkHttp client, for a
 * proxy carrying only the auth interceptor.
 */
package com.amazon.tv.routing.service;

import java.util.Map;

/** This class contains the details for the service */
public class AppStartupConfigClient {
    static final String TAG = AppStartupConfigClient.class.getSimpleName();

    public AppStartupConfigApi service;
    public Map<String, String> params;

    private AppStartupConfigClient(AppStartupConfigApi service,
                                   Map<String, String> params) {
        this.service = service;
        this.params = params;
    }

    public static final class Builder {
        public String baseUrl;
        public AuthTokenInterceptor authInterceptor;
        public Map<String, String> params;

        public final AppStartupConfigClient build() {
            // A null authInterceptor is skipped by create, while a null baseUrl or one not ending
            // in a slash throws there.
            return new AppStartupConfigClient(new ServiceFactory.Builder()
                    .build()
                    .create(AppStartupConfigApi.class, baseUrl, authInterceptor),
                    params
                    );
        }
    }
}
