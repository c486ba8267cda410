/*
 * Unchecked exception, created with or without a message.
 */
package app.core;

public final class ConfigException extends RuntimeException {
    public ConfigException() {
    }

    public ConfigException(java.lang.String message) {
        super(message);
    }
}
