/*
 * Copies an array of pairs into a map in array order. Later pairs with an equal key overwrite
 * earlier ones, and a null map or array is rejected before any put.
 */
package app.core;

import kotlin.jvm.internal.Intrinsics;

import java.util.Map;

public class MapUtils extends DefaultSpec {

    public static final <K, V> void putAllPairs(Map<? super K, ? super V> map, Pair<? extends K, ? extends V>[] pairs) {
        Intrinsics.checkParameterIsNotNull(map, "$receiver");
        Intrinsics.checkParameterIsNotNull(pairs, "pairs");

        for(int i = 0; i < pairs.length; ++i) {
            Pair pair = pairs[i];
            Object key = pair.first;
            Object value = pair.second;
            map.put((K) key, (V) value);
        }

    }


}
