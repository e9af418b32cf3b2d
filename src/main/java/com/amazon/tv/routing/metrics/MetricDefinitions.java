/*
 * Names the metrics used for service requests, request triggers, performance and experiences,
 * grouped by category in nested classes. Fixed names are MetricName constants, while
 * MetricNameFactory fields build a name from a runtime argument through a format string. For
 * example, the failure factory given "timeout" yields the name "failure:timeout" in its category.
 */
package com.amazon.tv.routing.metrics;

public final class MetricDefinitions {
    public static final class ExperienceInfoServiceRequest {
        public static final MetricName success = new MetricName("ExperienceInfoServiceRequest", "success");
        public static final MetricName successOnRetry = new MetricName("ExperienceInfoServiceRequest", "successOnRetry");
        /**
         * The argument fills the %1$s slot, so each distinct failure reason becomes its own metric
         * name under the same category.
         */
        public static final MetricNameFactory failure = new MetricNameFactory("ExperienceInfoServiceRequest", "failure:%1$s");
        public static final MetricName delay = new MetricName("ExperienceInfoServiceRequest", "delay");
    }

    public static final class RoutingInfoServiceRequest {
        public static final MetricName success = new MetricName("RoutingInfoServiceRequest", "success");
        public static final MetricName successOnRetry = new MetricName("RoutingInfoServiceRequest", "successOnRetry");
        public static final MetricNameFactory failure = new MetricNameFactory("RoutingInfoServiceRequest", "failure:%1$s");
        public static final MetricName delay = new MetricName("RoutingInfoServiceRequest", "delay");
    }

    public static final class RequestTrigger {
        /**
         * The whole name is the argument's string form, so each trigger value is its own metric.
         */
        public static final MetricNameFactory trigger = new MetricNameFactory("RequestTrigger", "%1$s");
    }

    public static final class Performance {
        public static final MetricName totalDelay = new MetricName("Performance", "totalDelay");
    }

    public static final class Experience {
        public static final MetricNameFactory experience = new MetricNameFactory("Experience", "%1$s");
    }
}
