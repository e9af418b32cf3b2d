package com.amazon.tv.routing.service;

import com.google.gson.Gson;

import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * {@code ServiceFactory} creates Retrofit service instances based on a common shared {@code
 * Client}.
 */
public final class ServiceFactory {
    final OkHttpClient client;

    private ServiceFactory(OkHttpClient client) {
        this.client = client;
    }

    /** Create a Retrofit {@code Service} given its service class, base URL and interceptors. */
    public final <T> T create(
            Class<T> serviceClass, String baseUrl, Interceptor... interceptors) {

        // Interceptors are added in argument order. Null entries are skipped, so callers may pass
        // an interceptor that is absent.
        final OkHttpClient.Builder clientBuilder = client.newBuilder();

        for (final Interceptor interceptor : interceptors) {
            if (interceptor != null) {
                clientBuilder.addInterceptor(interceptor);
            }
        }

        final OkHttpClient serviceClient = clientBuilder.build();

        // Validate the base URL, which must end in a slash
        // baseUrl must be non-null, must parse, and must have an empty last path segment. A base
        // ending in /api is rejected; one ending in /api/ passes.
        if (baseUrl == null) {
            throw new NullPointerException("baseUrl == null");
        }
        final HttpUrl httpUrl = HttpUrl.parse(baseUrl);
        if (httpUrl == null) {
            throw new IllegalArgumentException("Illegal URL: " + baseUrl);
        }
        final List<String> pathSegments = httpUrl.pathSegments();
        if (!"".equals(pathSegments.get(pathSegments.size() - 1))) {
            throw new IllegalArgumentException("baseUrl must end in /: " + httpUrl);
        }
        // Responses are converted with Gson. The client carrying this call's interceptors
        // becomes the call factory.
        final Gson gson = new Gson();
        // Each call returns a new proxy for serviceClass. Callers keep their own instance, as
        // RoutingClient does with its APIs.
        return new Retrofit.Builder().baseUrl(httpUrl).client(serviceClient)
                .addConverterFactory(GsonConverterFactory.create(gson)).build().create(serviceClass);
    }

    /** A builder for a {@code ServiceFactory}. */
    public static final class Builder {
        private Long connectTimeout;
        private Long readTimeout;

        /** Build an immutable {@code ServiceFactory}. */
        public final ServiceFactory build() {
            if (ClientHolder.sharedClient == null) {
                // Initialize ClientHolder if it hasn't been built yet
                final OkHttpClient.Builder sharedBuilder = new OkHttpClient.Builder()
                        .connectTimeout(8L, TimeUnit.SECONDS)
                        .readTimeout(15L, TimeUnit.SECONDS);
                sharedBuilder.retryOnConnectionFailure(false);
                ClientHolder.sharedClient = sharedBuilder.build();
            }

            OkHttpClient client = ClientHolder.sharedClient;

            // Overrides are in seconds. A separate client is derived only when one is set, so the
            // shared client keeps 8s/15s for other builds.
            if (connectTimeout != null || readTimeout != null) {
                // If specific builder optional properties are set we must create a new client
                // off of the base client and overwrite the properties accordingly.
                final OkHttpClient.Builder builder = client.newBuilder();
                if (connectTimeout != null) {
                    builder.connectTimeout(connectTimeout.longValue(), TimeUnit.SECONDS);
                }
                if (readTimeout != null) {
                    builder.readTimeout(readTimeout, TimeUnit.SECONDS);
                }
                builder.retryOnConnectionFailure(false);
                client = builder.build();
            }

            return new ServiceFactory(client);
        }
    }
}
