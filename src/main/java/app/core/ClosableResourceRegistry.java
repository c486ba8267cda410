package app.core;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the registered ClosableResources; a resource removes itself under lock when it is closed.
 */
public final class ClosableResourceRegistry {
    final Object lock = new Object();
    boolean closed;
    final List<ClosableResource> registrations = new ArrayList<>();
}
