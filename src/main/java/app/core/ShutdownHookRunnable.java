/*
 * Shuts down an executor in two stages: stop taking tasks, wait up to two units of the given time
 * unit, then cancel what still runs.
 */
package app.core;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

final class ShutdownHookRunnable extends SafeRunnable {
  private String appName;
  private ExecutorService executor;
  private long timeout;
  private TimeUnit timeUnit;

  ShutdownHookRunnable(String appName, ExecutorService executor, TimeUnit timeUnit) {
    super();
    this.appName = appName;
    this.executor = executor;
    this.timeout = 2L;
    this.timeUnit = timeUnit;
  }

  @Override
  public final void onRun() {
    try {
      DebugFlags.log();
      this.executor.shutdown();
      // If waiting times out, or the wait is interrupted below, shutdownNow tries to stop running
      // tasks and discards queued ones.
      if (!this.executor.awaitTermination(this.timeout, this.timeUnit)) {
        DebugFlags.log();
        this.executor.shutdownNow();
      }
    } catch (InterruptedException e) {
      DebugFlags.log();
      Object[] logArgs = new Object[]{this.appName};
      this.executor.shutdownNow();
    }

  }
}
