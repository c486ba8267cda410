package app.core;

/**
 * The slot machine's first-time screen: it asks to register, to verify the e-mail address, or to accept the
 * rules before the free game.
 */
public interface FirstTimeContract {

    interface Presenter {
        /** The screen's views exist: show the step the user is at. */
        void onDataReady();
    }

    interface View {
        void showRegisterView();

        void showVerifyView();

        void showRulesView();
    }
}
