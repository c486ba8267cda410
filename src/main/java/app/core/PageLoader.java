package app.core;

public interface PageLoader {
    /**
     * Plays the slot machine of campaign campaignId once, paid with participationType; timestamp identifies
     * the play.
     */
    SlotMachineParticipateResponse participate(ParticipationType participationType, int timestamp, int campaignId);

    public interface PageEvents {
        void loadBalance();

        void onCreditsClicked();

        void onPointsClicked();
    }

    public interface PageView {
        void playForCredits();

        void showNoCredits();

        boolean isAdded();

        void playForPoints();

        void showNotEnoughPoints();

        void showPoints(int points);

        void showPointsAndCredits(int points, int credits);

        void confirmPlayForPoints();
    }
}
