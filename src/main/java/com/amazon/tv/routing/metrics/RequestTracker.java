/*
 * Process-wide tracker that gives each new request a random UUID and stores the clock's uptime at
 * that moment in startTimes, keyed by that UUID. The map and the clock are public fields, so the
 * start time can be read back later.
 */
package com.amazon.tv.routing.metrics;

import com.amazon.tv.routing.platform.Clock;
import com.amazon.tv.routing.platform.SystemClock;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class RequestTracker {
    /**
     * Created eagerly at class load with SystemClock; the private constructor prevents other
     * instances.
     */
    private static RequestTracker instance = new RequestTracker(new SystemClock());

    public static RequestTracker getInstance() {
        return instance;
    }

    public final Map<UUID, Long> startTimes;
    public final Clock clock;

    private RequestTracker(Clock clock) {
        this.startTimes = new HashMap<>();
        this.clock = clock;
    }

    public final UUID startRequest() {
        UUID uuid = UUID.randomUUID();
        startTimes.put(uuid, clock.uptime());
        return uuid;
    }
}
