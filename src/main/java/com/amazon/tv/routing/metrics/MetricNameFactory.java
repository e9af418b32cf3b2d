/*
 * Builds MetricName objects for one category by formatting a single argument into a fixed pattern.
 * Each result is memoised under the argument's hash code, so repeated calls with that argument
 * return the same instance.
 */
package com.amazon.tv.routing.metrics;

import android.util.SparseArray;

public final class MetricNameFactory {
    private final String category;
    private final String messageFormat;
    private final SparseArray<MetricName> cache;

    MetricNameFactory(String category, String messageFormat) {
        this.category = category;
        this.messageFormat = messageFormat;
        cache = new SparseArray<>();
    }

    public final MetricName getMetric(Object arg) {
        // A null argument maps to key 0 and formats as the text null.
        int cacheKey = (arg == null) ? 0 : arg.hashCode();
        MetricName metric;
        // Lookup and insertion happen under one lock, so concurrent callers for the same key
        // create and store only one metric.
        synchronized (cache) {
            metric = cache.get(cacheKey);
            if (metric == null) {
                Object[] args = { arg };
                String metricName = String.format(messageFormat, args);
                metric = new MetricName(category, metricName);
                cache.append(cacheKey, metric);
            }
        }
        return metric;
    }
}
