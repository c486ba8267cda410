package app.core;

public class SuppressionPolicy extends PlatformSupport {
    // Attaches the exception to the cause as a suppressed exception.
    @Override
    public final void suppress(Throwable cause, Throwable exception) {
        cause.addSuppressed(exception);
    }
}
