package app.core;

public interface PageLoader {
    /**
     * Returns one page of at most pageSize items from the given source.
     */
    PageResult fetchPage(DataSource dataSource, int page, int pageSize);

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
