package com.amazon.tv.routing.service;

import b.m;
import b.m$1;
import b.o;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import okhttp3.s;
import okhttp3.t;
import okhttp3.w;

/**
 * {@code ServiceFactory} creates Retrofit service instances based on a common shared {@code
 * Client}.
 */
public final class ServiceFactory {
    final w client;

    private ServiceFactory(w client) {
        this.client = client;
    }

    /** Create a Retrofit {@code Service} given its service class, base URL and interceptors. */
    public final <T> T create(
            Class<T> serviceClass, String baseUrl, t... interceptors) {

        // Interceptors are added in argument order. Null entries are skipped, so callers may pass
        // an interceptor that is absent.
        final w.a_2 clientBuilder = client.a();

        for (final t interceptor : interceptors) {
            if (interceptor != null) {
                if (interceptor == null) {
                    throw new IllegalArgumentException("interceptor == null");
                }
                clientBuilder.e.add(interceptor);
            }
        }

        final w serviceClient = clientBuilder.a();

        // Validate the base URL, which must end in a slash
        final m.a_2 retrofitBuilder = new m.a_2();
        // baseUrl must be non-null, must parse, and must have an empty last path segment. A base
        // ending in /api is rejected; one ending in /api/ passes.
        o.a(baseUrl, "baseUrl == null");
        final s httpUrl = s.e(baseUrl);
        if (httpUrl == null) {
            throw new IllegalArgumentException("Illegal URL: " + baseUrl);
        }
        o.a(httpUrl, "baseUrl == null");
        final List<String> pathSegments = httpUrl.d;
        if (!"".equals(pathSegments.get(pathSegments.size() - 1))) {
            throw new IllegalArgumentException("baseUrl must end in /: " + httpUrl);
        }
        retrofitBuilder.c = httpUrl;
        // The client carrying this call's interceptors becomes the call factory.
        retrofitBuilder.b_4 = o.a(o.a(serviceClient, "client == null"), "factory == null");

        // Responses are converted with Gson
        final com.a.a.e gson = new com.a.a.e();
        final b.a.a.a_2 converterFactory = new b.a.a.a_2(gson);
        retrofitBuilder.d.add(o.a(converterFactory, "factory == null"));

        if (retrofitBuilder.c == null) {
            throw new IllegalStateException("Base URL required.");
        }
        // These defaults apply only when the builder left the values unset.
        okhttp3.e.a_2 callFactory = retrofitBuilder.b_4;
        if (callFactory == null) {
            callFactory = new w();
        }
        Executor callbackExecutor = retrofitBuilder.f;
        if (callbackExecutor == null) {
            callbackExecutor = retrofitBuilder.a.b();
        }
        List adapterFactories = new ArrayList<>(retrofitBuilder.e);
        adapterFactories.add(retrofitBuilder.a.a(callbackExecutor));
        ArrayList converterFactories = new ArrayList<>(retrofitBuilder.d);
        m retrofit = new m(callFactory, retrofitBuilder.c, converterFactories, adapterFactories,
                callbackExecutor, retrofitBuilder.g);

        o.a(serviceClass);
        if (retrofit.f) {
            retrofit.a(serviceClass);
        }
        // Each call returns a new proxy for serviceClass. Callers keep their own instance, as
        // RoutingClient does with its APIs.
        return (T) Proxy.newProxyInstance(serviceClass.getClassLoader(), new Class[]{serviceClass},
                new m$1(retrofit, serviceClass));
    }

    /** A builder for a {@code ServiceFactory}. */
    public static final class Builder {
        private Long connectTimeout;
        private Long readTimeout;

        /** Build an immutable {@code ServiceFactory}. */
        public final ServiceFactory build() {
            if (ClientHolder.sharedClient == null) {
                // Initialize ClientHolder if it hasn't been built yet
                final w.a_2 sharedBuilder = new w.a_2()
                        .a(8L, TimeUnit.SECONDS)
                        .b(15L, TimeUnit.SECONDS);
                sharedBuilder.w_2 = false;
                ClientHolder.sharedClient = sharedBuilder.a();
            }

            w client = ClientHolder.sharedClient;

            // Overrides are in seconds. A separate client is derived only when one is set, so the
            // shared client keeps 8s/15s for other builds.
            if (connectTimeout != null || readTimeout != null) {
                // If specific builder optional properties are set we must create a new client
                // off of the base client and overwrite the properties accordingly.
                final w.a_2 builder = client.a();
                if (connectTimeout != null) {
                    builder.a(connectTimeout.longValue(), TimeUnit.SECONDS);
                }
                if (readTimeout != null) {
                    builder.b(readTimeout, TimeUnit.SECONDS);
                }
                builder.w_2 = false;
                client = builder.a();
            }

            return new ServiceFactory(client);
        }
    }
}
