package app.core;

import android.support.annotation.NonNull;
import android.support.annotation.RestrictTo;

import java.util.HashMap;

/**
 * {@link IterableMap2} that also keeps its entries in a HashMap
 * for fast lookup by key.
 *
 * @param <K> the type of keys maintained by this map
 * @param <V> the type of mapped values
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class IterableMap<K, V> extends IterableMap2<K, V> {

    /**
     * Index from key to the entry made by createEntry; putIfAbsent and remove keep it in step with
     * the entries held by the parent class.
     */
    public HashMap<K, MapEntry<K, V>> map = new HashMap<>();

    @Override
    protected final MapEntry<K, V> getEntry(K k) {
        return map.get(k);
    }

    @Override
    public final V putIfAbsent(@NonNull K k, @NonNull V v) {
        // An existing key keeps its value: the new value is dropped and the old one is returned.
        MapEntry<K, V> current = map.get(k);
        if (current != null) {
            return current.value;
        }
        map.put(k, createEntry(k, v));
        return null;
    }

    @Override
    public final V remove(@NonNull K key) {
        V removed = super.remove(key);
        map.remove(key);
        return removed;
    }
}
