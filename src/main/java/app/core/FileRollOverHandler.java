/*
 * Contract for rolling a file over and cancelling time-based rollover.
 */
package app.core;

public interface FileRollOverHandler {
    boolean rollFileOver();

    void cancelTimeBasedFileRollOver();
}
