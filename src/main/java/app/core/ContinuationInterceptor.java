/*
 * Defines a coroutine-context element that can wrap continuations; the context finds it through
 * one shared key instance.
 */
package app.core;

import kotlin.coroutines.experimental.CoroutineContext;

public interface ContinuationInterceptor extends CoroutineContext.Element {

  Key KEY = Key.INSTANCE;

  final class Key implements CoroutineContext.Key<ContinuationInterceptor> {
    static final Key INSTANCE = new Key();

    /**
     * The private constructor keeps INSTANCE as the only key.
     */
    private Key() {
    }
  }

  <T> Continuation<T> interceptContinuation(Continuation<? super T> continuation);
}
