package com.amazon.tv;

import android.util.Log;

import com.amazon.tv.location.LogUtils;

/**
 * Not thread-confined: the singleton is read and set without locking.
 */
public class UnhandledExceptionHandler {

    public static final class UnhandledMode {
        public static final int RETHROW = 0x1;           // rethrow the exception; used on non-user builds
        public static final int LOG = 0x2;               // log exception as an error and continue execution
        public static final int SILENT = 0x3;            // continue execution without logging

        protected UnhandledMode() {
        }

        private static final int[] VALUES = {RETHROW, LOG, SILENT};

        public static int[] getValues() {
            // Returns a copy so callers cannot change the shared array.
            return VALUES.clone();
        }
    }


    private static UnhandledExceptionHandler instance;

    private final int mode;

    public UnhandledExceptionHandler() {
        // The first instance constructed becomes the singleton; constructing a second one logs and
        // throws.
        if (null == instance) {
            instance = this;
        } else {
            final IllegalStateException ex = new IllegalStateException(
                    "More than one UnhandledException singleton defined");
            Log.e(tag, "More than one UnhandledException singleton defined", ex);
            throw ex;
        }

        // Fixed at construction: LOG on user builds, RETHROW on all others.
        mode = LogUtils.isUserBuild() ? UnhandledMode.LOG : UnhandledMode.RETHROW;
    }

    /**
     * Handles an unhandled exception according to the mode chosen in the constructor.
     * RETHROW is used on non-user builds and LOG on user builds.
     * In RETHROW mode, the incoming throwable is rethrown. In LOG mode, the Throwable is just logged
     * but not rethrown.
     * <p/>
     * Note: This is not to be used instead of any validation or proper handling of exceptions.
     *
     * @param m - tag used when logging
     * @param t - throwable
     */
    public static void handle(String m, Throwable t) {
        // Created lazily on first use, so handle works without explicit setup.
        if (null == instance) {
            instance = new UnhandledExceptionHandler();
        }

        switch (instance.mode) {
            case UnhandledMode.RETHROW:
                // Unchecked exceptions are rethrown unchanged; checked ones and Errors are
                // wrapped, and a null t becomes a RuntimeException with no cause.
                if (t instanceof RuntimeException) {
                    throw (RuntimeException) t;
                } else {
                    throw new RuntimeException(t);
                }
            case UnhandledMode.LOG:
                // Execution continues after logging; the case falls through to the empty default.
                Log.wtf(m, "Unhandled exception ", t);
            // fall through
            default:
                // do nothing but continue execution
        }
    }

    private static final String tag = UnhandledExceptionHandler.class.getSimpleName();
}
