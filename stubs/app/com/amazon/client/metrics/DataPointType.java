/*
 * Stand-in for the metrics client's data point types (DV: a discrete value).
 */
package com.amazon.client.metrics;

public enum DataPointType {
    DV
}
