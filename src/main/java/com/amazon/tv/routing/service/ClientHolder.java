package com.amazon.tv.routing.service;

import okhttp3.OkHttpClient;

/**
 * Internal class of {@link ServiceFactory} with the direct purpose of hosting a shared client that
 * all instances of {@link ServiceFactory} will utilize.
 */
final class ClientHolder {
    /**
     * Set by the first ServiceFactory.Builder.build and reused by every later build.
     */
    static OkHttpClient sharedClient;
}
