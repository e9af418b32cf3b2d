/*
 * Stand-in for the metrics client's error for a data point it cannot take.
 */
package com.amazon.client.metrics;

public class MetricsException extends Exception {
    public MetricsException(String message) {
        super(message);
    }
}
