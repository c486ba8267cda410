package app.core;

import java.io.IOException;

/** Thrown when the server's answer logged the user out (status 4 or 5); callers handle it as a failed call. */
public final class LoggedOutException extends IOException {
}
