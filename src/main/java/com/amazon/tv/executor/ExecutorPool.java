/*
 * Hands out a shared executor for short-lived or long-lived background work, chosen by an
 * ExecutorPools constant. getExecutor returns the matching scheduled pool when it is set.
 * Otherwise it returns the AsyncTask thread pool if fallback is allowed, and otherwise it throws
 * IllegalStateException.
 */
package com.amazon.tv.executor;

import android.os.AsyncTask;

import com.amazon.tv.location.NamedThreadFactory;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;

public final class ExecutorPool {
    private static NamedThreadFactory shortThreadFactory = new NamedThreadFactory("SHORT-BGPool");
    private static ScheduledThreadPoolExecutor shortPool;
    private static NamedThreadFactory longThreadFactory = new NamedThreadFactory("LONG-BGPool");
    private static ScheduledThreadPoolExecutor longPool;
    /**
     * Both cases fall back to this one executor, so short and long work share the same AsyncTask
     * threads whenever their own pools are unset.
     */
    private final static ExecutorService asyncTaskExecutor = (ExecutorService) AsyncTask.THREAD_POOL_EXECUTOR;
    /* When false, asking for an executor that was not initialized throws instead of
     * falling back to the AsyncTask pool.
     */

    private  static boolean allowFallback = true;

    public static ExecutorService getExecutor(int which) {
        ExecutorService executor = null;
        switch (which) {
            case ExecutorPools.SHORT:
                if (shortPool != null) {
                    executor = shortPool;
                } else if (allowFallback) {
                    executor = asyncTaskExecutor;
                } else {
                    throw new IllegalStateException("Caller asked for short lived executor but did not initialize it");
                }
                break;
            case ExecutorPools.LONG:
                if (longPool != null) {
                    executor = longPool;
                } else if (allowFallback) {
                    executor = asyncTaskExecutor;
                } else {
                    throw new IllegalStateException("Caller asked for long lived executor but did not initialize it");
                }
                break;
        }
        // A which value that matches neither case leaves executor at null, so the caller gets null
        // instead of an exception.
        return executor;
    }

}
