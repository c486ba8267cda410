/*
 * Declares a callback that resumes suspended work with either a value or an exception, and carries
 * its coroutine context.
 */
package app.core;

import kotlin.coroutines.experimental.CoroutineContext;

public interface Continuation<T> {
  CoroutineContext getContext();

  void resume(T obj);

  void resumeWithException(Throwable th);
}
