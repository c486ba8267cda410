package app.core;

/**
 * The slot machine's flags kept on the device: whether the user has played, and played for points.
 */
public interface SlotMachinePrefs {
    boolean hasPlayed();

    boolean hasPlayedForPoints();

    void markPlayed();

    void markPlayedForPoints();
}
