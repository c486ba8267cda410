/*
 * Keeps a set of listeners; every method locks on the registry, so calls from different threads
 * see one consistent set.
 */
package app.core;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A trivial, {@link java.util.Set}-backed listener registry.
 */
public final class ListenerRegistry {
  /**
   * Registering the same listener twice keeps one entry.
   */
  private final Set<Listener> listeners = new LinkedHashSet<>();

  synchronized public final void register(Listener listener) {
    this.listeners.add(listener);
  }

  synchronized public final void unregister(Listener listener) {
    this.listeners.remove(listener);
  }

  synchronized public final boolean isRegistered(Listener listener) {
    return this.listeners.contains(listener);
  }
}
