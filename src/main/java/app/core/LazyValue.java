package app.core;

/**
 * A value worked out on first use and kept from then on.
 */
public interface LazyValue<T> {
    T get();
}
