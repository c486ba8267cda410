/*
 * Task executor that runs disk-IO work on a fixed pool of two threads and posts main-thread work
 * through a Handler on the main Looper, created lazily on first post.
 */
package app.core;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.arch.core.executor.TaskExecutor;
import android.support.annotation.RestrictTo;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class BackgroundTaskExecutor extends TaskExecutor {

  private final Object lock = new Object();
  @Nullable private volatile Handler mainHandler;
  private ExecutorService executor = Executors.newFixedThreadPool(2);

  @Override public final void executeOnDiskIO(Runnable command) {
    executor.execute(command);
  }

  @Override public final void postToMainThread(Runnable runnable) {
    // Double-checked locking: the volatile field lets later posts skip the lock, and the second
    // check inside it stops two racing threads from each creating a Handler.
    if (mainHandler == null) {
      synchronized (lock) {
        if (mainHandler == null) {
          mainHandler = new Handler(Looper.getMainLooper());
        }
      }
    }
    //noinspection ConstantConditions
    mainHandler.post(runnable);
  }

  @Override public final boolean isMainThread() {
    return Looper.getMainLooper().getThread() == Thread.currentThread();
  }
}
