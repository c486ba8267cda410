/*
 * Holds one process-wide set of executors, built once when the class loads: a general background
 * pool, a single-thread scheduler and a direct executor that runs work on the calling thread. The
 * background pool is a cached thread pool unless the runtime name mentions Android, in which case
 * PlatformExecutors supplies it. The direct executor hands work to the background pool when nested
 * calls on one thread go too deep, so it relies on the singleton already being built.
 */
package app.core;

import java.util.Locale;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/**
 * Shared executors used by the application.
 */
public final class AppExecutors {

    private final ExecutorService executorService;
    private final ScheduledExecutorService scheduledExecutor;
    private final Executor directExecutor;

    /**
     * Built eagerly during class initialization, so every getter sees the same fully constructed
     * instance.
     */
    private static final AppExecutors INSTANCE = new AppExecutors();

    private AppExecutors() {
        final String runtime = System.getProperty("java.runtime.name");
        // A missing runtime property counts as non-Android, and lowercasing with Locale.US keeps
        // the match independent of the device locale.
        executorService = runtime == null || !runtime.toLowerCase(Locale.US).contains("android") ?
                Executors.newCachedThreadPool() : PlatformExecutors.createThreadPool();
        scheduledExecutor = Executors.newSingleThreadScheduledExecutor();
        directExecutor = new BoundedDirectExecutor();
    }

    public static ExecutorService getBackgroundExecutor() {
        return INSTANCE.executorService;
    }

    static Executor getDirectExecutor() {
        return INSTANCE.directExecutor;
    }

    /**
     * Runs tasks directly on the calling thread. Once the nesting depth on a thread exceeds
     * {@link #MAX_NESTED_DEPTH}, tasks are handed to the background executor instead.
     */
    static final class BoundedDirectExecutor implements Executor {
        /**
         * Work nested deeper than this on one thread goes to the background pool instead of
         * growing the stack further.
         */
        private static final int MAX_NESTED_DEPTH = 15;

        /**
         * One counter per thread, so depth on one thread never limits another; no entry means
         * depth zero.
         */
        private ThreadLocal<Integer> depth = new ThreadLocal<>();

        private BoundedDirectExecutor() {
        }

        private int incrementDepth() {
            Integer value = depth.get();
            int i = (value == null ? 0 : value);
            i += 1;
            depth.set(i);
            return i;
        }

        private int decrementDepth() {
            Integer value = depth.get();
            int i = (value == null ? 0 : value);
            i -= 1;
            // Dropping the entry at zero leaves no stale value behind on reused pool threads.
            if (i == 0) {
                depth.remove();
            } else {
                depth.set(i);
            }
            return i;
        }

        @Override
        public final void execute(Runnable command) {
            try {
                incrementDepth();
                // Example: the sixteenth nested execute on one thread sees depth 16 and is posted,
                // while the fifteen outer calls ran inline. The finally block undoes the increment
                // whether the command ran, threw or was posted.
                if (depth.get() <= MAX_NESTED_DEPTH) {
                    command.run();
                } else {
                    // exceeds maximum allowed stack depth
                    AppExecutors.getBackgroundExecutor().execute(command);
                }
            } finally {
                decrementDepth();
            }
        }
    }
}
