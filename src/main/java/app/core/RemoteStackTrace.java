package app.core;

/** Carries the stack trace of a failed web-service call to the crash reporter. */
public final class RemoteStackTrace extends Exception {
}
