/*
 * Records counter and timing metrics through MetricsRecorder under a fixed program name, logging
 * each at debug level first. The constructor resolves the app's own versionCode once and wraps it
 * in a single softwareVersion data point that is attached to every recorded metric. If the package
 * lookup fails, the value is unknown. Callers pass MetricName objects, whose category and name
 * become the recorder's arguments.
 */
package com.amazon.tv.routing.metrics;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.amazon.client.metrics.DataPoint;
import com.amazon.client.metrics.DataPointType;
import com.amazon.tv.location.LogUtils;
import com.amazon.tv.metrics.MetricsRecorder;

import java.util.Collections;
import java.util.List;

public final class MetricsReporter {
    private static final String tag = LogUtils.truncateTag("MetricsReporterWrapper");

    // Context is kept for the following metric client calls
    private final Context context;

    // Data points attached to every metric logged below
    private final List<DataPoint> dataPoints;

    public MetricsReporter(Context context) {
        // The application context is kept so the reporter does not hold on to a shorter-lived
        // context.
        this.context = context.getApplicationContext();

        String version;
        try {
            PackageInfo packageInfo = this.context.getPackageManager().getPackageInfo(
                    this.context.getPackageName(), 0);
            version = String.valueOf(packageInfo.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            version = "unknown";
        }
        DataPoint dataPoint = new DataPoint("softwareVersion", version, 1, DataPointType.DV);
        // The singleton list is immutable and is reused for every call below.
        dataPoints = Collections.singletonList(dataPoint);
    }

    public final void logMetric(MetricName metric) {
        Log.d(tag, "Logging metric: FireTVRouting, " + metric.category + ", " + metric.name);
        // The recorder takes the metric name before the category.
        MetricsRecorder.recordCounter("FireTVRouting", context, metric.name, metric.category, dataPoints);
    }

    public final void logTimedMetric(MetricName metric, double time) {
        Log.d(tag, "Logging metric: FireTVRouting, " + metric.category + ", " + metric.name + ", " + time + " (ms)");
        // time is in milliseconds, as the log line states.
        MetricsRecorder.recordTiming("FireTVRouting", context, metric.name, time, metric.category, dataPoints);
    }
}
