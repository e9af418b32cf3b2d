/*
 * Builds MetricName objects by applying a one-argument format string and keeps them per argument.
 * Repeated calls with an equal argument then return the same instance instead of formatting again.
 */
package com.amazon.tv.routing.metrics;

import java.util.HashMap;
import java.util.Map;

public final class MetricNameFactory {
    private final String category;
    private final String messageFormat;
    private final Map<Object, MetricName> cache;

    /**
     * Package-private, so factories are made only in this package, as the fixed definitions do.
     */
    MetricNameFactory(String category, String messageFormat) {
        this.category = category;
        this.messageFormat = messageFormat;
        cache = new HashMap<>();
    }

    public final MetricName getMetric(Object arg) {
        // The cache is keyed by the argument itself; a null argument is a key too.
        MetricName metric;
        // Lookup and insert share one lock, so two threads asking for the same new argument cannot
        // both create and store a name.
        synchronized (cache) {
            metric = cache.get(arg);
            if (metric == null) {
                String metricName = String.format(messageFormat, arg);
                metric = new MetricName(category, metricName);
                cache.put(arg, metric);
            }
        }
        return metric;
    }
}
