/*
 * A Kotlin function type that takes no arguments and returns an R.
 */
package app.core;

import kotlin.Function;

public interface Producer<R> extends Function<R> {
  R invoke();
}
