package app.core;

/** Thrown when the server's answer logged the user out (status 4 or 5). */
public final class LoggedOutException extends RuntimeException {
}
