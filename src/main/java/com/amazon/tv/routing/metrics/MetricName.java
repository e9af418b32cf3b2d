/*
 * Immutable category and name pair that identifies one metric. equals and hashCode use both
 * strings, so separately built instances with the same text behave as the same key.
 */
package com.amazon.tv.routing.metrics;

import java.util.Objects;

public final class MetricName {
    public final String category;
    public final String name;

    /**
     * Package-private, so instances are created only inside this package.
     */
    MetricName(String category, String name) {
        this.category = category;
        this.name = name;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o == null || getClass() != o.getClass()) {
            return false;
        } else {
            MetricName that = (MetricName) o;
            return Objects.equals(category, that.category)
                    && Objects.equals(name, that.name);
        }
    }

    @Override
    public final int hashCode() {
        return Objects.hash(category, name);
    }
}
