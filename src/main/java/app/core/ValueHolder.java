/*
 * Provides values through the LazyValue interface in two ways. ValueHolder returns its stored
 * field directly. SynchronizedLazy computes its value on the first get by running a Producer under
 * a lock with double-checked locking, caches the result and drops the producer. Styleable and the
 * int fields of SynchronizedLazy are constants carried alongside.
 */
package app.core;

import java.io.Serializable;

import kotlin.UNINITIALIZED_VALUE;
import kotlin.jvm.internal.Intrinsics;

public final class ValueHolder<T> implements LazyValue<T>, Serializable {
    private T value;

    @Override
    public final String toString() {
        // String.valueOf prints a null value as the text null instead of throwing.
        return String.valueOf(get());
    }

    @Override
    public final T get() {
        return value;
    }

    public static final class Styleable {
        public static final int AVLoadingIndicatorView_indicatorColor = 0;
        public static final int AVLoadingIndicatorView_indicatorName = 1;
        public static final int AVLoadingIndicatorView_maxHeight = 2;
        public static final int AVLoadingIndicatorView_maxWidth = 3;
        public static final int AVLoadingIndicatorView_minHeight = 4;
        public static final int AVLoadingIndicatorView_minWidth = 5;
        public static final int[] AVLoadingIndicatorView = new int[]{2130903275, 2130903276, 2130903384, 2130903385, 2130903388, 2130903389};
    }

    public static final class SynchronizedLazy<T> implements LazyValue<T>, Serializable {
        public static final int AVLoadingIndicatorView = 2132934656;
        public static final int AVLoadingIndicatorView_Large = 2132934657;
        public static final int AVLoadingIndicatorView_Small = 2132934658;
        private Producer<? extends T> initializer;
        private Object lock;
        /**
         * Volatile, so a value published inside the lock is visible to the unlocked fast-path read
         * in get.
         */
        private volatile Object value;

        public SynchronizedLazy() {
        }

        @Override
        public final T get() {
            // Fast path: once the marker is replaced, readers return without locking.
            Object current = value;
            if (current != UNINITIALIZED_VALUE.INSTANCE) {
                return (T) current;
            }
            Object result;
            synchronized (lock) {
                // Re-read under the lock, because another thread may have finished initialisation
                // in between; this makes the producer run at most once.
                result = value;
                if (result == UNINITIALIZED_VALUE.INSTANCE) {
                    Producer<? extends T> producer = initializer;
                    if (producer == null) {
                        Intrinsics.throwNpe();
                    }
                    result = producer.invoke();
                    value = result;
                    // Releasing the producer lets anything it captured be garbage-collected.
                    initializer = null;
                }
            }
            return (T) result;
        }

        @Override
        public final String toString() {
            // Tests the marker first, so toString never triggers initialisation.
            return value != UNINITIALIZED_VALUE.INSTANCE ? String.valueOf(get()) : "Lazy value not initialized yet.";
        }

        private SynchronizedLazy(Producer<? extends T> producer) {
            Intrinsics.checkParameterIsNotNull(producer, "initializer");
            initializer = producer;
            value = UNINITIALIZED_VALUE.INSTANCE;
            // The instance itself serves as the monitor.
            lock = this;
        }

        /**
         * The byte argument is ignored; this constructor only forwards to the private one.
         */
        public SynchronizedLazy(Producer producer, byte marker) {
            this(producer);
        }
    }
}
