/*
 * Declares one method that maps an attempt number to a delay in milliseconds.
 */
package app.core;

public interface BackoffPolicy {
    long getDelayMillis(int attempt);

}
