/*
 * Single-method callback that receives one String through onRollOver.
 */
package app.core;

public interface RollOverListener {
    void onRollOver(String value);
}
