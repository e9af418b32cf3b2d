/*
 * Stand-in for the metrics client: no metrics service is here, so each recorded event goes to the
 * log under the tag "Metrics".
 */
package com.amazon.client.metrics;

import android.content.Context;
import android.util.Log;

public class AndroidMetricsFactoryImpl implements MetricsFactory {
    static final String TAG = "Metrics";
    private static AndroidMetricsFactoryImpl instance;

    private AndroidMetricsFactoryImpl() {
    }

    public static synchronized MetricsFactory getInstance(Context context) {
        if (instance == null) {
            instance = new AndroidMetricsFactoryImpl();
        }
        return instance;
    }

    @Override
    public MetricEvent createMetricEvent(String program, String source) {
        return new MetricEvent(program, source);
    }

    @Override
    public void record(MetricEvent event) {
        Log.i(TAG, "record " + event);
    }
}
