package app.core;

/** The home screen's slider view and its presenter. */
public interface HomeContract {

    interface WonView {
        boolean isAdded();

        void hideLoading();

        void showSliders();

        void showError();
    }

    interface WonPresenter {
        void onSlidersReady();

        void onSlidersFailed();
    }
}
