package app.core;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicLong;

/**
 * A {@link java.util.concurrent.ThreadFactory} that names its threads with a
 * prefix followed by an incrementing number.
 */
public final class NamedThreadFactory implements ThreadFactory {
  private String namePrefix;
  private AtomicLong currentThreadId;

  /**
   * @param namePrefix a prefix which will be applied to all threads made by
   *                   this factory.
   * @param currentThreadId the counter used for the number after the prefix.
   */
  public NamedThreadFactory(String namePrefix, AtomicLong currentThreadId) {
    this.namePrefix = namePrefix;
    this.currentThreadId = currentThreadId;
  }

  @Override
  public final Thread newThread(final Runnable r) {
    // Threads come from the default factory, with r run inside a SafeRunnable's onRun.
    Thread result = Executors.defaultThreadFactory().newThread(new SafeRunnable() {
      @Override
      public final void onRun() {
        r.run();
      }
    });
    // The counter is passed in and advanced atomically, so factories sharing it never repeat a
    // number. For example, prefix "worker-" with counter 3 gives "worker-3".
    result.setName(this.namePrefix + this.currentThreadId.getAndIncrement());
    return result;
  }
}
