package app.core;

/**
 * The slot machine's play page, as PlayPresenter drives it.
 */
public interface PlayView {
    boolean isAdded();

    /** Spins the wheels until the answer comes. */
    void startSpinning();

    void hidePlayButton();

    void spinForLost();

    void spinAndShowWon();

    void spinSecondAndShowWon();

    void showNotVerified();

    /** No network: the wheels can't be spun. */
    void showSpinErrorDialog();

    /** Not enough points to play. */
    void showNotEnoughPoints();

    /** No credits left to play. */
    void showNoCredits();
}
