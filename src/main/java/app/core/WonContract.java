package app.core;

/**
 * The won page of the slot machine.
 */
public interface WonContract {

    interface WonPresenter {
        /** Won the prize. */
        void onWonPoints();

        /** Won the gold prize. */
        void onWonCredits();
    }

    interface WonView {
        boolean isAdded();

        void showWonScreen();

        void setWonPointsText();

        void setWonCreditsText();
    }
}
