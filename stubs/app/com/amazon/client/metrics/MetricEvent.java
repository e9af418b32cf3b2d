/*
 * Stand-in for the metrics client's event: a program and a source with their counters, timers and
 * data points.
 */
package com.amazon.client.metrics;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MetricEvent {
    final String program;
    final String source;
    final Map<String, Double> counters = new LinkedHashMap<>();
    final Map<String, Double> timers = new LinkedHashMap<>();
    final List<DataPoint> dataPoints = new ArrayList<>();

    MetricEvent(String program, String source) {
        this.program = program;
        this.source = source;
    }

    public void addCounter(String name, double value) {
        Double current = counters.get(name);
        counters.put(name, current == null ? value : current + value);
    }

    public void addTimer(String name, double value) {
        timers.put(name, value);
    }

    public void addDataPoints(List<DataPoint> points) throws MetricsException {
        for (DataPoint point : points) {
            if (point == null) {
                throw new MetricsException("Null data point");
            }
            dataPoints.add(point);
        }
    }

    @Override
    public String toString() {
        return "program=" + program + " source=" + source + " counters=" + counters + " timers=" + timers
                + " dataPoints=" + dataPoints;
    }
}
