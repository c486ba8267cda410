/*
 * Unchecked exception with an optional message; it adds nothing to RuntimeException.
 */
package app.core;

public final class AppRuntimeException extends RuntimeException {

    public AppRuntimeException() {
        super();
    }

    public AppRuntimeException(final String s) {
        super(s);
    }

}
