package app.core;

import android.content.Context;

/**
 * Returns a cached value, loading and caching it on the first request.
 *
 * @param <T> The type of value to load.
 */
public abstract class CachedValueLoader<T> implements SyncFragment.SyncCallback<T> {
  private final SyncFragment.SyncCallback<T> delegate = null;

  public CachedValueLoader() {
    this((byte) 0);
  }

  public CachedValueLoader(byte unused) {
  }

  /**
   * If there's already a value available from cache, it is returned immediately, otherwise it's
   * loaded, cached and returned.
   *
   * @param context The context to be used for loading the value.
   * @param asyncValueLoader  The handler for loading the value.
   * @return The cached or loaded new value.
   */
  public final synchronized T getOrLoad(Context context, ValueLoader<T> asyncValueLoader) {
    // Synchronized, so concurrent callers trigger at most one load while the cache is empty. A
    // null from getCached always causes a load.
    T cached = getCached();
    if (cached == null) {
      cached = asyncValueLoader.load(context);

      if (cached == null) {
        // A null result is never cached, so after this exception the next call tries to load
        // again.
        throw new NullPointerException();
      }

      setCached(cached);
    }

    return cached;
  }

  protected abstract T getCached();
  protected abstract void setCached(T value);
}
