package com.amazon.tv.routing.service;

/** Interface for receiving the result of a service request */
public interface ResultCallback<T> {
    /** Receives the result, or null when the request failed */
    void onResult(T result);
}
