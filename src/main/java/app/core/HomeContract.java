package app.core;

/**
 * The won page of the slot machine.
 */
public interface HomeContract {

    interface WonPresenter {
        /** Won the prize. */
        void onSlidersReady();

        /** Won the gold prize. */
        void onSlidersFailed();
    }

    interface WonView {
        boolean isAdded();

        void showWonScreen();

        void setWonPointsText();

        void setWonCreditsText();
    }
}
