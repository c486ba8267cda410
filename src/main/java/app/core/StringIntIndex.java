package app.core;

import android.support.annotation.RestrictTo;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds a map from strings to integers.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class StringIntIndex {
    /**
     * Starts empty for every new instance.
     */
    private Map<String, Integer> nameIndex = new HashMap<>();
}
