package com.amazon.tv.metrics;

import android.content.Context;
import android.util.Log;

import com.amazon.client.metrics.AndroidMetricsFactoryImpl;
import com.amazon.client.metrics.DataPoint;
import com.amazon.client.metrics.MetricEvent;
import com.amazon.client.metrics.MetricsException;
import com.amazon.client.metrics.MetricsFactory;
import com.amazon.tv.location.NamedThreadFactory;

import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class MetricsRecorder {
    static final String TAG = MetricsRecorder.class.getSimpleName();

    private static final Executor executor;

    static {
        // One worker thread, so records run off the caller's thread and one at a time in
        // submission order.
        executor = Executors.newSingleThreadExecutor(new NamedThreadFactory(MetricsRecorder.class.getSimpleName()));
    }

    /**
     * Records a timing metric on a background executor.
     *
     * @param category    the metric category.
     * @param context     a context; its application context is used
     * @param timer       the timer name; invalid characters are removed.
     * @param time        the time value.
     * @param programName the metric program name.
     * @param dataPoints  (optional) extra data points to be added to metric.
     */
    public static void recordTiming(final String category,
                                    final Context context,
                                    final String timer,
                                    final double time,
                                    final String programName,
                                    final List<DataPoint> dataPoints) {

        // Taken on the caller's thread so the queued task holds the application context rather
        // than the passed one; a null context throws here, before anything is queued.
        final Context appContext = context.getApplicationContext();

        Runnable task = new Runnable() {
            @Override
            public void run() {
                MetricsFactory factory = AndroidMetricsFactoryImpl.getInstance(appContext);
                MetricEvent event = factory.createMetricEvent(category, programName);
                // The name is sanitized on the worker thread; at most 64 characters are kept.
                event.addTimer(StringSanitizer.sanitize(timer), time);
                if (dataPoints != null) {
                    try {
                        // The list is read when the task runs, so changes the caller makes after
                        // this call can show up in the event.
                        event.addDataPoints(dataPoints);
                    } catch (MetricsException e) {
                        // A data point failure is only logged; the event is still recorded with
                        // its timer.
                        Log.w(TAG, "Error while adding data points", e);
                    }
                }
                factory.record(event);
            }
        };

        executor.execute(task);
    }

    /**
     * Records a counter metric with a count of one on a background executor.
     *
     * @param category    the metric category.
     * @param context     a context; its application context is used
     * @param counter     the counter name; invalid characters are removed.
     * @param programName the metric program name.
     * @param dataPoints  (optional) extra data points to be added to metric.
     */
    public static void recordCounter(final String category,
                                     final Context context,
                                     final String counter,
                                     final String programName,
                                     final List<DataPoint> dataPoints) {

        final Context appContext = context.getApplicationContext();

        Runnable task = new Runnable() {
            @Override
            public void run() {
                MetricsFactory factory = AndroidMetricsFactoryImpl.getInstance(appContext);
                MetricEvent event = factory.createMetricEvent(category, programName);
                // Each call counts exactly one; larger counts need repeated calls.
                event.addCounter(StringSanitizer.sanitize(counter), 1);
                if (dataPoints != null) {
                    try {
                        event.addDataPoints(dataPoints);
                    } catch (MetricsException e) {
                        Log.w(TAG, "Error while adding data points", e);
                    }
                }
                factory.record(event);
            }
        };

        executor.execute(task);
    }
}
