package app.core;

public interface PageLoader {
    /**
     * Returns one page of at most pageSize items from the given source.
     */
    PageResult fetchPage(DataSource dataSource, int page, int pageSize);

    public interface PageEvents {
        void onClose();

        void onError();

        void onOpen();
    }

    public interface PageView {
        void clear();

        void hideProgress();

        boolean isAdded();

        void refresh();

        void reset();

        void selectPage(int page);

        void selectRange(int start, int end);

        void showProgress();
    }
}
