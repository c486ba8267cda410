package app.core;

import kotlin.internal.PlatformImplementations;

public class SuppressionPolicy extends PlatformImplementations {
    // Attaches the exception to the cause as a suppressed exception.
    @Override
    public final void addSuppressed(Throwable cause, Throwable exception) {
        cause.addSuppressed(exception);
    }
}
