package app.core;

import android.content.Context;

/**
 * Loads a value with the given context; CachedValueLoader keeps what it returns.
 */
public interface ValueLoader<T> {
    T load(Context context);
}
