package app.core;

/**
 * Shows a lost game: the lost page with its text.
 */
public final class LostGamePresenter implements LostPresenter {
    private final LostView view;

    public LostGamePresenter(LostView view) {
        this.view = view;
    }

    @Override
    public void invoke() {
        view.showLostScreen();
        view.setLostText();
    }
}
