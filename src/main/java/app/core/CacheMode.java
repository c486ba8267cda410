package app.core;

/**
 * Controls cache behaviour for SettingsLoader.load.
 */
public enum CacheMode {
    USE_CACHE,
    SKIP_CACHE_LOOKUP,
    IGNORE_CACHE_EXPIRATION
}
