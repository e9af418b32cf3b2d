/*
 * Stand-in for the sign-in service's future: the stand-in answers at once, so it holds either
 * the result or the error.
 */
package com.amazon.identity.auth.device.api;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public final class MAPFuture<T> {
    private final T result;
    private final MAPCallbackErrorException error;

    MAPFuture(T result, MAPCallbackErrorException error) {
        this.result = result;
        this.error = error;
    }

    public T get() throws MAPCallbackErrorException, InterruptedException, ExecutionException {
        if (error != null) {
            throw error;
        }
        return result;
    }

    public T get(long timeout, TimeUnit unit)
            throws MAPCallbackErrorException, InterruptedException, ExecutionException, TimeoutException {
        return get();
    }
}
