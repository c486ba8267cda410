/*
 * Abstract lifecycle contract whose main-thread methods report the current State and register or
 * unregister observers.
 */
package app.core;

import android.arch.lifecycle.LifecycleObserver;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;

public abstract class Lifecycle {
  @MainThread @NonNull public abstract State getCurrentState();

  @MainThread public abstract void addObserver(@NonNull LifecycleObserver observer);

  @MainThread public abstract void removeObserver(@NonNull LifecycleObserver observer);

  /**
   * Declared in lifecycle order, so comparing ordinals ranks DESTROYED lowest and RESUMED highest.
   */
  public enum State {
    DESTROYED,
    INITIALIZED,
    CREATED,
    STARTED,
    RESUMED
  }

  public enum Event {
    ON_CREATE,
    ON_START,
    ON_RESUME,
    ON_PAUSE,
    ON_STOP,
    ON_DESTROY,
    ON_ANY
  }
}
