package app.core;

import kotlin.jvm.internal.Intrinsics;

import java.util.Map;

public class MapUtils extends DefaultSpec {

    /**
     * Each pair's first becomes the key and its second the value; a later pair overwrites an
     * earlier one with the same key.
     */
    public static final <K, V> void putAllPairs(Map<? super K, ? super V> $this$putAllPairs, Pair<? extends K, ? extends V>[] pairs) {
        Intrinsics.checkParameterIsNotNull($this$putAllPairs, "$receiver");
        Intrinsics.checkParameterIsNotNull(pairs, "pairs");

        for(int i = 0; i < pairs.length; ++i) {
            Pair duplicate = pairs[i];
            Object key = duplicate.first;
            Object value = duplicate.second;
            $this$putAllPairs.put((K) key, (V) value);
        }

    }


}
