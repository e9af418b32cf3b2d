/*
 * OkHttp interceptor that sends each request and sends it again, up to three more times, while the
 * service answers with a 5xx code. It then logs an outcome metric and the total elapsed time for
 * calls whose first path segment is route or experience. Other paths still get retries but no
 * metrics. The last response received, successful or not, is returned to the caller.
 */
package com.amazon.tv.routing.service;

import android.util.Log;

import com.amazon.tv.device2.DeviceInfo;
import com.amazon.tv.routing.metrics.MetricDefinitions;
import com.amazon.tv.routing.metrics.MetricName;
import com.amazon.tv.routing.metrics.MetricNameFactory;
import com.amazon.tv.routing.metrics.MetricsReporter;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * This class is to add metrics logging to the okhttp client
 */
public class RoutingMetricsInterceptor implements Interceptor {

    private static final String TAG = DeviceInfo.truncateTag(RoutingMetricsInterceptor.class.getSimpleName());

    private final MetricsReporter metrics;

    /**
     * Package-private, so it is built inside this package, as Builder does with its own reporter.
     */
    RoutingMetricsInterceptor(MetricsReporter metrics) {
        this.metrics = metrics;
    }

    /**
     * Only 400 and 403 count here, so other 4xx codes do not stop the retry loop.
     */
    private static boolean isAuthError(final int responseCode) {
        return (responseCode == 400 || responseCode == 403);
    }

    /**
     * This function retries server errors and logs metrics
     * for the HTTP codes and the delay of the service responses
     */
    @Override
    public final Response intercept(Interceptor.Chain chain) throws IOException {
        // Taken before the first attempt, so the logged delay includes every retry.
        final long startTimestampInNanos = System.nanoTime();
        Request request = chain.request();
        Response response = chain.proceed(request);

        int responseCode = response.code();
        int retryAttempts = 0;

        // Retry the service call only for 5XX errors
        if(isAuthError(responseCode)) {
            Log.e(TAG, "Error in request, response code = " + responseCode);
        } else if(responseCode >= 500) {
            // The loop stops early only on 400, 403 or exactly 200; any other code, such as 503,
            // 201 or 404, triggers another attempt until three retries are used. For example, 500,
            // 502, 503, 500 ends with retryAttempts at 3 and code 500.
            while (retryAttempts < 3) {
                retryAttempts++;
                // Retry should happen only for server error codes starting 5**
                response.close();
                // The earlier response is closed just above because OkHttp will not proceed again
                // while a prior response is still open.
                response = chain.proceed(request);
                responseCode = response.code();

                Log.i(TAG, "retry # " + retryAttempts + ", response code = " + responseCode);

                if(isAuthError(responseCode)) {
                    Log.e(TAG, "Error in request while retrying, response code = " + responseCode);
                    break;
                } else if(responseCode == 200) {
                    Log.i(TAG, "Got success response");
                    break;
                }
            }
        }

        // A request with no path segments is returned without logging any metric.
        if (request.url().pathSegments() != null && !request.url().pathSegments().isEmpty()) {
            long requestDelay = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startTimestampInNanos);
            // Only the first segment picks the service, so both /route and /route/x count as route
            // calls, and any other prefix logs nothing.
            String pathSegment0 = request.url().pathSegments().get(0);

            // Service being called can be route or experience
            if ("route".equals(pathSegment0)) {
                recordResult(
                        responseCode,
                        retryAttempts,
                        MetricDefinitions.RoutingInfoServiceRequest.success,
                        MetricDefinitions.RoutingInfoServiceRequest.successOnRetry,
                        MetricDefinitions.RoutingInfoServiceRequest.failure);
                this.metrics.logTimedMetric(
                        MetricDefinitions.RoutingInfoServiceRequest.delay,
                        requestDelay);
            } else if ("experience".equals(pathSegment0)) {
                recordResult(
                        responseCode,
                        retryAttempts,
                        MetricDefinitions.ExperienceInfoServiceRequest.success,
                        MetricDefinitions.ExperienceInfoServiceRequest.successOnRetry,
                        MetricDefinitions.ExperienceInfoServiceRequest.failure);
                this.metrics.logTimedMetric(
                        MetricDefinitions.ExperienceInfoServiceRequest.delay,
                        requestDelay);
            }
        }
        return response;
    }

    /**
     * Maps the final status code to one metric name. A 2xx code gives success when retryCount is 0
     * and successOnRetry otherwise. A 4xx code gives the failure metric for client, 5xx for
     * server, and any other code, such as 1xx or 3xx, for unknown. For example, a 200 after two
     * retries logs successOnRetry, and 503 on every attempt logs the server failure.
     */
    private void recordResult(final int responseCode,
                              final int retryCount,
                              final MetricName success,
                              final MetricName successOnRetry,
                              final MetricNameFactory failure) {
        MetricName metricName;

        if (responseCode >= 200
                && responseCode < 300) {
            // for a success, use a unique metric name if we retried
            metricName = retryCount == 0
                    ? success
                    : successOnRetry;
        } else if (responseCode >= 400
                && responseCode < 500) {
            // client errors use one metric
            metricName = failure.getMetric("client");
        } else if (responseCode >= 500) {
            // server errors use one metric
            metricName = failure.getMetric("server");
        } else {
            // any other response code
            metricName = failure.getMetric("unknown");
        }
        this.metrics.logMetric(metricName);
    }
}
