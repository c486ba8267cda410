package app.core;

/**
 * Controls cache behaviour for DataSource2.load.
 */
public enum CacheMode {
    USE_CACHE,
    SKIP_CACHE_LOOKUP,
    IGNORE_CACHE_EXPIRATION
}
