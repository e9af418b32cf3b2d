package com.amazon.tv.executor;

/**
 * The pools ExecutorPool hands out.
 */
public final class ExecutorPools {
    public static final int SHORT = 0;
    public static final int LONG = 1;

    private ExecutorPools() {
    }
}
