/*
 * Gson exclusion strategy that drops any field or class carrying the runtime-retained
 * SkipSerialization annotation during serialization and deserialization.
 */
package app.core;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;

public final class AnnotationExclusionStrategy implements ExclusionStrategy {
  @Override public final boolean shouldSkipField(FieldAttributes f) {
    return f.getAnnotation(SkipSerialization.class) != null;
  }

  @Override public final boolean shouldSkipClass(Class<?> clazz) {
    return clazz.getAnnotation(SkipSerialization.class) != null;
  }
}
