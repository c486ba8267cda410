package app.core;

/** Reported when the device shows signs of being rooted. */
public final class RootDetectedException extends Exception {
}
